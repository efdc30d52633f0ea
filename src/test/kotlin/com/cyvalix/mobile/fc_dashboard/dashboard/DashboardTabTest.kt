package com.cyvalix.mobile.fc_dashboard.dashboard

import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import backend.BackendServer
import com.cyvalix.mobile.cyvalixCore.api.API
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixPortal.MainActivity
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.stateflow.V2_PASSWORD
import com.cyvalix.mobile.cyvalixPortal.stateflow.V2_USER
import com.cyvalix.mobile.cyvalixPortal.stateflow.clearSession
import com.cyvalix.mobile.cyvalixPortal.stateflow.signInByTyping
import com.cyvalix.mobile.cyvalixPortal.v2Dashboard.V2DashboardFragment
import com.google.android.material.tabs.TabLayout
import java.nio.file.Path
import com.cyvalix.mobile.fc_dashboard.chart.DashboardChartView
import com.cyvalix.mobile.fc_dashboard.timelineFilter.TimelineFilterSheet
import com.google.gson.JsonParser
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The main screen's Dashboard tab of a v2 org: its charts load once on screen and follow the timeline picked. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class DashboardTabTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = BackendServer().apply { start(0, Path.of("stubs/backend/seed.json")) }
    }

    @After
    fun tearDown() {
        clearSession()
        server.stop()
    }

    private fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    private fun <V : View> all(view: View, type: Class<V>): List<V> = when {
        type.isInstance(view) -> listOf(type.cast(view)!!)
        view is ViewGroup -> (0 until view.childCount).flatMap { all(view.getChildAt(it), type) }
        else -> emptyList()
    }

    /** The main screen of the v2 organisation's user, signed in by typing, with its Dashboard tab picked. */
    private fun openDashboardTab(): MainActivity {
        val main = signInByTyping(server, V2_USER, V2_PASSWORD)
        val tabs = main.findViewById<TabLayout>(R.id.mainTabs)!!
        (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.single { it.text == "Dashboard" }.select()
        waitUntil { main.supportFragmentManager.findFragmentById(R.id.mainFragmentHost) is V2DashboardFragment }
        return main
    }

    /** The data behind the chart that a chart's web view was pointed at (the stand-in's chart of that URL). */
    private fun chartPoints(main: MainActivity, title: String): List<String> {
        val chart = all(main.window.decorView, DashboardChartView::class.java).single { (it.getChildAt(0) as TextView).text == title }
        val service = Uri.parse(shadowOf(chart.webView).lastLoadedUrl).getQueryParameter("serviceurl")!!
        val body = runBlocking { (API.newApiSource().get("/api/" + service.substringAfter("/api/")) as ResponseWrapper.Success).body.string() }
        return JsonParser.parseString(body).asJsonObject["data"].asJsonObject["chart"].asJsonObject["points"].asJsonArray
            .map { it.asJsonObject["label"].asString + ":" + it.asJsonObject["count"].asInt }
    }

    private fun loaded(main: MainActivity, title: String) = all(main.window.decorView, DashboardChartView::class.java)
        .any { (it.getChildAt(0) as TextView).text == title && it.webView?.let { web -> shadowOf(web).lastLoadedUrl } != null }

    @Test
    fun chartOnScreenLoadsWithTheSiteFilterAndAPickedTimelineRefiltersIt() {
        val main = openDashboardTab()
        val period = { main.findViewById<TextView>(com.cyvalix.mobile.fc_dashboard.R.id.current_time_period) }
        // The dashboard's user filter (site North Campus) holds: only the chiller work order.
        waitUntil { loaded(main, "Work orders by priority") && chartPoints(main, "Work orders by priority") == listOf("High:1") }
        assertEquals(View.VISIBLE, (period()!!.parent as View).visibility)
        assertEquals("This Month", period()!!.text.toString())
        (period()!!.parent as View).performClick()
        waitUntil { main.supportFragmentManager.findFragmentByTag(TimelineFilterSheet::class.java.simpleName) != null }
        val sheet = main.supportFragmentManager.findFragmentByTag(TimelineFilterSheet::class.java.simpleName) as DialogFragment
        all(sheet.requireView(), TextView::class.java).single { it.text == "Last year" }.performClick()
        waitUntil { chartPoints(main, "Work orders by priority").isEmpty() }
        assertEquals("Last year", period()!!.text.toString().substringBefore(" · "))
    }

    @Test
    fun switchingToATabbedDashboardLoadsItsFirstTabsChart() {
        val main = openDashboardTab()
        waitUntil { loaded(main, "Work orders by priority") }
        all(main.window.decorView, TextView::class.java).single { it.text == "Operations" }.performClick()
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        list.performItemClick(null, (0 until list.adapter.count).single { list.adapter.getItem(it) == "Field Service" }, 0)
        waitUntil { loaded(main, "Appointments by status") }
        assertEquals(setOf("Dispatched:1", "En Route:1"), chartPoints(main, "Appointments by status").toSet())
    }
}
