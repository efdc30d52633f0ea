/*
 * Gives activities a runtime-permission flow. checkAndRequestPermission returns true if the
 * permission is already held; otherwise it requests it and returns false, so the caller waits for
 * the activity's result callback, which should pass its arguments to handlePermissionResult.
 * showAlertDialog keeps the dialog it opens so that the next call can close it first.
 */
package com.cyvalix.mobile.cyvalixCore.permission

import android.app.AlertDialog
import android.content.pm.PackageManager
import android.widget.Toast
import androidx.core.app.ActivityCompat
import com.cyvalix.mobile.cyvalixCore.R
import com.cyvalix.mobile.cyvalixCore.base.BaseActivity

/** An activity that asks for runtime permissions, as PermissionBaseFragment does for fragments. */
abstract class PermissionBaseActivity : BaseActivity() {

    private var alertDialog: AlertDialog? = null

    /** Reports the screen by its class name. */
    override fun updateAnalyticsTracker() = trackerUtil.postScreenName(javaClass.simpleName)

    fun checkAndRequestPermission(permission: String, showRationale: Boolean = true): Boolean {
        if (PermissionUtil(this).isGranted(permission)) return true
        // The platform advises a rationale after an earlier refusal, so the request is sent only
        // when the user taps OK in the dialog.
        if (showRationale && ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            showAlertDialog(getString(R.string.permission_needed)) {
                ActivityCompat.requestPermissions(this, arrayOf(permission), PermissionUtil.PERMISSION_REQ)
            }
        } else {
            ActivityCompat.requestPermissions(this, arrayOf(permission), PermissionUtil.PERMISSION_REQ)
        }
        return false
    }

    fun handlePermissionResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray): Boolean {
        // Other request codes, and an empty permissions array from a cancelled request, are not
        // this flow's: the answer is false.
        if (requestCode != PermissionUtil.PERMISSION_REQ || permissions.isEmpty()) return false
        // An empty grantResults counts as a refusal, and with two permissions one denial makes the
        // whole answer false.
        val granted = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        if (!granted) Toast.makeText(this, R.string.permission_denied, Toast.LENGTH_SHORT).show()
        return granted
    }

    /**
     * A message with OK (and Cancel unless hideCancel); dismissPrevious closes a dialog this
     * screen still shows, otherwise a second one stacks on it.
     */
    fun showAlertDialog(
        message: String,
        dismissPrevious: Boolean = true,
        hideCancel: Boolean = true,
        onOk: () -> Unit = {}
    ) {
        // A finishing activity gets no dialog, and onOk then never runs.
        if (isFinishing) return
        if (dismissPrevious) alertDialog?.dismiss()
        val builder = AlertDialog.Builder(this, R.style.customAlertTheme)
            .setMessage(message)
            .setPositiveButton(R.string.ok) { dialog, _ -> dialog.dismiss(); onOk() }
        if (!hideCancel) builder.setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
        alertDialog = builder.show()
    }
}
