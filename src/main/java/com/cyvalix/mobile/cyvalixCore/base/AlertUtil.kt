package com.cyvalix.mobile.cyvalixCore.base

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.view.View
import com.cyvalix.mobile.cyvalixCore.R
import com.google.android.material.snackbar.Snackbar

/** The app's common dialogs and snack bars. */
object AlertUtil {

    private var progressDialog: ProgressDialog? = null

    /** A progress dialog with title and message over activity; one at a time, closed by hideProgressDialog. */
    @Suppress("DEPRECATION")
    fun showProgressDialog(activity: Activity, title: String?, message: String?, cancelable: Boolean = false) {
        hideProgressDialog()
        if (activity.isFinishing) return
        progressDialog = ProgressDialog.show(activity, title, message, true, cancelable)
    }

    fun hideProgressDialog() {
        progressDialog?.takeIf { it.isShowing }?.let { runCatching { it.dismiss() } }
        progressDialog = null
    }

    /** A message with one OK button; onOk runs when it is pressed. */
    fun showAlert(message: String, activity: Activity, onOk: () -> Unit) {
        if (activity.isFinishing) return
        AlertDialog.Builder(activity, R.style.customAlertTheme)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(R.string.ok) { dialog, _ ->
                dialog.dismiss()
                onOk()
            }
            .show()
    }

    /** A snack bar over the activity's content; duration is a Snackbar length (-1 short, 0 long, -2 until dismissed). */
    fun showSnackBar(activity: Activity, message: String, duration: Int) {
        Snackbar.make(activity.findViewById<View>(android.R.id.content)!!, message, duration).show()
    }
}
