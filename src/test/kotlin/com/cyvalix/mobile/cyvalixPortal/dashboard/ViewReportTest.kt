/*
 * Checks that a report row on the Dashboard tab opens that report in ViewReportActivity, and that
 * picking another date range reloads it. The dashboard fragment is chosen by
 * AppUtil.getSupportedFragment for a Dashboard tab item and placed into MainActivity's content.
 * The report's range and data are read through report: it takes the web view's last loaded URL,
 * pulls the dateFilter out of the nested serviceurl, and asks the same server for that service's
 * points. The test reads the report once, picks a new range from the label's dialog, and waits
 * until the loaded URL carries the new operator.
 */
package com.cyvalix.mobile.cyvalixPortal.dashboard

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import backend.BackendServer
import com.cyvalix.mobile.cyvalixCore.api.API
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.model.WebTabItem
import com.cyvalix.mobile.cyvalixPortal.MainActivity
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.dashboard.activities.ViewReportActivity
import com.cyvalix.mobile.cyvalixPortal.stateflow.startStandIn
import com.cyvalix.mobile.cyvalixPortal.stateflow.waitUntil
import com.cyvalix.mobile.cyvalixPortal.util.AppUtil
import com.cyvalix.mobile.cyvalixPortal.webtab.model.WebTabRedirection
import com.google.gson.Gson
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
import org.robolectric.shadows.ShadowDialog

/** A report row of the main screen's Dashboard tab opens the report's chart, and its date filter reloads it. */
@RunWith(RobolectricTestRunner::class)
class ViewReportTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = startStandIn()
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Collects every TextView under view, including Button subclasses, without regard to
     * visibility.
     */
    private fun texts(view: View): List<TextView> = when (view) {
        is TextView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The date filter that the web view's report URL carries, and the stand-in's points at that URL. */
    private fun report(web: WebView): Pair<Int, List<String>> {
        // The web view's URL carries a serviceurl query parameter, which is itself a URL whose
        // dateFilter parameter holds JSON. The path after "/api/" is requested again from the API,
        // so the points come from the server the app uses. Returns the filter's operatorId paired
        // with entries of the form "label:count".
        val service = Uri.parse(shadowOf(web).lastLoadedUrl).getQueryParameter("serviceurl")!!
        val filter = JsonParser.parseString(Uri.parse(service).getQueryParameter("dateFilter")).asJsonObject
        val body = runBlocking { (API.newApiSource().get("/api/" + service.substringAfter("/api/")) as ResponseWrapper.Success).body.string() }
        val points = JsonParser.parseString(body).asJsonObject["data"].asJsonObject["report"].asJsonObject["points"].asJsonArray
        return filter["operatorId"].asInt to points.map { it.asJsonObject["label"].asString + ":" + it.asJsonObject["count"].asInt }
    }

    @Test
    fun aReportRowOpensTheReportAndAnotherDateRangeReloadsIt() {
        // The theme is set before setup so the activity inflates with a no-action-bar theme.
        val main = Robolectric.buildActivity(MainActivity::class.java).also { it.get().setTheme(R.style.AppTheme_NoActionBar) }.setup().get()
        // A Dashboard tab item built from JSON. commitNow places its fragment at once, so the view
        // exists when the wait begins.
        val tab = Gson().fromJson("""{"id":7,"type":7,"name":"Dashboard","route":"dashboard","modules":[]}""", WebTabItem::class.java)
        val dashboards = AppUtil.getSupportedFragment(tab, WebTabRedirection())!!
        main.supportFragmentManager.beginTransaction().replace(android.R.id.content, dashboards).commitNow()
        waitUntil { texts(dashboards.requireView()).any { it.text == "Work orders due" } }
        texts(dashboards.requireView()).single { it.text == "Work orders due" }.performClick()
        // Built from the intent that the row tap queued on main.
        val screen = Robolectric.buildActivity(ViewReportActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        assertEquals("Work orders due", screen.title)
        val web = screen.findViewById<WebView>(R.id.dateFilterWebView)!!
        // The report URL is loaded asynchronously, so the test waits for it.
        waitUntil { shadowOf(web).lastLoadedUrl != null }
        // This month: of the work orders due yesterday and tomorrow, at least one falls in it.
        val (thisMonth, due) = report(web)
        assertEquals(28, thisMonth)
        assertTrue(due.isNotEmpty())
        // The label opens a list dialog, and the item at position 5 is chosen.
        screen.findViewById<TextView>(R.id.dateFilterLabel)!!.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 5, 5L)
        // The web view loads a new URL. Once its operatorId is 45 the reload is done; that range
        // has no points, and the label reads Last year.
        waitUntil { report(web).first == 45 }
        assertEquals(emptyList<String>(), report(web).second)
        assertEquals("Last year", screen.findViewById<TextView>(R.id.dateFilterLabel)!!.text.toString())
    }
}
