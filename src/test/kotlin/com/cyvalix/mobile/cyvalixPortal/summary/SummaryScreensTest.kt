package com.cyvalix.mobile.cyvalixPortal.summary

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.drillActivity.DrillDownActivity
import com.cyvalix.mobile.cyvalixPortal.list.ModuleFragmentFactory
import com.cyvalix.mobile.cyvalixPortal.stateflow.startStandIn
import com.cyvalix.mobile.cyvalixPortal.stateflow.waitUntil
import com.cyvalix.mobile.cyvalixPortal.summary.activities.DealsSummaryActivity
import com.cyvalix.mobile.cyvalixPortal.summary.defaultSummary.SummaryActivity
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.activities.WOSummaryActivity
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper

/** A list row's tap opens its summary screen with "NAVIGATOR"; the screen shows the stand-in's record. */
@RunWith(RobolectricTestRunner::class)
class SummaryScreensTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() { server = startStandIn() }

    @After
    fun tearDown() = server.stop()

    private fun <T : Activity> open(cls: Class<T>, module: String, id: Long, until: (List<String>) -> Boolean): List<String> {
        val intent = Intent(ApplicationProvider.getApplicationContext(), cls).putExtra("NAVIGATOR", Navigator(module, id))
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        val root = activity.findViewById<View>(android.R.id.content)!!
        waitUntil { until(texts(root)) }
        return texts(root)
    }

    /** Taps a row of the module's tab (its FragmentType's route) and opens the screen that the row starts. */
    private fun openFromRow(module: String, id: Long, until: (List<String>) -> Boolean): List<String> {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        ModuleFragmentFactory.getFragmentType(module).onItemClick(host, Navigator(module, id), 0)
        val intent = shadowOf(host).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        return open(Class.forName(intent.component!!.className) as Class<Activity>, module, id, until)
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun workOrderSummaryShowsTitleAndFields() {
        val shown = open(WOSummaryActivity::class.java, "workorder", 301) { "Supply water at 14C." in it }
        assertTrue(shown.toString(), "Chiller not cooling" in shown)
        assertTrue(shown.toString(), "#301" in shown)
    }

    @Test
    fun dealSummaryShowsTheDealCard() {
        val shown = open(DealsSummaryActivity::class.java, "dealsandoffers", 831) { "Cafe Mocha" in it }
        assertTrue(shown.toString(), "20% off coffee" in shown)
        assertTrue(shown.toString(), "Active" in shown)
        assertTrue(shown.toString(), shown.any { it.startsWith("Expires on ") })
    }

    @Test
    fun aSummaryFieldRowOpensTheRecordItsLookupNames() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), SummaryActivity::class.java)
            .putExtra("NAVIGATOR", Navigator("workorder", 301))
        val activity = Robolectric.buildActivity(SummaryActivity::class.java, intent).setup().get()
        val root = activity.findViewById<View>(android.R.id.content)!!
        waitUntil { "Chiller 1" in texts(root) }
        val fields = activity.findViewById<RecyclerView>(R.id.summaryFields)!!
        val row = (0 until fields.childCount).map { fields.getChildAt(it) }.single { "Chiller 1" in texts(it) }
        row.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(DrillDownActivity::class.java.name, started.component!!.className)
        assertEquals("asset", started.getBundleExtra("Bundle")!!.getString("moduleName"))
        assertEquals(21L, started.getBundleExtra("Bundle")!!.getLong("recordId"))
    }

    @Test
    fun announcementRowShowsTheAnnouncementCard() {
        val shown = openFromRow("peopleannouncement", 801) { "Fire drill on Friday" in it && "Category" in it }
        assertTrue(shown.toString(), "Assemble at the car park." in shown)
        assertTrue(shown.toString(), "Safety" in shown)
        assertTrue(shown.toString(), "#801" in shown)
    }

    @Test
    fun neighbourhoodRowShowsThePlaceAndItsDeals() {
        val shown = openFromRow("neighbourhood", 821) { "20% off coffee" in it }
        assertTrue(shown.toString(), "Cafe Mocha" in shown)
        assertTrue(shown.toString(), "Food" in shown)
        assertTrue(shown.toString(), "Free trial week" !in shown)
    }

    @Test
    fun assetRowShowsItsMaintenance() {
        val shown = openFromRow("asset", 22) { "Planned: 0 open, 1 closed" in it && "Unplanned: 1 open, 0 closed" in it }
        assertTrue(shown.toString(), "Replace lobby lights" in shown)
        assertTrue(shown.toString(), "Lift 2" in shown)
    }

    @Test
    fun unknownRecordEndsTheScreen() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), SummaryActivity::class.java)
            .putExtra("NAVIGATOR", Navigator("workorder", 999999))
        val activity = Robolectric.buildActivity(SummaryActivity::class.java, intent).setup().get()
        waitUntil { ShadowAlertDialog.getLatestDialog() != null }
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(activity.isFinishing)
    }
}
