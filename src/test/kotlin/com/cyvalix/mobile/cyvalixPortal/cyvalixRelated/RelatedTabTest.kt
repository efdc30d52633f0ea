/*
 * Checks a work order's Related tab, which holds a ViewPager2 with a relationship page and a
 * related-list page. openRelatedTab opens work order 301, selects the tab and waits for the
 * pager's adapter. The tests then tap headers, rows or the search box and read the drill-down
 * bundle through drillDownOf, which takes the next started intent. Views are laid out again by
 * hand inside each wait, because pager pages and list rows appear only after layout. The last test
 * follows the plus button through a lookup screen and confirms the new link on the server through
 * stored.
 */
package com.cyvalix.mobile.cyvalixPortal.cyvalixRelated

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2
import android.app.Activity
import backend.BackendServer
import com.cyvalix.mobile.cyvalixCore.api.API
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixPortal.drillActivity.DrillDownActivity
import com.cyvalix.mobile.cyvalixPortal.fsm.pages.openRowOfTab
import com.cyvalix.mobile.cyvalixPortal.stateflow.signInByTyping
import com.cyvalix.mobile.cyvalixPortal.fsm.pages.viewsWithText
import com.cyvalix.mobile.cyvalix_ui.form.formEngine.activities.LookUpActivity
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import com.cyvalix.mobile.cyvalixCore.model.MetaFields
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.list.baseList.BaseListFragment
import com.cyvalix.mobile.cyvalixPortal.stateflow.startStandIn
import com.cyvalix.mobile.cyvalixPortal.stateflow.waitUntil
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.activities.WOSummaryActivity
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.openWorkOrder
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.selectTab
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.texts
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A work order's Related tab: its relationships with their linked records, and its related lists. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class RelatedTabTest {
    /**
     * Assigned in setUp and stopped in tearDown.
     */
    private lateinit var server: BackendServer

    @Before
    fun setUp() { server = startStandIn() }

    @After
    fun tearDown() = server.stop()

    /**
     * Measures and lays out at exactly 1000 by 3000 pixels. Under Robolectric, pager pages and
     * list rows only attach after layout, so the waits call this on every poll.
     */
    private fun layout(view: View) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1000, 3000)
    }

    /** Work order 301, opened from its row, with its Related tab chosen, once the pager is up. */
    private fun openRelatedTab(): Pair<WOSummaryActivity, ViewPager2> {
        // The selected tab's pager gets its adapter only after loading, so the wait lays the
        // screen out each time it polls.
        val activity = openWorkOrder(301)
        activity.selectTab("Related")
        val pager = activity.findViewById<ViewPager2>(R.id.related_pager)!!
        waitUntil { layout(activity.window.decorView); pager.adapter != null }
        return activity to pager
    }

    /**
     * Takes the next started intent and removes it from the queue. Each call therefore reads one
     * navigation, and two calls read two taps in turn.
     */
    private fun drillDownOf(activity: WOSummaryActivity): Bundle = shadowOf(activity).nextStartedActivity!!.getBundleExtra("Bundle")!!

    @Test
    fun relatedTabPagesOverRelationshipsAndRelatedLists() {
        val (activity, pager) = openRelatedTab()
        val titles = activity.findViewById<TabLayout>(R.id.related_tabs)!!
        // The tab titles and the pager's item count must agree: two pages, Relationship and
        // Related List.
        assertEquals(listOf("Relationship", "Related List"), (0 until titles.tabCount).map { titles.getTabAt(it)!!.text.toString() })
        assertEquals(2, pager.adapter!!.itemCount)
    }

    @Test
    fun relationshipShowsItsLinkedRecordsAndOpensThem() {
        val (activity, _) = openRelatedTab()
        val container = activity.findViewById<ViewGroup>(R.id.relationship_container)
        // The container may not exist until the page is laid out. Seeing "Lift 2" means the rows
        // are bound.
        waitUntil { layout(activity.window.decorView); container != null && texts(container).contains("Lift 2") }
        // Child 0 is the header with the relationship name and its count of 2; child 1 holds the
        // record rows.
        val header = container!!.getChildAt(0)
        assertEquals(listOf("Affected Assets", "2"), texts(header))
        val rows = container.getChildAt(1) as ViewGroup
        (0 until rows.childCount).map { rows.getChildAt(it) }.first { texts(it).contains("Chiller 1") }.performClick()
        val summary = drillDownOf(activity)
        assertEquals(listOf("asset", "summary", 21L), listOf(summary.getString("moduleName"), summary.getString("navigate"), summary.getLong("recordId")))

        // Tapping the header opens the asset relationship list for summaryId 301, with a single
        // prefilter whose value is 301.
        header.performClick()
        val list = drillDownOf(activity)
        assertEquals(listOf("asset", "relationship", 301L), listOf(list.getString("moduleName"), list.getString("navigate"), list.getLong("summaryId")))
        assertEquals(listOf("301"), list.getParcelableArrayList<MetaFields>("preFilters")!!.single().appliedFilter!!.values)
    }

    @Test
    fun relatedListIsSearchedAndOpensTheRecordsThatPointAtTheWorkOrder() {
        val (activity, pager) = openRelatedTab()
        // Switches to the related-list page without animation, so the change happens at once.
        pager.setCurrentItem(1, false)
        var list: RecyclerView? = null
        // list is assigned inside the poll, so the view found last is kept. More than one item is
        // required so that the search has something to narrow.
        waitUntil {
            layout(activity.window.decorView)
            list = activity.findViewById(R.id.recyclerview_rr)
            list?.adapter?.let { it.itemCount > 1 } == true
        }
        // Searching "permit" should leave one entry. The screen is laid out again so the filtered
        // row is bound as child 0.
        activity.findViewById<SearchView>(R.id.searchView_rr)!!.setQuery("permit", false)
        layout(activity.window.decorView)
        assertEquals(1, list!!.adapter!!.itemCount)
        assertEquals("Work Permits", texts(list!!.getChildAt(0)).first())
        // Opens the workpermit list, filtered to records pointing at work order 301.
        list!!.getChildAt(0).performClick()
        val bundle = drillDownOf(activity)
        assertEquals(listOf("workpermit", "list"), listOf(bundle.getString("moduleName"), bundle.getString("navigate")))
        assertEquals(listOf("301"), bundle.getParcelableArrayList<MetaFields>("preFilters")!!.single().appliedFilter!!.values)
    }

    @Test
    fun relatedListPulledToRefreshIsReadAgainAndItsSpinnerStops() {
        val (activity, pager) = openRelatedTab()
        pager.setCurrentItem(1, false)
        waitUntil { layout(activity.window.decorView); activity.findViewById<RecyclerView>(R.id.recyclerview_rr)?.adapter?.let { it.itemCount > 1 } == true }
        val list = activity.findViewById<RecyclerView>(R.id.recyclerview_rr)!!
        // The adapter from before the refresh, kept so the check below can compare by identity.
        val shown = list.adapter
        val refresh = activity.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)!!
        // As the layout does once a pull goes far enough: the spinner shows and its listener is told.
        refresh.isRefreshing = true
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // The spinner stops only once the list has been read again.
        waitUntil { !refresh.isRefreshing }
        // A new adapter instance with the same number of items shows the list was rebuilt from a
        // fresh read, not just redrawn.
        assertTrue(list.adapter !== shown && list.adapter!!.itemCount == shown!!.itemCount)
    }

    @Test
    fun relationshipListKeepsItsPlusAndAssociatesTheRecordPickedInItsLookup() {
        // The cast fails unless the row opens a WOSummaryActivity.
        val page = openRowOfTab(signInByTyping(server, "alex@vendor.example", "vendor123"), "Work Orders", "Lift door sensor fault") as WOSummaryActivity
        page.selectTab("Related")
        waitUntil { layout(page.window.decorView); page.findViewById<ViewGroup>(R.id.relationship_container)?.let { texts(it).contains("Affected Assets") } == true }
        page.findViewById<ViewGroup>(R.id.relationship_container)!!.getChildAt(0).performClick()
        // The header tap only queues an intent, so a real DrillDownActivity is built from that
        // intent.
        val drill = Robolectric.buildActivity(DrillDownActivity::class.java, shadowOf(page).nextStartedActivity).setup().get()
        // A lambda that asks again on each poll; it is null until the relationship fragment is
        // attached.
        val list = { drill.supportFragmentManager.fragments.filterIsInstance<RelationshipListFragment>().singleOrNull() }
        // The related list has loaded (a + tapped sooner could have its refresh overtaken by that first answer).
        waitUntil { list()?.childFragmentManager?.fragments?.filterIsInstance<BaseListFragment<*, *>>()?.any { it.view != null && it.progressBar.visibility == View.GONE } == true }
        // The plus button is shown only after loading, so the test waits until it is visible.
        val plus = drill.findViewById<View>(R.id.create_module_data)!!
        waitUntil { plus.visibility == View.VISIBLE }
        plus.performClick()
        // The plus button starts LookUpActivity for a result. The same request intent is used both
        // to build the lookup and to deliver its result.
        val pick = shadowOf(drill).nextStartedActivityForResult.intent
        val lookup = Robolectric.buildActivity(LookUpActivity::class.java, pick).setup().get()
        waitUntil { layout(lookup.window.decorView); viewsWithText(lookup.window.decorView, "Lift 2").isNotEmpty() }
        var row = viewsWithText(lookup.window.decorView, "Lift 2").first()
        // Climbs from the matching text view to the RecyclerView's direct child, which is the row
        // that takes the click.
        while (row.parent !is RecyclerView) row = row.parent as View
        row.performClick()
        // OK sets the lookup's result. The two activities were built separately, so the result is
        // handed to drill by hand with receiveResult.
        lookup.findViewById<View>(com.cyvalix.mobile.cyvalix_ui.R.id.dialog_ok_lookUp)!!.performClick()
        shadowOf(drill).receiveResult(pick, Activity.RESULT_OK, shadowOf(lookup).resultIntent)
        waitUntil { layout(drill.window.decorView); texts(drill.window.decorView).contains("Lift 2") }
        // Asset 22 now points at work order 302, and the plus button stays visible after the link
        // is made.
        assertEquals(302L, stored("asset", 22)["affectedWorkorder"].asLong)
        assertEquals(View.VISIBLE, plus.visibility)
    }

    /**
     * Reads the record from the vendor v3 modules endpoint and returns data.<module>. A
     * non-Success answer throws at the cast.
     */
    private fun stored(module: String, id: Long) = runBlocking {
        val body = (API.newApiSource().get("/vendor/api/v3/modules/$module/$id") as ResponseWrapper.Success).body.string()
        JsonParser.parseString(body).asJsonObject["data"].asJsonObject[module].asJsonObject
    }
}
