/*
 * Shows one message and one button, both chosen by the HTTP code in the HTTPSCODE extra. For a
 * session error it first ends the session through endSession. It then shows the inactive or
 * unauthorized text and a button that restarts at the splash screen in a fresh task. For any other
 * code it shows the server error text with the code, and the button just finishes the activity.
 */
package com.cyvalix.mobile.cyvalixPortal.util

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.work.WorkManager
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.securityUtil.KeyStoreHelper
import com.cyvalix.mobile.cyvalixCore.util.HttpStatusCode
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.splashSync.SplashActivity

/**
 * The error screen for a failed call's HTTP code. A session the server ended (401, inactive) is
 * closed here, remembering who was signed in, and the button signs in again; other errors can be
 * closed to go back.
 */
class ErrorHandlingActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_error_handling)
        // A missing extra reads as 0.
        val code = intent.getIntExtra(HTTPSCODE, 0)
        val message = findViewById<TextView>(R.id.errorMessage)!!
        val action = findViewById<Button>(R.id.errorAction)!!
        if (HttpStatusCode.isSessionError(code)) {
            endSession(code)
            message.text = getString(
                if (code == HttpStatusCode.SESSION_INACTIVE.code) R.string.session_inactive_msg else R.string.unauthorized
            )
            action.setText(R.string.signin)
            action.setOnClickListener {
                startActivity(
                    Intent(this, SplashActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                )
                finish()
            }
        } else {
            message.text = getString(R.string.server_error_msg, code)
            action.setText(R.string.close)
            action.setOnClickListener { finish() }
        }
    }

    private fun endSession(code: Int) {
        val util = CyvalixUtil.getInstance()
        // The method acts only while a token is stored, so a repeated session error after the
        // token is cleared changes nothing.
        if (KeyStoreHelper.getAuthToken().isEmpty()) return
        util.userPreference.prevUserEmail = util.preference.email
        util.userPreference.prevUserBaseUrl = util.preference.baseUrl
        util.userPreference.sessionErrorCode = code
        // Clearing the token and cancelling all queued work means no scheduled job runs later
        // under the ended session.
        KeyStoreHelper.setAuthToken("")
        WorkManager.getInstance(this).cancelAllWork()
    }

    companion object {
        const val HTTPSCODE = "HTTPSCODE"
    }
}
