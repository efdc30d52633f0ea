/*
 * Opens deal and facility records the way their list rows do, and checks their summary screens
 * against the seeded records. openFromRow asks ModuleFragmentFactory for the module's row click,
 * starts whichever activity the recorded intent names, and stores it in opened. texts and
 * runCustomButton read opened, so each test calls openFromRow first. Waiting uses the shared
 * waitUntil, which idles the main looper between polls of the visible text.
 */
package com.cyvalix.mobile.cyvalixPortal.summary

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import backend.BackendServer
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.list.ModuleFragmentFactory
import com.cyvalix.mobile.cyvalixPortal.stateflow.startStandIn
import com.cyvalix.mobile.cyvalixPortal.stateflow.waitUntil
import com.cyvalix.mobile.cyvalixPortal.summary.facility.activity.SpecialAvailabilityListActivity
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenu

/** The deal and facility tabs, each opened from its list row on the stand-in's records. */
@RunWith(RobolectricTestRunner::class)
class DealsFacilityTest {
    private lateinit var server: BackendServer
    /**
     * opened is replaced when a test follows a link to another screen, so later texts calls read
     * that screen.
     */
    private lateinit var opened: AppCompatActivity

    @Before
    fun setUp() { server = startStandIn() }

    @After
    fun tearDown() = server.stop()

    /** Taps the module's row as its tab does and starts the screen that the row opens. */
    private fun openFromRow(module: String, id: Long, until: (List<String>) -> Boolean): List<String> {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // onItemClick for position 0 starts the record's screen from the host, and the test takes
        // the recorded intent.
        ModuleFragmentFactory.getFragmentType(module).onItemClick(host, Navigator(module, id), 0)
        val intent: Intent = shadowOf(host).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<AppCompatActivity>
        opened = Robolectric.buildActivity(cls, intent).setup().get()
        waitUntil { until(texts()) }
        return texts()
    }

    /**
     * The default root is evaluated on each call from the current opened, and covers only the
     * content area. A hidden view drops its whole subtree.
     */
    private fun texts(view: View = opened.findViewById(android.R.id.content)!!): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Runs the first custom button that the fragment's options menu offers. */
    private fun runCustomButton(fragment: Fragment) {
        val menu = RoboMenu(opened)
        // The menu is cleared and rebuilt on every poll, because its items appear only after the
        // record's buttons load; clearing keeps earlier rounds from leaving duplicates.
        // onCreateOptionsMenu is called directly, since no toolbar drives it here.
        waitUntil { menu.clear(); fragment.onCreateOptionsMenu(menu, opened.menuInflater); menu.size() > 0 }
        fragment.onOptionsItemSelected(menu.getItem(0))
    }

    @Test
    fun dealRowShowsItsFilesReadOnlyAndRunsItsCustomButton() {
        val shown = openFromRow("dealsandoffers", 831) { "banner.png" in it && "Cafe Mocha" in it }
        assertTrue(shown.toString(), "safety-handbook.txt" in shown)
        // The deal's files are shown read-only: the attach entry is hidden.
        assertEquals(View.GONE, opened.findViewById<View>(R.id.addAttachmentTv)!!.visibility)
        assertEquals(View.GONE, opened.findViewById<View>(R.id.fdcv)!!.visibility)
        runCustomButton(opened.supportFragmentManager.findFragmentById(R.id.summaryHeader)!!)
        // After the custom button runs, the screen shows the record's new text.
        waitUntil { "Extended to the end of the month" in texts() }
    }

    @Test
    fun facilityRowShowsItsOverviewAndViewMoreListsItsSpecialAvailabilities() {
        val shown = openFromRow("facility", 841) { "Projector" in it && "Extended hours" in it && "safety-handbook.txt" in it }
        assertTrue(shown.toString(), "Meeting Room 3" in shown && "Third floor, seats eight" in shown && "Unavailable" in shown)
        opened.findViewById<View>(R.id.viewmore)!!.performClick()
        val intent = shadowOf(opened).nextStartedActivity
        // The view-more link's recorded intent is started by hand, and it replaces opened so that
        // texts reads the list screen.
        opened = Robolectric.buildActivity(SpecialAvailabilityListActivity::class.java, intent).setup().get()
        waitUntil { "Extended hours" in texts() && "Unavailable" in texts() }
    }

    @Test
    fun facilitySlotsTabShowsItsRulesAndWeekdayHours() {
        openFromRow("facility", 841) { "Meeting Room 3" in it }
        // Tab index 1 holds the facility's slot rules and weekday hours.
        opened.findViewById<TabLayout>(R.id.summary_TabLayout)!!.getTabAt(1)!!.select()
        waitUntil { "Monday" in texts() && "1 hr " in texts() }
        val shown = texts()
        assertTrue(shown.toString(), "Mandatory" in shown && "Not Allowed" in shown && "7 days before" in shown)
        // The facility's hours show, and no "Cost" label appears for it.
        assertTrue(shown.toString(), "09:00 - 17:00" in shown && "Cost" !in shown)
    }
}
