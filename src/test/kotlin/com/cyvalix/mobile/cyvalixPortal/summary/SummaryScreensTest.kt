/*
 * Opens summary screens with a "NAVIGATOR" extra that names a module and record id, either
 * directly or through the activity that a module's fragment type starts when a row is tapped, and
 * waits until the expected texts appear before asserting. The template tests sign in, open a
 * template from a tab, click its config button, build the SingleLookupDialog it starts for a
 * result, and pass that dialog's result back to the template screen. They then check the toast and
 * the records the server holds. The server is started for each test and stopped after it, and
 * opened keeps the last screen so later lookups can reach it.
 */
package com.cyvalix.mobile.cyvalixPortal.summary

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.drillActivity.DrillDownActivity
import com.cyvalix.mobile.cyvalixPortal.list.ModuleFragmentFactory
import com.cyvalix.mobile.cyvalixCore.api.API
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixPortal.summary.inspectionTemplate.activities.SingleLookupDialog
import com.cyvalix.mobile.facilioutil.utilities.get
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import okhttp3.RequestBody.Companion.toRequestBody
import org.robolectric.shadows.ShadowToast
import com.cyvalix.mobile.cyvalixPortal.fsm.pages.openRowOfTab
import com.cyvalix.mobile.cyvalixPortal.stateflow.signInByTyping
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
    /**
     * Set by open and runTemplate so a test can reach the screen after the helper returns; because
     * it is lateinit, reading it before either helper has run throws.
     */
    private lateinit var opened: Activity

    @Before
    fun setUp() { server = startStandIn() }

    @After
    fun tearDown() = server.stop()

    /**
     * Takes the activity through its full start-up lifecycle, waits until the until condition
     * accepts the texts under the content root, then reads the texts again and returns them.
     */
    private fun <T : Activity> open(cls: Class<T>, module: String, id: Long, until: (List<String>) -> Boolean): List<String> {
        val intent = Intent(ApplicationProvider.getApplicationContext(), cls).putExtra("NAVIGATOR", Navigator(module, id))
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        opened = activity
        val root = activity.findViewById<View>(android.R.id.content)!!
        waitUntil { until(texts(root)) }
        return texts(root)
    }

    /** Taps a row of the module's tab (its FragmentType's route) and opens the screen that the row starts. */
    private fun openFromRow(module: String, id: Long, until: (List<String>) -> Boolean): List<String> {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Calls the same item-click route a list row uses, with position 0, on a plain
        // FragmentActivity host; Robolectric records the started intent instead of launching it,
        // so the next line can read which screen the row chose.
        ModuleFragmentFactory.getFragmentType(module).onItemClick(host, Navigator(module, id), 0)
        val intent = shadowOf(host).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        return open(Class.forName(intent.component!!.className) as Class<Activity>, module, id, until)
    }

    /**
     * Collects every TextView's text depth-first, in child order; Buttons are TextViews, so their
     * labels count too, and other leaf views add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun workOrderSummaryShowsTitleAndFields() {
        // The body text appearing is the sign that the record has loaded; the title and the number
        // are checked after it.
        val shown = open(WOSummaryActivity::class.java, "workorder", 301) { "Supply water at 14C." in it }
        assertTrue(shown.toString(), "Chiller not cooling" in shown)
        assertTrue(shown.toString(), "#301" in shown)
    }

    @Test
    fun dealSummaryShowsTheDealCard() {
        val shown = openFromRow("dealsandoffers", 831) { "Cafe Mocha" in it }
        assertTrue(shown.toString(), "20% off coffee" in shown)
        assertTrue(shown.toString(), "Active" in shown)
        // Only the prefix is fixed, because the date that follows depends on the record.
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
        // Searches only rows that are already bound as children, and single() fails if no row or
        // more than one row shows "Chiller 1".
        val row = (0 until fields.childCount).map { fields.getChildAt(it) }.single { "Chiller 1" in texts(it) }
        row.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(DrillDownActivity::class.java.name, started.component!!.className)
        assertEquals("asset", started.getBundleExtra("Bundle")!!.getString("moduleName"))
        // The drill-down target travels in a "Bundle" extra that holds the lookup's module name
        // and record id, here asset 21.
        assertEquals(21L, started.getBundleExtra("Bundle")!!.getLong("recordId"))
    }

    @Test
    fun announcementRowShowsTheAnnouncementCard() {
        // Waits for the title and the Category label together, so that both are present before the
        // assertions run.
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
        // The check also requires that "Free trial week" is absent from this screen.
        assertTrue(shown.toString(), "Free trial week" !in shown)
    }

    @Test
    fun assetRowShowsItsMaintenance() {
        // Lift 2's one work order (302) is open and unplanned: it counts once, under unplanned.
        val shown = openFromRow("asset", 22) { "Unplanned: 1 open, 0 closed" in it && "Lift 2" in it }
        assertTrue(shown.toString(), "Planned: 0 open, 0 closed" in shown)
    }

    @Test
    fun inspectionRowShowsItsQAPagesPageByPage() {
        val shown = openFromRow("inspectionResponse", 881) { "1. Is the fan guard fitted?" in it }
        assertTrue(shown.toString(), "Yes" in shown && "Page 1 of 2" in shown && "Safety" in shown)
        // The next-page click replaces the shown questions, so the wait below looks for page 2's
        // first question before asserting on that page.
        opened.findViewById<View>(R.id.qaNext)!!.performClick()
        val root = opened.findViewById<View>(android.R.id.content)!!
        waitUntil { "1. Supply water temperature (C)" in texts(root) }
        assertTrue(texts(root).toString(), "7" in texts(root) && "Page 2 of 2" in texts(root) && "Performance" in texts(root))
    }

    @Test
    fun inductionRowShowsItsQAPage() {
        val shown = openFromRow("inductionResponse", 891) { "1. Where is the assembly point?" in it }
        assertTrue(shown.toString(), "Car park" in shown && "Page 1 of 1" in shown)
        // With only one page, the page navigation is hidden.
        assertEquals(View.GONE, opened.findViewById<View>(R.id.qaNavigation)!!.visibility)
        val conduct = opened.findViewById<android.widget.Button>(R.id.configButton)!!
        // The conduct button is waited on separately, because it can become visible after the
        // questions are shown.
        waitUntil { conduct.visibility == View.VISIBLE }
        assertEquals("Conduct Induction", conduct.text.toString())
    }

    /**
     * Opens the template's row of its tab on the main screen and runs it from its config card, picking the lookup's
     * row (or none), or cancelling the lookup (cancel); answers the toast shown (null: none).
     */
    private fun runTemplate(tab: String, name: String, pick: Int?, cancel: Boolean = false): String? {
        // Signs in again on every call and keeps the template screen in opened, so the result step
        // below can target it.
        opened = openRowOfTab(signInByTyping(server, "alex@vendor.example", "vendor123"), tab, name)
        waitUntil { "Execute Trigger" in texts(opened.findViewById(android.R.id.content)!!) }
        opened.findViewById<View>(R.id.configButton)!!.performClick()
        // The config button starts the lookup for a result; Robolectric records that request, and
        // the dialog activity is built here from its intent.
        val request = shadowOf(opened).nextStartedActivityForResult
        val dialog = Robolectric.buildActivity(SingleLookupDialog::class.java, request.intent).setup().get()
        val list = dialog.findViewById<ListView>(R.id.lookupList)!!
        waitUntil { list.adapter != null }
        // Checks the row at that position; null leaves every row unchecked.
        pick?.let { list.setItemChecked(it, true) }
        // A back press cancels the lookup; otherwise the lookup button submits the current choice.
        if (cancel) dialog.onBackPressedDispatcher.onBackPressed() else dialog.findViewById<View>(R.id.lookupButton)!!.performClick()
        // Hands the dialog's result code and data back to the template screen, as the system would
        // on return, along with the original request intent.
        shadowOf(opened).receiveResult(request.intent, shadowOf(dialog).resultCode, shadowOf(dialog).resultIntent)
        // A cancelled lookup is not waited on, and the cancel test then expects no toast at all.
        if (!cancel) waitUntil { ShadowToast.getTextOfLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun inspectionTemplateRunsForThePickedSite() {
        // Lookup row 1 is the site the test picks.
        assertEquals("Template run for the site", runTemplate("Inspection Templates", "Chiller checklist", 1))
        val made = runBlocking { (API.newApiSource().get("/vendor/api/v3/modules/inspectionResponse/view/all") as ResponseWrapper.Success).body.string() }
        val records = JsonParser.parseString(made)["data"]["inspectionResponse"].asJsonArray
        // Two responses are expected after the run, and the last one has template 871 as its
        // parent.
        assertEquals(2, records.size())
        assertEquals(871L, records.last()["parent"]["id"].asLong)
    }

    @Test
    fun inspectionTemplateOfSomeSitesOffersOnlyThoseSites() {
        val main = signInByTyping(server, "alex@vendor.example", "vendor123")
        // Limits template 871 to site 2 through the server API before the template screen opens,
        // so the screen loads the narrowed site list.
        runBlocking { API.newApiSource().patch("/vendor/api/v3/modules/inspectionTemplate/871", """{"data":{"siteApplyTo":false,"sites":[{"id":2}]}}""".toRequestBody()) }
        opened = openRowOfTab(main, "Inspection Templates", "Chiller checklist")
        waitUntil { "All sites" in texts(opened.findViewById(android.R.id.content)!!) }
        opened.findViewById<View>(R.id.configButton)!!.performClick()
        val dialog = Robolectric.buildActivity(SingleLookupDialog::class.java, shadowOf(opened).nextStartedActivityForResult.intent).setup().get()
        val list = dialog.findViewById<ListView>(R.id.lookupList)!!
        waitUntil { list.adapter != null }
        // Only the one configured site is offered as a lookup row.
        assertEquals(listOf("Harbour Tower"), (0 until list.adapter.count).map { list.adapter.getItem(it) })
    }

    /**
     * Counts the inductionResponse records the server holds, so tests can check whether a run
     * created one.
     */
    private fun inductions() = runBlocking {
        val made = (API.newApiSource().get("/vendor/api/v3/modules/inductionResponse/view/all") as ResponseWrapper.Success).body.string()
        JsonParser.parseString(made)["data"]["inductionResponse"].asJsonArray.size()
    }

    @Test
    fun inductionTemplateWithNoSitePickedRunsNothing() {
        assertEquals("Pick a site to run the template for", runTemplate("Induction Templates", "Site rules induction", null))
        // The count stays at one, the same as before the template was opened.
        assertEquals(1, inductions())
    }

    @Test
    fun inductionTemplateWhosePickerIsCancelledRunsNothing() {
        assertEquals(null, runTemplate("Induction Templates", "Site rules induction", 0, cancel = true))
        assertEquals(1, inductions())
    }

    @Test
    fun unknownRecordEndsTheScreen() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), SummaryActivity::class.java)
            .putExtra("NAVIGATOR", Navigator("workorder", 999999))
        val activity = Robolectric.buildActivity(SummaryActivity::class.java, intent).setup().get()
        // The unknown id makes the screen show an alert; after its positive button is clicked,
        // idling the main looper runs the queued work before isFinishing is checked.
        waitUntil { ShadowAlertDialog.getLatestDialog() != null }
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(activity.isFinishing)
    }
}
