package com.cyvalix.mobile.cyvalixCore.util

import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.db.model.application.WebTabPermissionMapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Tab permissions as ApplicationDetailsWorker stores them: each action of a tab has a bit
 * (value), and the user's role holds the bits of its tabPermission. Privileged users hold all.
 */
object PermissionCheckUtil {

    private val dao get() = CyvalixUtil.getInstance().coreDb.webTabPermissionDao()

    private fun isPrivileged() = CyvalixUtil.getInstance().preference.isPrevilged

    fun isGranted(permission: WebTabPermissionMapper): Boolean =
        permission.value != 0L && permission.tabPermission and permission.value == permission.value

    /** Whether the user may do actionName on the tab (read off the main thread); an action the tab does not have is not allowed. */
    suspend fun checkPermission(tabId: Long, actionName: String): Boolean = withContext(Dispatchers.IO) {
        isPrivileged() || dao.get(tabId, actionName)?.let { isGranted(it) } == true
    }

    /** Whether any tab of the module allows actionName (read off the main thread); null when no tab of the module has that action. */
    suspend fun checkPermissionByModuleName(moduleName: String, actionName: String): Boolean? = withContext(Dispatchers.IO) {
        val permissions = dao.getByModuleName(moduleName, actionName)
        if (permissions.isEmpty()) if (isPrivileged()) true else null
        else isPrivileged() || permissions.any { isGranted(it) }
    }

    /** Read off the main thread: its callers ask from the screen's coroutines. */
    suspend fun checkModulePermission(actionName: String, moduleId: Long): Boolean = withContext(Dispatchers.IO) {
        isPrivileged() || dao.getByModuleId(moduleId, actionName).any { isGranted(it) }
    }
}
