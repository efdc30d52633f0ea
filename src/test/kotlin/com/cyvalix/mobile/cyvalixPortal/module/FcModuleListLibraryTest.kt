/*
 * Checks permission lookups and view-folder loading against the real core database and view-model.
 * The first test stores two permission rows for tab 5 and maps module "serviceOrder" (id 70) to
 * that tab. It then queries PermissionCheckUtil by tab id, by module name and by module id, and
 * finally switches the privileged preference on to show that it lifts a denial. The second test
 * loads the views while the server from startStandIn runs, stops it, and expects the same names
 * from a second call.
 */
package com.cyvalix.mobile.cyvalixPortal.module

import androidx.test.core.app.ApplicationProvider
import com.cyvalix.mobile.cyvalixCore.CoreDelegate
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.db.model.application.WebTabModuleMapper
import com.cyvalix.mobile.cyvalixCore.db.model.application.WebTabPermissionMapper
import com.cyvalix.mobile.cyvalixCore.util.PermissionCheckUtil
import com.cyvalix.mobile.cyvalixPortal.stateflow.startStandIn
import com.cyvalix.mobile.fc_module_list.db.FcViewFolderDb
import com.cyvalix.mobile.fc_module_list.widget.viewmodel.FcViewFolderVM
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FcModuleListLibraryTest {

    /**
     * Builds one permission row; value is the action's bit and tabPermission the mask held for the
     * tab. The tests expect an action to pass only when the two share a bit.
     */
    private fun permission(tabId: Long, action: String, value: Long, tabPermission: Long) =
        WebTabPermissionMapper().apply {
            this.tabId = tabId; actionName = action; this.value = value; this.tabPermission = tabPermission
        }

    @Test
    fun tabPermissionIsTheRolesBitOfTheAction() = runBlocking(Dispatchers.IO) {
        CoreDelegate.context = ApplicationProvider.getApplicationContext()
        val db = CyvalixUtil.getInstance().coreDb
        // Starts unprivileged so that the stored rows alone decide the first checks.
        CyvalixUtil.getInstance().preference.setPrevilged(false)
        // The mask 1 or 4 is 5. CREATE's bit 2 is not in 5, so CREATE is expected to be denied,
        // while READ's bit 4 is in 5 and passes.
        db.webTabPermissionDao().insert(permission(5, "CREATE", 2, 1 or 4))
        db.webTabPermissionDao().insert(permission(5, "READ", 4, 1 or 4))
        db.webTabModuleDao().insert(WebTabModuleMapper().apply { tabId = 5; moduleId = 70; moduleName = "serviceOrder" })

        assertFalse(PermissionCheckUtil.checkPermission(5, "CREATE"))
        assertTrue(PermissionCheckUtil.checkPermission(5, "READ"))
        // DELETE has no row for tab 5, which is expected to read as denied rather than fail.
        assertFalse(PermissionCheckUtil.checkPermission(5, "DELETE"))
        // The module name reaches tab 5 through the module mapping. The result is a nullable
        // Boolean, hence the comparison with true.
        assertEquals(true, PermissionCheckUtil.checkPermissionByModuleName("serviceOrder", "READ"))
        // An unmapped module name gives null, not false, so callers can tell "no such module" from
        // "denied".
        assertNull(PermissionCheckUtil.checkPermissionByModuleName("trip", "READ"))
        // Module id 70 maps to tab 5, so CREATE is denied here just as it is by tab id.
        assertFalse(runBlocking { PermissionCheckUtil.checkModulePermission("CREATE", 70) })

        CyvalixUtil.getInstance().preference.setPrevilged(true)
        // Once privileged, CREATE passes even though its bit is missing from the mask.
        assertTrue(PermissionCheckUtil.checkPermission(5, "CREATE"))
    }

    @Test
    fun viewsComeFromTheServerAndStayForOffline() = runBlocking {
        val server = startStandIn()
        // The view-model works over the singleton folder database, which is kept across both calls
        // below.
        val vm = FcViewFolderVM(FcViewFolderDb.getInstance(ApplicationProvider.getApplicationContext()))
        // The first load runs while the server is up, and the server's "all" view is expected to
        // come first.
        val online = vm.getViews("serviceOrder").map { it.name }
        assertEquals("all", online.first())
        // With the server stopped, the same list must come back, so the first load must have
        // stored it in FcViewFolderDb.
        server.stop()
        assertEquals(online, vm.getViews("serviceOrder").map { it.name })
    }
}
