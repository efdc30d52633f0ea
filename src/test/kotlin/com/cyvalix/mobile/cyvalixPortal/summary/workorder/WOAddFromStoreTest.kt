/*
 * Opens work order 301's Actuals tab, pages to the items or tools list and follows its + sheet to
 * the add screen, which is built from the intent the work order activity started. Each test raises
 * a row's quantity with the + button and presses done. It then reads the server's records over the
 * API to check the quantity used under work order 301 and the stock left. setUp runs the
 * application-details sync and waits for the permission before any test runs, and tearDown stops
 * the server that setUp started.
 */
package com.cyvalix.mobile.cyvalixPortal.summary.workorder

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import backend.BackendServer
import androidx.test.core.app.ApplicationProvider
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.cyvalix.mobile.cyvalixCore.util.PermissionCheckUtil
import com.cyvalix.mobile.cyvalixPortal.splashSync.workers.ApplicationDetailsWorker
import com.cyvalix.mobile.cyvalixCore.api.API
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.bottomList.BaseBottomList
import com.cyvalix.mobile.cyvalixPortal.stateflow.startStandIn
import com.cyvalix.mobile.cyvalixPortal.stateflow.waitUntil
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.viewmodel.WOViewModel
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.woInventory.InventoryListFragment
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.woInventory.WOInventoryTabFragment
import com.google.gson.JsonObject
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.activities.AddWorkOrderItemActivity
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.activities.AddWorkorderToolActivity
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Items and tools added to a work order's actuals straight from a store room. */
@RunWith(RobolectricTestRunner::class)
class WOAddFromStoreTest {
    /**
     * Started in setUp and stopped in tearDown, once per test.
     */
    private lateinit var server: BackendServer

    /** The start's sync stores the tabs' permissions; the Work Orders tab's MANAGE_INVENTORY shows the sheets' add choice. */
    @Before
    fun setUp() {
        server = startStandIn()
        // The worker is only enqueued here; the wait on the next line decides when the permissions
        // are in place.
        WorkManager.getInstance(ApplicationProvider.getApplicationContext()).enqueue(OneTimeWorkRequest.from(ApplicationDetailsWorker::class.java))
        // The permission check runs inside runBlocking on every poll, and comparing with true
        // keeps the wait going until it answers true.
        waitUntil { runBlocking { PermissionCheckUtil.checkPermissionByModuleName("workorder", "MANAGE_INVENTORY") } == true }
    }

    @After
    fun tearDown() = server.stop()

    /**
     * A measure and a 1080 by 3000 layout pass attach the adapter's rows as children; without a
     * pass the list has no children to read, and rows beyond that height stay unattached.
     */
    private fun rows(rv: RecyclerView): List<View> {
        rv.measure(0, 0)
        rv.layout(0, 0, 1080, 3000)
        return rv.children.toList()
    }

    /** Work order 301's Actuals list at position, its + and the sheet's choice; the screen it opens, with its rows shown. */
    private fun <T : Activity> addFromStore(position: Int, choice: String, screen: Class<T>, rows: Int): Pair<T, List<View>> {
        val wo = openWorkOrder(301)
        // The Actuals tab is selected only after the work order's settings report the Actuals
        // inventory permission.
        waitUntil { ViewModelProvider(wo)[WOViewModel::class.java].woSettingsData.isActualsInventoryPermEnabled }
        wo.selectTab("Actuals")
        // single throws unless exactly one WOInventoryTabFragment is visible after the tab change.
        val host = wo.supportFragmentManager.fragments.filterIsInstance<WOInventoryTabFragment>().single { it.isVisible }
        (host.requireView().findViewById<ViewGroup>(R.id.actuals_view_pager) as ViewPager2).setCurrentItem(position, false)
        var list: InventoryListFragment? = null
        // FragmentStateAdapter tags each page "f" plus its item id, here the position, so the
        // tools page at 1 is "f1"; the page must also be resumed before its button is used.
        waitUntil { list = host.childFragmentManager.fragments.filterIsInstance<InventoryListFragment>().firstOrNull { it.tag == "f$position" && it.isResumed }; list != null }
        list!!.getActionButton().performClick()
        var sheet: BaseBottomList? = null
        // The + opens a BaseBottomList in the list's own child fragment manager, and the first
        // resumed one is taken.
        waitUntil { sheet = list!!.childFragmentManager.fragments.filterIsInstance<BaseBottomList>().firstOrNull { it.isResumed }; sheet != null }
        // The sheet row whose texts contain the choice, such as "Add Items", is clicked.
        rows(sheet!!.requireView().findViewById(R.id.bottom_list_rv)!!).first { choice in texts(it) }.performClick()
        // peek waits without consuming the started intent; the next line then takes it off the
        // queue.
        waitUntil { shadowOf(wo).peekNextStartedActivity() != null }
        val intent = shadowOf(wo).nextStartedActivity
        assertEquals(screen.name, intent.component!!.className)
        // The add screen is built from the captured intent, so it receives the extras the work
        // order activity put on it.
        val add = Robolectric.buildActivity(screen, intent).setup().get()
        var shown = emptyList<View>()
        // Waits until the screen shows exactly rows rows: 2 in the items case, 1 in the tools
        // case.
        waitUntil { shown = rows(add.findViewById(R.id.recyclerview)!!); shown.size == rows }
        return add to shown
    }

