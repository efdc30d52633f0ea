/*
 * Stores tab permission rows in the core database and checks PermissionUtil.checkCreateAccess for
 * three tabs. One tab's CREATE value is set in its tab permission, one's is not, and one tab has
 * no rows.
 */
package com.cyvalix.mobile.cyvalixCore.permission

import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import com.cyvalix.mobile.cyvalixCore.CoreDelegate
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.db.model.application.WebTabPermissionMapper
import com.cyvalix.mobile.cyvalixCore.model.WebTabItem
import com.google.gson.Gson
import java.util.concurrent.Executors
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Create access comes from the tab's stored CREATE bit and the role's permission on the tab. */
@RunWith(RobolectricTestRunner::class)
class PermissionUtilTest {

    private fun row(tabId: Long, action: String, value: Long, tabPermission: Long) = WebTabPermissionMapper().apply {
        this.tabId = tabId; actionName = action; this.value = value; this.tabPermission = tabPermission
    }

    private fun tabFragment(id: Long) = Fragment().apply {
        arguments = Bundle().apply { putParcelable("web-tab", Gson().fromJson("""{"id":$id,"name":"Work Orders"}""", WebTabItem::class.java)) }
    }

    @Test
    fun createAccessNeedsTheCreateBitInTheRolesTabPermission() {
        CoreDelegate.context = ApplicationProvider.getApplicationContext()
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        // Database work runs off the main test thread, where Room by default rejects queries.
        val access = Executors.newSingleThreadExecutor().submit<List<Boolean>> {
            val dao = CyvalixUtil.getInstance().coreDb.webTabPermissionDao()
            dao.insert(row(9, "READ", 1, 9))
            // Tab 9: CREATE value 8 is inside tab permission 9 (binary 1001 has the 8 bit), so
            // true is expected.
            dao.insert(row(9, "CREATE", 8, 9))
            // Tab 10: 8 against 7 (binary 0111) shares no bit, so false is expected; tab 11 has no
            // rows and is also false.
            dao.insert(row(10, "CREATE", 8, 7))
            val util = PermissionUtil(activity)
            // runBlocking per tab, since checkCreateAccess suspends and this worker thread has no
            // coroutine.
            listOf(9L, 10L, 11L).map { runBlocking { util.checkCreateAccess(tabFragment(it)) } }
        }.get()
        assertEquals(listOf(true, false, false), access)
    }
}
