/*
 * Checks LookupViewModel and FormSiteViewModel against pick-list replies queued on the
 * MockWebServer from formTestServer. The tests cover both the value each view model publishes and
 * the filters it sends. Results arrive asynchronously, so await and selectedSite poll while idling
 * the main looper.
 */
package com.cyvalix.mobile.cyvalix_ui.newform

import com.cyvalix.mobile.cyvalixCore.model.PickList
import com.cyvalix.mobile.cyvalix_ui.newform.data.viewmodel.FormSiteViewModel
import com.cyvalix.mobile.cyvalix_ui.newform.data.viewmodel.LookupViewModel
import com.cyvalix.mobile.cyvalix_ui.newform.data.viewmodel.SelectedSite
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class LookupDataTest {
    private lateinit var server: MockWebServer

    @Before
    fun setUp() {
        server = formTestServer()
    }

    @After
    fun tearDown() = server.shutdown()

    /**
     * Runs up to 200 rounds of idling the main looper, reading and sleeping 10 ms, about two
     * seconds, then fails with no result.
     */
    private fun <T> await(get: () -> T?): T {
        repeat(200) {
            ShadowLooper.idleMainLooper()
            get()?.let { return it }
            Thread.sleep(10)
        }
        error("no result")
    }

    // A lookup's stored id is shown as its record's label.
    @Test
    fun lookupValueShowsRecordLabel() {
        server.pickList(21L to "Chiller 1")
        val vm = LookupViewModel()
        // Widget 7 asks for asset id 21. The fourth argument, 1, comes with a siteId filter in the
        // request.
        vm.getLookupValue(7, "asset", 21, 1, "")
        val selected = await { vm.selectedLookup.value }
        assertEquals(PickList(21, "Chiller 1") to 7, selected.pickList to selected.widgetId)
        val filters = server.nextFilters()
        // The id filter uses operator 5 with the id as a string, and the siteId filter uses
        // operator 36.
        assertEquals(5, filters.getJSONObject("id").getInt("operatorId"))
        assertEquals("21", filters.getJSONObject("id").getJSONArray("value").getString(0))
        assertEquals(36, filters.getJSONObject("siteId").getInt("operatorId"))
    }

    @Test
    fun lookupsKeepAskedOrderAndLabelUnknownIdsWithTheId() {
        server.pickList(4L to "Four", 3L to "Three")
        val vm = LookupViewModel()
        vm.getLookups(2, "asset", listOf(3, 4, 9), -1, "")
        // The server answers 4 before 3, yet the labels follow the asked order 3, 4, 9. Id 9 is
        // missing from the reply, so it is labelled by its id.
        assertEquals(listOf("Three", "Four", "9"), await { vm.selectedLookups.value }.pickList.map { it.label })
        val filters = server.nextFilters()
        assertEquals(listOf("3", "4", "9"), filters.getJSONObject("id").getJSONArray("value").let { a -> List(a.length()) { a.getString(it) } })
        // With -1 as the fourth argument, no siteId filter is sent.
        assertFalse(filters.has("siteId"))
    }

    @Test
    fun failedLookupStillEndsWithPlaceholderAndError() {
        server.enqueue(MockResponse().setResponseCode(500))
        val vm = LookupViewModel()
        // A 500 reply still publishes a placeholder labelled with the id, and it sets
        // errorMessage.
        vm.getLookupValue(1, "asset", 21, -1, "")
        assertEquals("21", await { vm.selectedLookup.value }.pickList.label)
        assertEquals(true, vm.errorMessage.value != null)
    }

    private fun selectedSite(vm: FormSiteViewModel, siteId: Long): SelectedSite {
        // Started undispatched so the collector is waiting on first() before getSelectedSite runs.
        // await then polls until it completes.
        val next = GlobalScope.async(start = CoroutineStart.UNDISPATCHED) { vm.selectedSite.first() }
        vm.getSelectedSite(5, siteId, "")
        return await { if (next.isCompleted) next.getCompleted() else null }
    }

    // The site widget's id resolves to the site's name.
    @Test
    fun selectedSiteIsTheMatchingSite() {
        server.pickList(1L to "North Campus", 2L to "South Campus")
        assertEquals("South Campus", selectedSite(FormSiteViewModel(), 2).name)
        assertEquals("2", server.nextFilters().getJSONObject("id").getJSONArray("value").getString(0))
    }

    @Test
    fun unresolvedSiteIsShownByItsId() {
        server.pickList()
        // An empty pick list leaves the site labelled by its id, 8, for widget 5.
        assertEquals(SelectedSite(PickList(8, "8"), 5), selectedSite(FormSiteViewModel(), 8))
    }
}
