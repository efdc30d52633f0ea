package com.cyvalix.mobile.fc_dashboard.dashboard

import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import backend.BackendServer
import com.cyvalix.mobile.cyvalixCore.api.API
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixPortal.MainActivity
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.stateflow.startStandIn
import com.cyvalix.mobile.fc_dashboard.chart.DashboardChartView
import com.cyvalix.mobile.fc_dashboard.timelineFilter.TimelineFilterSheet
import com.cyvalix.mobile.cyvalixCore.model.WebTabItem
import com.cyvalix.mobile.cyvalixPortal.util.AppUtil
import com.cyvalix.mobile.cyvalixPortal.webtab.model.WebTabRedirection
import com.google.gson.Gson
import com.google.gson.JsonParser
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The main screen's Dashboard tab of a v2 org: its charts load once on screen and follow the timeline picked. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class DashboardTabTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = startStandIn()
        CyvalixUtil.getInstance().orgPreference.orgGroupName = "v2"
    }

    @After
    fun tearDown() {
        CyvalixUtil.getInstance().orgPreference.orgGroupName = ""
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

    /** The main screen with its Dashboard tab open, the screen AppUtil picks for a dashboard tab. */
    private fun openDashboardTab(): MainActivity {
        val controller = Robolectric.buildActivity(MainActivity::class.java)
        controller.get().setTheme(R.style.AppTheme_NoActionBar)
        val main = controller.setup().get()
        val tab = Gson().fromJson("""{"id":7,"type":7,"name":"Dashboard","route":"dashboard","modules":[]}""", WebTabItem::class.java)
        val fragment = AppUtil.getSupportedFragment(tab, WebTabRedirection())!!
        main.supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commitNow()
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
}
