package com.cyvalix.mobile.cyvalixCore.permission

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.cyvalix.mobile.cyvalixCore.model.WebTabItem
import com.cyvalix.mobile.cyvalixCore.util.PermissionCheckUtil

/** Runtime permissions of the device and the actions the user's role may take on a web tab. */
class PermissionUtil(private val activity: Activity) {

    fun isGranted(permission: String) =
        ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED

    /**
     * Whether the role may create records in the web tab the fragment was opened with (its
     * "web-tab" argument): the tab's stored CREATE action bit must be set in the role's tab
     * permission. Reads the database off the main thread.
     */
    suspend fun checkCreateAccess(fragment: Fragment): Boolean {
        val tab = fragment.arguments?.getParcelable<WebTabItem>(ARG_WEB_TAB) ?: return false
        return PermissionCheckUtil.checkPermission(tab.id, CREATE)
    }

    companion object {
        const val CREATE = "CREATE"
        const val PERMISSION_REQ = 4001
        private const val ARG_WEB_TAB = "web-tab"
    }
}
