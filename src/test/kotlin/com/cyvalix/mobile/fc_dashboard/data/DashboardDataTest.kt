/*
 * Checks the dashboard data layer against a local BackendServer. Folders and dashboards load
 * through DataSourceRemote and DashboardRepository, whose calls return a pair of result and error
 * message. A user filter's execute response is kept in DashboardVM per widget, and
 * DashboardDataSource turns a dashboard or one of its tabs into a page layout. groupPage and
 * ExecuteFilter.listFrom are checked on data built in the test. The app id is set before each
 * test, ahead of any request.
 */
package com.cyvalix.mobile.fc_dashboard.data

import backend.BackendServer
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.v2ViewList.DataSourceRemote
import com.cyvalix.mobile.fc_dashboard.dashboard.DashboardDataSource
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import com.cyvalix.mobile.cyvalixPortal.stateflow.startStandIn
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DashboardDataTest {

    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = startStandIn()
        CyvalixUtil.getInstance().preference.appId = 7
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun dashboardListThenDashboardWithGroupsAndFilters() = runBlocking {
        val folders = DataSourceRemote.getDashboardFolders()
        assertEquals(listOf("General", "Field"), folders.map { it.name })
        // Loads the first dashboard of the first folder by its link name; error is null on
        // success.
        val (dashboard, error) = DashboardRepository.getDashboard(folders[0].dashboards!![0].linkName!!)
        assertNull(error)
        assertEquals(listOf("Work", "Assets"), dashboard!!.group!!.map { it.name })
        assertEquals("api/v3/dashboard/widget/31/chart", dashboard.group!![0].widgets!![0].web_url)
        assertEquals(listOf("1"), dashboard.dashboardFilter!!.dashboardUserFilters!![0].defaultValues)
        assertEquals("site", dashboard.dashboardFilter!!.dashboardUserFilters!![0].field!!.module!!.name)
    }

    @Test
    fun tabbedDashboardLoadsATab() = runBlocking {
        val (dashboard, _) = DashboardRepository.getDashboard("fieldservice")
        // This dashboard is split into tabs 41 and 42, and each tab is loaded on its own by id.
        assertEquals(listOf(41L, 42L), dashboard!!.tabs!!.map { it.tabId })
        val (tab, _) = DashboardRepository.getDashboardTab(42)
        assertEquals(62L, tab!!.group!!.single().widgets!!.single().id)
    }

    @Test
    fun unknownDashboardGivesTheServerMessage() = runBlocking {
        val (dashboard, error) = DashboardRepository.getDashboard("nope")
        assertNull(dashboard)
        // For an unknown link name the data is null and the error carries the server's message.
        assertEquals(true, error!!.contains("No dashboard nope"))
    }

    @Test
    fun userFilterGivesEachShownWidgetItsFilter() = runBlocking {
        // placeHolders holds the picked values per filter, and placeHoldersMeta names the field
        // and module each one applies to.
        val payload = JSONObject()
            .put("placeHolders", JSONObject().put("site", JSONObject().put("value", JSONArray(listOf("2")))))
            .put("placeHoldersMeta", JSONObject().put("site", JSONObject().put("fieldName", "site").put("moduleName", "site")))
            .put("dashboardId", 1)
        val (filters, _) = DashboardRepository.executeUserFilter(11, payload)
        assertEquals(listOf(31L, 32L, 33L), filters!!.map { it.widget_id })
        val vm = DashboardVM()
        // Widget 99 is listed but has no entry in the filter response, so nothing is kept for it
        // and its lookup gives null.
        vm.setCurrentDashboardWidgetList(mapOf(FilterCallInfo("chart", 31) to false, FilterCallInfo("chart", 99) to false))
        vm.keepExecuteResponse(filters)
        val kept = vm.getExecuteResponse(FilterCallInfo("chart", 31))!!.single()
        assertEquals("2", kept.actionMeta.USER_FILTER!!.getJSONObject("site").getJSONArray("value").getString(0))
        assertNull(vm.getExecuteResponse(FilterCallInfo("chart", 99)))
    }

    @Test
    fun dashboardBecomesOnePageWithASectionPerGroup() = runBlocking {
        // A link name loads the whole dashboard as one mobile tab named after it, with one column,
        // one section per group and every widget FLEXIBLE.
        val (model, _) = DashboardDataSource(DashboardVM(), "operations", null).getPageLayout()
        val tab = model!!.layouts!!.MOBILE!!.single()
        assertEquals("operations", tab.name)
        val sections = tab.columns!!.single().sections!!
        assertEquals(listOf("Work", "Assets"), sections.map { it.name })
        assertEquals(listOf(31L, 32L), sections[0].widgets!!.map { it.id })
        assertEquals(setOf("FLEXIBLE"), sections.flatMap { it.widgets!! }.map { it.configType }.toSet())
        // With no link name but a tab id, only that tab is laid out.
        val (trips, _) = DashboardDataSource(DashboardVM(), null, null).getTabLayout(42)
        assertEquals("chart", trips!!.columns!!.single().sections!!.single().widgets!!.single().widgetType)
    }

    @Test
    fun groupPagesCountAHeaderPlusEachWidget() {
        val vm = DashboardVM()
        // Group 1 has three widgets, and groups 2 and 3 have none.
        val dashboard = Dashboard(group = listOf(
            DashboardGroup(1, "a", List(3) { DashboardWidget(id = it.toLong()) }), DashboardGroup(2, "b"), DashboardGroup(3, "c")))
        // The dashboard is put straight into the private shownDashboard field, so groupPage can be
        // checked without loading anything.
        vm.javaClass.getDeclaredField("shownDashboard").apply { isAccessible = true }.set(vm, dashboard)
        // Each group takes one page for its header plus one per widget. Group 1 starts at 0 and
        // fills pages 0 to 3, group 2 starts at 4 and group 3 at 5, while an unknown id gives
        // null.
        assertEquals(listOf(0, 4, 5, null), listOf(1L, 2L, 3L, 9L).map { vm.groupPage(it) })
    }

    @Test
    fun executeFilterListSkipsMissingParts() {
        // The first entry has only a timeline filter and the second has no actionMeta at all;
        // missing parts read as null instead of failing.
        val list = ExecuteFilter.listFrom(JSONArray("""[{"widget_id":5,"actionMeta":{"TIMELINE_FILTER":{"dateField":"d"}}},{"widget_id":6}]"""))
        assertEquals("d", list[0].actionMeta.TIMELINE_FILTER!!.getString("dateField"))
        assertNull(list[0].actionMeta.USER_FILTER)
        assertNull(list[1].actionMeta.TIMELINE_FILTER)
    }
}
