package com.cyvalix.mobile.cyvalixCore.permission

import android.content.pm.PackageManager
import android.widget.Toast
import com.cyvalix.mobile.cyvalixCore.R
import com.cyvalix.mobile.cyvalixCore.base.AlertUtil
import com.cyvalix.mobile.cyvalixCore.base.BaseFragment

/**
 * A screen part that asks for runtime permissions: checkAndRequestPermission answers true when the
 * permission is held, otherwise asks for it; the subclass's onRequestPermissionsResult then passes
 * the answer through handlePermissionResult, which is true on a grant.
 */
abstract class PermissionBaseFragment : BaseFragment() {

    /** With showRationale, a permission refused before is first explained in a dialog. */
    fun checkAndRequestPermission(permission: String, showRationale: Boolean = true): Boolean {
        if (PermissionUtil(requireActivity()).isGranted(permission)) return true
        if (showRationale && shouldShowRequestPermissionRationale(permission)) {
            AlertUtil.showAlert(getString(R.string.permission_needed), requireActivity()) {
                requestPermissions(arrayOf(permission), PermissionUtil.PERMISSION_REQ)
            }
        } else {
            requestPermissions(arrayOf(permission), PermissionUtil.PERMISSION_REQ)
        }
        return false
    }

    fun handlePermissionResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray): Boolean {
        if (requestCode != PermissionUtil.PERMISSION_REQ || permissions.isEmpty()) return false
        val granted = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        if (!granted && context != null) {
            Toast.makeText(requireContext(), R.string.permission_denied, Toast.LENGTH_SHORT).show()
        }
        return granted
    }

    fun showAlertDialog(message: String) {
        activity?.let { AlertUtil.showAlert(message, it) {} }
    }
}
