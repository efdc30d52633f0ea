package com.cyvalix.mobile.cyvalixPortal.fsm.pages

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import com.cyvalix.mobile.cyvalixCore.api.API
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.fsm.serviceAppointment.ServiceAppointmentFragment
import com.cyvalix.mobile.cyvalixPortal.fsm.serviceAppointment.domain.ServiceAppointmentSummaryWidget
import com.cyvalix.mobile.cyvalixPortal.stateflow.startStandIn
import com.cyvalix.mobile.fc_base.fcWidget.model.WidgetModifier
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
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
    private val server = startStandIn()

    @After
    fun stop() = server.stop()

    @Test
    fun appointmentRowOpensItsTabs() {
        val page = openFromTab("serviceAppointment", "Appointments", "HVAC visit 1")
        val tabs = listOf("Summary", "Service Task", "Plans", "Actuals", "Time Sheet", "Trip", "History")
        pump({ composeTexts(page.window.decorView) }) { composeTexts(page.window.decorView).containsAll(tabs) }
    }

    /** The header card (ServiceAppointmentSummaryWidget) of the page that the row opens, on that page's data. */
    private fun header(row: String): ServiceAppointmentSummaryWidget {
        val page = openFromTab("serviceAppointment", "Appointments", row)
        val fragment = page.supportFragmentManager.fragments.filterIsInstance<ServiceAppointmentFragment>().single()
        return ServiceAppointmentSummaryWidget(page, Intent().putExtra("NAVIGATOR", fragment.navigator), fragment.observer, fragment, fragment)
            .apply { initialize(WidgetModifier(id = 3)) }
    }

    private fun ServiceAppointmentSummaryWidget.waitFor(vararg text: String) = pump({ texts(getView()) }) { texts(getView()).containsAll(text.toList()) }

    /** Taps the header's button (a secondary one through More), waits for the status it leads to and reloads the buttons as the page does. */
    private fun ServiceAppointmentSummaryWidget.tap(button: String, status: String? = null) {
        val secondary = button == "Pause"
        waitFor(if (secondary) "More" else button)
        viewsWithText(getView(), if (secondary) "More" else button).single().performClick()
        if (secondary) ShadowPopupMenu.getLatestPopupMenu().let { shadowOf(it).onMenuItemClickListener.onMenuItemClick(it.menu.getItem(0)) }
        status?.let { waitFor(it); refresh() }
    }

    private fun status(module: String, id: Long) = runBlocking {
        val body = (API.newApiSource().get("/vendor/api/v3/modules/$module/$id") as ResponseWrapper.Success).body.string()
        JsonParser.parseString(body).asJsonObject["data"].asJsonObject[module].asJsonObject["status"].asJsonObject["displayName"].asString
    }

    @Test
    fun headerShowsTheAppointmentAndItsButtons() {
        header("HVAC visit 1").waitFor("SA-711", "Dispatched", "HVAC visit 1", "Start Trip", "Start Work")
    }

    @Test
    fun workIsStartedPausedResumedAndCompleted() {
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
        shown.distinct().single { it.isShowing && it.findViewById<View>(R.id.cancel_tv) != null }
    }

    @Test
    fun completingWithOpenTasksAsksFirst() {
        val header = header("HVAC visit 1")
        header.tap("Start Work", "In Progress")
        header.tap("Complete")
        alert().findViewById<View>(R.id.cancel_tv)!!.performClick()
        assertEquals("In Progress", status("serviceAppointment", 711))
        header.tap("Complete")
        alert().findViewById<View>(R.id.primary_action_tv)!!.performClick()
        header.waitFor("Completed")
        assertEquals(listOf("Completed", "Completed"), listOf(721L, 722L).map { status("serviceTask", it) })
    }
}
