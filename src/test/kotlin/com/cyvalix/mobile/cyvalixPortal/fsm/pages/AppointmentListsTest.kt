/*
 * Drives the lists on an appointment's page, which is opened from the Appointments row "HVAC visit
 * 1" on a chosen page tab through openFromTab. Tests wait for the tab's rows, then either tap a
 * row and wait for the DialogFragment sheet it opens, or add a record. Adding goes through the
 * tab's + button and the create form filled by submitForm, and the stored record is then read back
 * through records. Changes reach the screen only through pump polling, so every check waits rather
 * than reading once.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.pages

import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.cyvalix.mobile.cyvalixPortal.stateflow.startStandIn
import android.app.Activity
import android.content.Intent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** An appointment's trips, time sheets and service tasks, from its Appointments row (SAWidgetBuilder's lists). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class AppointmentListsTest {
    /**
     * Started as the class is instantiated. JUnit makes one instance per test, so each test gets
     * its own server, stopped afterwards.
     */
    private val server = startStandIn()

    @After
    fun stop() = server.stop()

    /** Taps the list row showing text; the sheet it opens, once it shows expected. */
    private fun FragmentActivity.openSheet(text: String, vararg expected: String) {
        var row = viewsWithText(window.decorView, text).first()
        // Climbs from the matched TextView to the RecyclerView's direct child, so the click
        // reaches the row's own listener.
        while (row.parent !is RecyclerView) row = row.parent as View
        row.performClick()
        // A lambda, re-evaluated on every poll, because the sheet's fragment and dialog exist only
        // after the click has been processed.
        val sheet = { supportFragmentManager.fragments.filterIsInstance<DialogFragment>().firstOrNull()?.dialog?.window?.decorView }
        pump({ sheet()?.let(::shown).orEmpty() }) { sheet()?.let(::shown)?.containsAll(expected.toList()) == true }
    }

    private fun page(tab: String) = openFromTab("serviceAppointment", "Appointments", "HVAC visit 1", tab)

    @Test
    fun tripTabListsTheTripsAndATripOpensItsPage() {
        page("trip").open("TR-731", "TR-730").openSheet("TR-731", "Trip to North Campus", "12.4")
    }

    @Test
    fun timeSheetTabListsTheTimeSheetsAndOneShowsItsTasks() {
        page("timesheet").open("TS-741", "TS-740", "Stop")
            .openSheet("TS-741", "HVAC visit work", "Inspect compressor", "Replace filters", "Check pressure and noise")
    }

    @Test
    fun serviceTaskTabListsTheAppointmentsTasks() {
        page("Service Task").open("Inspect compressor", "Replace filters", "Start Work")
    }

    @Test
    fun aServiceTaskRowOpensItsTaskSheet() {
        page("Service Task").open("Inspect compressor").openSheet("Inspect compressor", "Inspect compressor", "Check pressure and noise")
    }

    /** The list's + on the tab (the page's button, then the list's); the form it opens, filled; the row once the list shows it. */
    private fun FragmentActivity.add(button: String, name: String) {
        tap("+")
        tap(button)
        // Waits until the form has been started for a result. The peek leaves it queued for the
        // next line to take.
        pump { shadowOf(this).peekNextStartedActivityForResult() != null }
        val form = shadowOf(this).nextStartedActivityForResult
        submitForm(form.intent, typed = mapOf("Name" to name))
        // Hands RESULT_OK back to the page as if the form had closed. This runs after submitForm
        // has already stored the record, so the list's reload can find it.
        shadowOf(this).receiveResult(form.intent, Activity.RESULT_OK, Intent())
        open(name)
    }

    @Test
    fun aTimeSheetIsAddedAndOneIsStopped() {
        val page = page("timesheet").open("TS-741", "Stop")
        page.add("Time Sheet", "Night check")
        // The new time sheet must be linked to appointment id 711, the id the test expects for the
        // "HVAC visit 1" row's record.
        assertEquals(711L, records("timeSheet").single { it["name"].asString == "Night check" }["serviceAppointment"].asJsonObject["id"].asLong)
        // The new time sheet is in progress too: TS-741's own Stop.
        fun row(): View { var row = viewsWithText(page.window.decorView, "TS-741").first(); while (row.parent !is RecyclerView) row = row.parent as View; return row }
        // single fails if TS-741's row shows no Stop or more than one.
        viewsWithText(row(), "Stop").single().performClick()
        // Waits for the backend's status first, then for the screen, so a screen that lags behind
        // the store still passes once it catches up.
        pump { records("timeSheet").single { it["id"].asLong == 741L }["status"].asJsonObject["displayName"].asString == "Completed" }
        // shown lays the lists out again on every poll, so the row loses its Stop button only
        // after the list has rebound.
        pump({ shown(page.window.decorView) }) { shown(page.window.decorView).let { viewsWithText(row(), "Stop").isEmpty() } }
    }

    @Test
    fun aTripIsAddedFromTheTab() {
        val page = page("trip").open("TR-731")
        page.add("Trip", "Trip to West Yard")
        assertEquals(711L, records("trip").single { it["name"].asString == "Trip to West Yard" }["serviceAppointment"].asJsonObject["id"].asLong)
    }
}
