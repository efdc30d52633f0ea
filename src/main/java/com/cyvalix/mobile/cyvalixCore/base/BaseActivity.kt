package com.cyvalix.mobile.cyvalixCore.base

import android.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.cyvalix.mobile.cyvalixCore.R
import com.cyvalix.mobile.cyvalixCore.util.TrackerUtil

/**
 * Base of the app's screens: each one reports itself to analytics when it comes to the front, and
 * can tell the user why it cannot go on (closing the screen when asked).
 */
abstract class BaseActivity : AppCompatActivity() {
    val trackerUtil: TrackerUtil by lazy { TrackerUtil.newInstance() }
    val alertUtils = AlertUtil

    abstract fun updateAnalyticsTracker()

    override fun onResume() {
        super.onResume()
        updateAnalyticsTracker()
    }

    /** No defaults, so a one-argument call still reaches PermissionBaseActivity's own dialog. */
    fun showAlertDialog(message: String, cancelable: Boolean, closeCurrentActivity: Boolean) {
        if (isFinishing) return
        AlertDialog.Builder(this, R.style.customAlertTheme)
            .setMessage(message)
            .setCancelable(cancelable)
            .setPositiveButton(R.string.ok) { dialog, _ ->
                dialog.dismiss()
                if (closeCurrentActivity) finish()
            }.show()
    }
}
