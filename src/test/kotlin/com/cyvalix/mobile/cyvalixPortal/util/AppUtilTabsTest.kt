/*
 * Checks which screen AppUtil.getSupportedFragment returns for a web tab and which arguments it
 * puts on that screen. Each tab is built from JSON by the tab helper, which varies only the
 * numeric type, an optional module name and an optional config string. pick passes the tab on with
 * a redirection that defaults to an empty WebTabRedirection. The last test takes the active
 * network away through Robolectric's ConnectivityManager shadow to show the offline choice.
 */
package com.cyvalix.mobile.cyvalixPortal.util

import android.net.ConnectivityManager
import androidx.test.core.app.ApplicationProvider
import com.cyvalix.mobile.cyvalixCore.CoreDelegate
import com.cyvalix.mobile.cyvalixCore.model.MetaFields
import com.cyvalix.mobile.cyvalixCore.model.WebTabItem
import com.cyvalix.mobile.cyvalixPortal.attendance.fragment.AttendanceFragment
import com.cyvalix.mobile.cyvalixPortal.dashboard.fragments.DashboardFragment
import com.cyvalix.mobile.cyvalixPortal.floorplan.ui.FloorPlanFragment
import com.cyvalix.mobile.cyvalixPortal.fsm.dashboard.ui.FsmDashboardFragment
import com.cyvalix.mobile.cyvalixPortal.list.baseList.ModuleListFragment
import com.cyvalix.mobile.cyvalixPortal.module.ui.FcModuleListFragment
import com.cyvalix.mobile.cyvalixPortal.serviceCatalog.fragments.ServiceCatalogFragment
import com.cyvalix.mobile.cyvalixPortal.webtab.EmptyFragment
import com.cyvalix.mobile.cyvalixPortal.webtab.NoNetworkFragment
import com.cyvalix.mobile.cyvalixPortal.webtab.WebViewTabFragment
import com.cyvalix.mobile.cyvalixPortal.webtab.model.ModuleWebTab
import com.cyvalix.mobile.cyvalixPortal.webtab.model.WebTabRedirection
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The native screen AppUtil picks for each kind of web tab, and what it hands that screen. */
@RunWith(RobolectricTestRunner::class)
class AppUtilTabsTest {
    @Before
    fun setUp() {
        // CoreDelegate.context is shared state, so setting it before every test means no test
        // relies on another having run first.
        CoreDelegate.context = ApplicationProvider.getApplicationContext()
    }

    /**
     * config goes through Gson().toJson, so null becomes JSON null and a string such as
     * {"type":"floormap"} is embedded as an escaped JSON string. modules is either [] or one
     * module with the given name.
     */
    private fun tab(type: Int, module: String? = null, config: String? = null): WebTabItem = Gson().fromJson(
        """{"id":5,"type":$type,"name":"Tab","route":"r","config":${Gson().toJson(config)},"modules":${if (module == null) "[]" else """[{"name":"$module"}]"""}}""",
        WebTabItem::class.java
    )

    private fun pick(tab: WebTabItem, redirection: WebTabRedirection = WebTabRedirection()) = AppUtil.getSupportedFragment(tab, redirection)

    @Test
    fun moduleTabsOpenTheModuleListOrTheFsmList() {
        val filter = MetaFields(name = "site")
        // Type 1 with a workorder module becomes the module list. The redirection's view name and
        // its one filter reach the list's arguments, and no tab-type is set.
        val list = pick(tab(1, "workorder"), WebTabRedirection(true, ModuleWebTab("open", listOf(filter)))) as ModuleListFragment
        assertEquals("open", list.requireArguments().getString("viewName"))
        assertEquals(1, list.requireArguments().getParcelableArrayList<MetaFields>("filter")!!.size)
        assertNull(list.requireArguments().getString("tab-type"))
        // Type 2 on the same module differs only by the APPROVAL tab-type.
        assertEquals("APPROVAL", (pick(tab(2, "workorder")) as ModuleListFragment).requireArguments().getString("tab-type"))
        // A serviceAppointment module opens FcModuleListFragment instead, which gets the whole tab
        // under module-web-tab.
        val fsm = pick(tab(1, "serviceAppointment")) as FcModuleListFragment
        assertEquals("serviceAppointment", fsm.requireArguments().getParcelable<WebTabItem>("module-web-tab")!!.modules[0].name)
    }

    @Test
    fun otherTabTypesOpenTheirOwnScreens() {
        assertTrue(pick(tab(9)) is WebViewTabFragment)
        assertTrue(pick(tab(12)) is WebViewTabFragment)
        // Type 8 picks its screen from the type inside config: floormap, service-catalog, and
        // anything else falls to EmptyFragment.
        assertTrue(pick(tab(8, config = """{"type":"floormap"}""")) is FloorPlanFragment)
        assertTrue(pick(tab(8, config = """{"type":"service-catalog"}""")) is ServiceCatalogFragment)
        assertTrue(pick(tab(8, config = """{"type":"other"}""")) is EmptyFragment)
        assertTrue(pick(tab(16)) is ServiceCatalogFragment)
        assertTrue(pick(tab(14)) is FloorPlanFragment)
        assertTrue(pick(tab(84)) is AttendanceFragment)
        assertTrue(pick(tab(15)) is FsmDashboardFragment)
        // An unknown type such as 99 also gives EmptyFragment.
        assertTrue(pick(tab(99)) is EmptyFragment)
        assertTrue(pick(tab(7)) is DashboardFragment)
    }

    @Test
    fun offlineOnlyModuleTabsStayNative() {
        val cm = ApplicationProvider.getApplicationContext<android.content.Context>().getSystemService(ConnectivityManager::class.java)
        // A null active network info leaves the app with no connection. The dashboard tab then
        // gives NoNetworkFragment, while the module tab still opens its native list.
        shadowOf(cm).setActiveNetworkInfo(null)
        assertTrue(pick(tab(7)) is NoNetworkFragment)
        assertTrue(pick(tab(1, "workorder")) is ModuleListFragment)
    }
}
