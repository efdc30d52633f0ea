/*
 * Signs a user in with email and password: the form is titled, coloured and prefilled from the
 * launching intent's extras, and the inputs are checked locally before being posted as JSON off
 * the main thread. A reply with responseCode 0 and a token ends the screen with RESULT_OK and the
 * reply's redirectUrl as "schemeUrl"; any other reply, or none, keeps the screen open with a
 * message.
 */
package com.cyvalix.mobile.cyvalix_auth.activities

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.cyvalix.mobile.cyvalix_auth.R
import com.cyvalix.mobile.cyvalix_auth.model.PrevUser
import com.cyvalix.mobile.cyvalix_auth.util.BundleConstants
import com.cyvalix.mobile.facilioutil.utilities.hide
import com.cyvalix.mobile.facilioutil.utilities.show
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

/**
 * The sign-in screen: email and password, checked by the server at BASE_URL. On success the
 * server's redirect to the app's scheme (SCHEME_KEY), which carries the session as the sign-in deep
 * link does, goes back to the splash as "schemeUrl" with RESULT_OK, so a first sign-in runs the
 * same first-login chain as the deep link.
 */
class LoginActivity : AppCompatActivity() {
    private lateinit var email: EditText
    private lateinit var password: EditText
    private lateinit var error: TextView
    private lateinit var signIn: Button
    /**
     * Read from the intent at each use; trailing slashes are cut so the path appended in post has
     * exactly one, and a missing extra gives an empty base.
     */
    private val baseUrl get() = intent.getStringExtra(BundleConstants.BASE_URL).orEmpty().trimEnd('/')

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        email = findViewById(R.id.loginEmail)!!
        password = findViewById(R.id.loginPassword)!!
        error = findViewById(R.id.loginError)!!
        signIn = findViewById(R.id.signin)!!
        findViewById<TextView>(R.id.loginTitle)!!.text = intent.getStringExtra(BundleConstants.APP_NAME)
        val color = intent.getIntExtra(BundleConstants.LOGIN_BUTTON_COLOR, R.color.login_btn_color)
        signIn.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(this, color))
        (intent.getSerializableExtra(BundleConstants.PREV_USER_DETAILS) as? PrevUser)?.let { email.setText(it.prevUserEmail) }
        // When the caller flags SESSION_INACTIVE, the screen opens already showing that message.
        if (intent.getBooleanExtra(BundleConstants.SESSION_INACTIVE, false)) showError(getString(R.string.session_inactive_msg))
        signIn.setOnClickListener { signIn() }
    }

    private fun signIn() {
        val mail = email.text.toString().trim()
        val pass = password.text.toString()
        when {
            // The email is trimmed but the password is sent exactly as typed; the first empty
            // field found stops the attempt with its own message.
            mail.isEmpty() -> return showError(getString(R.string.enter_email))
            pass.isEmpty() -> return showError(getString(R.string.enter_password))
        }
        error.hide()
        // Disabled until the answer arrives so a second tap cannot post twice; lifecycleScope
        // drops the work if the activity is destroyed first.
        signIn.isEnabled = false
        lifecycleScope.launch {
            val answer = withContext(Dispatchers.IO) { post(mail, pass) }
            signIn.isEnabled = true
            val result = answer?.optJSONObject("result")
            if (answer == null) {
                showError(getString(R.string.network_unavail))
            } else if (answer.optInt("responseCode", -1) != 0 || result == null || result.optString("token").isEmpty()) {
                showError(answer.optString("message").ifEmpty { getString(R.string.login_error) })
            } else {
                // Only the redirect URL goes back; the token is checked but not passed on here.
                setResult(RESULT_OK, Intent().putExtra("schemeUrl", result.optString("redirectUrl")))
                finish()
            }
        }
    }

    /** The server's answer, whatever its status; null when it cannot be reached. */
    private fun post(mail: String, pass: String): JSONObject? = try {
        // If SCHEME_KEY is absent, put with a null value leaves "scheme" out of the body.
        val body = JSONObject().put("email", mail).put("password", pass)
            .put("scheme", intent.getStringExtra(BundleConstants.SCHEME_KEY)).toString()
        // With no base URL the address is just the path, which OkHttp rejects with
        // IllegalArgumentException, so the caller shows the network message.
        val request = Request.Builder().url("$baseUrl/api/v2/mobile/login")
            .post(body.toRequestBody("application/json".toMediaType())).build()
        // A new client per attempt; use closes the response. An empty body becomes {} and fails as
        // a login error, while a non-JSON body throws JSONException and is reported like no
        // connection.
        OkHttpClient().newCall(request).execute().use { JSONObject(it.body?.string().orEmpty().ifEmpty { "{}" }) }
    } catch (e: IOException) {
        null
    } catch (e: IllegalArgumentException) {
        null
    } catch (e: JSONException) {
        null
    }

    private fun showError(message: String) {
        error.text = message
        error.show()
    }
}
