/*
 * Tests the appointment page opened from an Appointments row. It checks the page's tab titles,
 * then builds single widgets by hand with the page fragment's navigator and observer: the summary
 * header, the trip overview and the time-sheet duration card. Tests tap the header's buttons and
 * follow the appointment's status through Start Work, Pause, Resume and Complete, through the
 * open-tasks dialog, and through starting and ending a trip with simulated GPS fixes. Outcomes are
 * read back from the backend through the API. Also defines composeTexts, which reads the text of
 * Compose semantics nodes and which the shared route helpers use too.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.pages

import android.Manifest
import android.app.Application
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import com.cyvalix.mobile.cyvalixCore.api.API
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.cyvalixSummaryWidget.activity.SummaryWidgetActivity
import com.cyvalix.mobile.cyvalixPortal.fsm.serviceAppointment.ServiceAppointmentFragment
import com.cyvalix.mobile.cyvalixPortal.fsm.serviceAppointment.domain.ServiceAppointmentSummaryWidget
import com.cyvalix.mobile.cyvalixPortal.fsm.timeSheet.durationCard.TSDurationCardWidget
import com.cyvalix.mobile.cyvalixPortal.fsm.trip.summary.widgets.domain.TripOverviewWidget
import com.cyvalix.mobile.cyvalixPortal.stateflow.FusedLocationStandIn
import com.cyvalix.mobile.cyvalixPortal.stateflow.freshWorkManager
import com.cyvalix.mobile.cyvalixPortal.stateflow.startStandIn
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_base.fcWidget.FcWidget
import com.cyvalix.mobile.fc_base.fcWidget.model.WidgetModifier
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu

/** Every text that the Compose views under view show (a page's tab titles). */
fun composeTexts(view: View): List<String> = when (view) {
    is ViewRootForTest -> view.semanticsOwner.getAllSemanticsNodes(false)
        .flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
    is ViewGroup -> (0 until view.childCount).flatMap { composeTexts(view.getChildAt(it)) }
    else -> emptyList()
}