    /**
     * Clicks the row's inventory_plus times times; two clicks on the air filter lead to the record
     * read as "611 x 2.0".
     */
    private fun plus(row: View, times: Int) = repeat(times) { row.findViewById<View>(R.id.inventory_plus)!!.performClick() }

    /** The work order's used records of module (the stand-in's) as "picked id x quantity". */
    private fun used(module: String, picked: String): List<String> = runBlocking {
        // The cast to ResponseWrapper.Success throws on any other response, which fails the test
        // at this point.
        val body = (API.newApiSource().get("/vendor/api/v3/modules/$module/view/all") as ResponseWrapper.Success).body.string()
        // Keeps records whose parentId object has id 301 and formats each as id x quantity with
        // the quantity as a Double, so item 611 used twice reads "611 x 2.0".
        JsonParser.parseString(body).asJsonObject["data"].asJsonObject[module].asJsonArray.map { it.asJsonObject }
            .filter { it["parentId"].asJsonObject["id"].asLong == 301L }
            .map { "${it[picked].asJsonObject["id"].asLong} x ${it["quantity"].asDouble}" }
    }

    /**
     * Reads one record by module and id; like used, it fails with a cast error when the response
     * is not a Success.
     */
    private fun stored(module: String, id: Long): JsonObject = runBlocking {
        val body = (API.newApiSource().get("/vendor/api/v3/modules/$module/$id") as ResponseWrapper.Success).body.string()
        JsonParser.parseString(body).asJsonObject["data"].asJsonObject[module].asJsonObject
    }

    /**
     * Clicking done must finish the screen with RESULT_OK, read from the activity's shadow.
     */
    private fun done(add: Activity) {
        add.findViewById<View>(R.id.done_btn)!!.performClick()
        waitUntil { add.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(add).resultCode)
    }

    @Test
    fun itemsOfTheSiteStoreAreAddedByQuantity() {
        val (add, rows) = addFromStore(0, "Add Items", AddWorkOrderItemActivity::class.java, 2)
        // Two + clicks on the Air filter row; afterwards the stock of item 611 must read exactly
        // 38.0, since the delta is 0.0.
        plus(rows.single { texts(it).first() == "Air filter" }, 2)
        done(add)
        assertTrue("611 x 2.0" in used("workorderItem", "item"))
        assertEquals(38.0, stored("item", 611)["quantity"].asDouble, 0.0)
    }

    @Test
    fun toolsAreAddedUpToTheirStock() {
        val (add, rows) = addFromStore(1, "Add Tools", AddWorkorderToolActivity::class.java, 1)
        assertEquals("Pressure gauge", texts(rows[0]).first())
        // Four clicks, but the used quantity ends at 3.0: the fourth click is refused with the
        // Insufficient quantity toast.
        plus(rows[0], 4)
        assertEquals("Insufficient quantity", ShadowToast.getTextOfLatestToast())
        done(add)
        assertTrue("621 x 3.0" in used("workorderTools", "tool"))
    }
}
