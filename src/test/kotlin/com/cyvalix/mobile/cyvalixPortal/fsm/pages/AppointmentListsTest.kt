package com.cyvalix.mobile.cyvalixPortal.fsm.pages

import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.cyvalix.mobile.cyvalixPortal.stateflow.startStandIn
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** An appointment's trips, time sheets and service tasks, from its Appointments row (SAWidgetBuilder's lists). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class AppointmentListsTest {
    private val server = startStandIn()

    @After
    fun stop() = server.stop()

    /** Taps the list row showing text; the sheet it opens, once it shows expected. */
    private fun FragmentActivity.openSheet(text: String, vararg expected: String) {
        var row = viewsWithText(window.decorView, text).first()
        while (row.parent !is RecyclerView) row = row.parent as View
        row.performClick()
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
}
