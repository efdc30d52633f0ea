/*
 * Opens one service order from the Service Orders tab and checks that its header and all six
 * section tabs appear in the composed text. Because server is a field, every test method gets its
 * own backend server, and stop() ends it after each test.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.pages

import com.cyvalix.mobile.cyvalixPortal.stateflow.startStandIn
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A Service Orders row opens the order's page (SOPageDataSource, SOWidgetBuilder). */
@RunWith(RobolectricTestRunner::class)
class ServiceOrderPageTest {
    private val server = startStandIn()

    @After
    fun stop() = server.stop()

    @Test
    fun orderRowOpensItsTabsAndHeader() {
        val page = openFromTab("serviceOrder", "Service Orders", "Quarterly HVAC service")
            .waitFor("#701", "Quarterly HVAC service", "Scheduled", "Preferred Start Time")
        val tabs = listOf("Summary", "Service Task", "Service Appointment", "Plans", "Actuals", "History")
        // The second lambda is the condition being checked. It only needs every tab title to be
        // somewhere among the composed texts, so the order of the tabs is not checked.
        pump({ composeTexts(page.window.decorView) }) { composeTexts(page.window.decorView).containsAll(tabs) }
    }
}
