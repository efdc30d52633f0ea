/*
 * Checks the related-records widget on a service task's page, reached by signing in by typing
 * credentials and opening the task from its tab. It covers the modules pointing at the record with
 * their counts, narrowing by the search box, the empty-state text, and the drill-down list for one
 * module. Helpers walk the view tree: find returns the first view of a type in depth-first order,
 * rows lays out a RecyclerView and reads each row as "module=count", and texts gathers the text
 * that is visible. tearDown clears the session before stopping the server, so the next test starts
 * signed out.
 */
package com.cyvalix.mobile.cyvalixPortal.cyvalixRelated

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.cyvalix.mobile.cyvalixCore.model.MetaFields
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.drillActivity.DrillDownActivity
import com.cyvalix.mobile.cyvalixPortal.fsm.pages.openRowOfTab
import com.cyvalix.mobile.cyvalixPortal.pagebuilder.widgets.relatedWidget.RelatedView
import com.cyvalix.mobile.cyvalixPortal.stateflow.clearSession
import com.cyvalix.mobile.cyvalixPortal.stateflow.signInByTyping
import com.cyvalix.mobile.cyvalixPortal.stateflow.startStandIn
import com.cyvalix.mobile.cyvalixPortal.stateflow.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A record's related modules: each with its count of records pointing at the record; a tap lists them. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class RelatedRecordsTest {
    /**
     * Assigned in setUp and stopped in tearDown.
     */
    private lateinit var server: BackendServer

    @Before
    fun setUp() { server = startStandIn() }

    @After
    fun tearDown() {
        // Clears the session before the server goes, so no signed-in state reaches the next test.
        clearSession()
        server.stop()
    }

    /**
     * Pre-order and depth-first: the view itself is returned when it matches, otherwise the first
     * match found among its children, or null when there is none.
     */
    private fun <V : View> find(view: View, type: Class<V>): V? = when {
        type.isInstance(view) -> type.cast(view)
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), type) }
        else -> null
    }

    /** The laid-out rows of a list, as (module, count). */
    private fun rows(list: RecyclerView?): List<Pair<View, String>> {
        // A null list gives no rows, so any wait built on rows keeps polling until the widget
        // appears.
        list ?: return emptyList()
        // Measured at exactly 1000 pixels wide with an unspecified height, so the list can grow to
        // fit every row; layout then uses the measured height.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), 0)
        list.layout(0, 0, 1000, list.measuredHeight)
        return (0 until list.childCount).map { list.getChildAt(it) }.map {
            // Pairs each row with a string such as "Items=1". A row lacking either text view
            // throws.
            it to it.findViewById<TextView>(R.id.related_module_name)!!.text.toString() + "=" + it.findViewById<TextView>(R.id.related_module_count)!!.text
        }
    }

    /**
     * Drill-down intents carry their arguments in a Bundle extra named "Bundle". A missing intent
     * or a missing bundle throws.
     */
    private fun drillDownOf(intent: Intent?): Bundle = intent!!.getBundleExtra("Bundle")!!

    /** The texts shown under view. */
    private fun texts(view: View): List<String> = when {
        // Subtrees that are hidden or gone contribute nothing, so the result matches what is on
        // screen.
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun aServiceTasksRelatedWidgetSearchesTheModulesThatPointAtItAndOpensTheirRecords() {
        val page = openRowOfTab(signInByTyping(server, "alex@vendor.example", "vendor123"), "Service Tasks", "Inspect compressor")
        // Both are lambdas, so every poll finds the widget again and lays its list out afresh.
        val related = { find(page.window.decorView, RelatedView::class.java) }
        val shown = { rows(related()?.recyclerView).map { it.second } }
        // Each module's count arrives on its own.
        waitUntil { shown().toSet() == setOf("Items=1", "Tools=1", "Service Tasks=1") }
        // "task" matches only the Service Tasks module. "pump" then matches nothing, so the list
        // empties and the no_record_found text shows.
        related()!!.searchView!!.setQuery("task", false)
        waitUntil { shown() == listOf("Service Tasks=1") }
        related()!!.searchView!!.setQuery("pump", false)
        waitUntil { shown().isEmpty() && page.getString(R.string.no_record_found) in texts(related()!!) }
        // Clearing the query brings all three modules back.
        related()!!.searchView!!.setQuery("", false)
        waitUntil { shown().size == 3 }
        // Tapping Service Tasks queues a drill-down intent whose single prefilter keeps records
        // whose parentTask is 721.
        rows(related()!!.recyclerView).first { it.second.startsWith("Service Tasks") }.first.performClick()
        val drill = shadowOf(page).nextStartedActivity
        val filter = drillDownOf(drill).getParcelableArrayList<MetaFields>("preFilters")!!.single()
        assertEquals("parentTask" to listOf("721"), filter.name to filter.appliedFilter!!.values)
        // The list of the tasks under it: the one subtask, not the task itself.
        val list = Robolectric.buildActivity(DrillDownActivity::class.java, drill).setup().get()
        waitUntil { "Replace filters" in texts(list.window.decorView) }
        assertEquals(false, "Inspect compressor" in texts(list.window.decorView))
    }
}