/** An Appointments row opens the appointment's page (SAPageDataSource), with its header card and buttons. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class ServiceAppointmentPageTest {
    /**
     * Made once per test instance and stopped after each test.
     */
    private val server = startStandIn()

    @After
    fun stop() = server.stop()

    @Test
    fun appointmentRowOpensItsTabs() {
        val page = openFromTab("serviceAppointment", "Appointments", "HVAC visit 1")
        val tabs = listOf("Summary", "Service Task", "Plans", "Actuals", "Time Sheet", "Trip", "History")
        // Tab titles are drawn by Compose, so only composeTexts can find them.
        pump({ composeTexts(page.window.decorView) }) { composeTexts(page.window.decorView).containsAll(tabs) }
    }

    /** A widget of the page that the row opens, made as the page makes it (its record, observer and handlers). */
    private fun <W : FcWidget<*>> onPage(row: String, id: Long, make: (FragmentActivity, Intent, BaseLifecycleObserver, ServiceAppointmentFragment) -> W): W {
        val page = openFromTab("serviceAppointment", "Appointments", row)
        // single fails unless exactly one ServiceAppointmentFragment is attached to the page.
        val fragment = page.supportFragmentManager.fragments.filterIsInstance<ServiceAppointmentFragment>().single()
        // The widget is built apart from the page's own layout but gets the page's navigator in
        // its intent, plus the fragment's observer and the fragment as handler, then is
        // initialized with the caller's id.
        return make(page, Intent().putExtra("NAVIGATOR", fragment.navigator), fragment.observer, fragment).apply { initialize(WidgetModifier(id = id)) }
    }

    private fun header(row: String) = onPage(row, 3) { page, intent, observer, fragment -> ServiceAppointmentSummaryWidget(page, intent, observer, fragment, fragment) }

    /**
     * Polls the widget's own view, not the window, because that view is never attached to the
     * page.
     */
    private fun FcWidget<*>.waitFor(vararg text: String) = pump({ texts(getView()!!) }) { texts(getView()!!).containsAll(text.toList()) }

    /** Taps the header's button (a secondary one through More), waits for the status it leads to and reloads the buttons as the page does. */
    private fun ServiceAppointmentSummaryWidget.tap(button: String, status: String? = null) {
        // Only Pause is reached through the More popup. Its first menu item is invoked straight
        // through the popup's listener.
        val secondary = button == "Pause"
        waitFor(if (secondary) "More" else button)
        viewsWithText(getView(), if (secondary) "More" else button).single().performClick()
        if (secondary) ShadowPopupMenu.getLatestPopupMenu().let { shadowOf(it).onMenuItemClickListener.onMenuItemClick(it.menu.getItem(0)) }
        // With no status given, the tap is not followed by waiting or refresh, for taps whose
        // outcome is a dialog.
        status?.let { waitFor(it); refresh() }
    }

    private fun status(module: String, id: Long) = runBlocking {
        // Reads the record by id and returns its status displayName.
        val body = (API.newApiSource().get("/vendor/api/v3/modules/$module/$id") as ResponseWrapper.Success).body.string()
        JsonParser.parseString(body).asJsonObject["data"].asJsonObject[module].asJsonObject["status"].asJsonObject["displayName"].asString
    }

    @Test
    fun headerShowsTheAppointmentAndItsButtons() {
        val header = header("HVAC visit 1")
        header.waitFor("SA-711", "Dispatched", "HVAC visit 1", "Start Trip", "Start Work")
        header.getView().requireViewById<View>(R.id.viewmore).performClick()
        // The header's viewmore opens SummaryWidgetActivity.
        assertEquals(SummaryWidgetActivity::class.java.name, shadowOf(header.contextFA).nextStartedActivity.component!!.className)
    }

    private fun create(module: String, data: String) = runBlocking {
        API.newApiSource().post("/vendor/api/v3/modules/$module", """{"data":$data}""".toRequestBody("application/json".toMediaType()))
    }

    @Test
    fun timeSheetAndTripOverviewsTotalTheAppointmentsRecords() {
        val hour = 3_600_000L
        // Start is five hours back, so every record below has already ended. Two trips of 0.5 h
        // and 1 h give "1h 30m" and 3.25 + 2.25 = "5.50 km".
        val start = System.currentTimeMillis() - 5 * hour
        create("trip", """{"name":"Out","serviceAppointment":712,"startTime":$start,"endTime":${start + hour / 2},"tripDistance":3.25}""")
        create("trip", """{"name":"Back","serviceAppointment":712,"startTime":${start + hour},"endTime":${start + 2 * hour},"tripDistance":2.25}""")
        // The one time sheet spans 2 h + 15 min, shown as "2h 15m".
        create("timeSheet", """{"name":"Visit","serviceAppointment":712,"startTime":$start,"endTime":${start + 2 * hour + hour / 4}}""")
        onPage("HVAC visit 2", 34) { page, intent, observer, fragment -> TripOverviewWidget(page, intent, observer, fragment, fragment) }
            .waitFor("Trips", "2", "5.50 km", "1h 30m")
        onPage("HVAC visit 2", 31) { page, intent, observer, fragment -> TSDurationCardWidget(page, intent, observer, fragment, fragment) }
            .waitFor("Time sheets", "1", "2h 15m")
    }

    @Test
    fun workIsStartedPausedResumedAndCompleted() {
        // Each tap waits for the next status, so the four steps run strictly in order.
        header("HVAC visit 2").run {
            tap("Start Work", "In Progress")
            tap("Pause", "On Hold")
            tap("Resume", "In Progress")
            tap("Complete", "Completed")
        }
    }

    /** The dialog that asks whether to complete the open tasks too, once shown. */
    private fun alert() = ShadowDialog.getShownDialogs().let { shown ->
        pump { shown.any { it.isShowing && it.findViewById<View>(R.id.cancel_tv) != null } }
        // distinct makes a dialog listed more than once count once, so single can still pick it.
        shown.distinct().single { it.isShowing && it.findViewById<View>(R.id.cancel_tv) != null }
    }

    @Test
    fun completingWithOpenTasksAsksFirst() {
        val header = header("HVAC visit 1")
        header.tap("Start Work", "In Progress")
        header.tap("Complete")
        // Cancelling leaves the appointment In Progress.
        alert().findViewById<View>(R.id.cancel_tv)!!.performClick()
        assertEquals("In Progress", status("serviceAppointment", 711))
        header.tap("Complete")
        // Confirming completes the appointment and also its tasks 721 and 722.
        alert().findViewById<View>(R.id.primary_action_tv)!!.performClick()
        header.waitFor("Completed")
        assertEquals(listOf("Completed", "Completed"), listOf(721L, 722L).map { status("serviceTask", it) })
    }

    /** Gives the device a GPS fix: what the fused location stand-in and the trip's own recording read. */
    private fun fix(lat: Double, lng: Double) = gps.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = lng; time = System.currentTimeMillis() })

    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    /**
     * The shadow of the system LocationManager that fix feeds and the trip's recording listens to.
     */
    private val gps get() = shadowOf(app.getSystemService(LocationManager::class.java)!!)

    /** The appointment's latest trip. */
    private fun trip(appointment: Long) = runBlocking {
        val body = (API.newApiSource().get("/vendor/api/v3/modules/serviceAppointment/$appointment/relatedList/trip") as ResponseWrapper.Success).body.string()
        // The highest id is taken as the latest trip.
        JsonParser.parseString(body).asJsonObject["data"].asJsonObject["trip"].asJsonArray.map { it.asJsonObject }.maxBy { it["id"].asLong }
    }

    @Test
    @Config(shadows = [FusedLocationStandIn::class])
    fun tripIsStartedAndEndedWhereTheDeviceIs() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // freshWorkManager runs before the header is built, for the background work that starting
        // a trip involves.
        freshWorkManager()
        val header = header("HVAC visit 1")
        fix(12.90, 77.60)
        header.tap("Start Trip", "En Route")
        assertEquals(12.90, trip(711)["startLocation"].asJsonObject["lat"].asDouble, 0.0)
        // Waits until the trip's recording has registered a GPS listener. A fix sent earlier would
        // be missed and the distance would come out straight.
        pump { gps.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isNotEmpty() }
        fix(12.95, 77.62)
        fix(13.00, 77.65)
        header.tap("End Trip", "Dispatched")
        val ended = trip(711)
        assertEquals(13.00, ended["endLocation"].asJsonObject["lat"].asDouble, 0.0)
        // 12.90,77.60 to 12.95,77.62 (recorded on the way, 5.97 km) to 13.00,77.65 (6.44 km); straight it would be 12.37 km.
        assertEquals(12.41, ended["tripDistance"].asDouble, 0.001)
    }

    @Test
    @Config(shadows = [FusedLocationStandIn::class])
    fun endingATripThatWasNotStartedIsRefused() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // A fix exists, but no trip of appointment 712 has been started from this test.
        fix(12.90, 77.60)
        val header = header("HVAC visit 2")
        header.tap("End Trip")
        pump { ShadowDialog.getLatestDialog()?.let { it.isShowing && "No trip of this record has been started." in texts(it.window!!.decorView) } == true }
        // After the refusal the appointment keeps its En Route status.
        assertEquals("En Route", status("serviceAppointment", 712))
    }
}
