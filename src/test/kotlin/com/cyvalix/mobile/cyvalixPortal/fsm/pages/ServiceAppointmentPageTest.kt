package com.cyvalix.mobile.cyvalixPortal.fsm.pages

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import com.cyvalix.mobile.cyvalixPortal.stateflow.startStandIn
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Every text that the Compose views under view show (a page's tab titles). */
fun composeTexts(view: View): List<String> = when (view) {
    is ViewRootForTest -> view.semanticsOwner.getAllSemanticsNodes(false)
        .flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
    is ViewGroup -> (0 until view.childCount).flatMap { composeTexts(view.getChildAt(it)) }
    else -> emptyList()
}

/** An Appointments row opens the appointment's page (SAPageDataSource). */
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
}
