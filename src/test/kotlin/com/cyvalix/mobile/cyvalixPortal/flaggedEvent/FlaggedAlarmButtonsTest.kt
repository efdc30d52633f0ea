/*
 * Checks the button bar of a flagged alarm's page, reached by tapping a row in the Flagged Alarms
 * tab. tap waits until a view with the given text exists and clicks the first one; popup returns
 * the latest dialog's view tree; more picks an item from the More menu. After each action the test
 * waits on alarm, which reads the alarm's summary through FcSummaryRepo, to confirm the server's
 * state. One alarm is taken into custody, gets a work order and is closed with a reason; the other
 * is refused closure because no reason was ticked.
 */
package com.cyvalix.mobile.cyvalixPortal.flaggedEvent

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import com.cyvalix.mobile.cyvalixPortal.fsm.pages.openFromTab
import com.cyvalix.mobile.cyvalixPortal.fsm.pages.pump
import com.cyvalix.mobile.cyvalixPortal.fsm.pages.texts
import com.cyvalix.mobile.cyvalixPortal.fsm.pages.viewsWithText
import com.cyvalix.mobile.cyvalixPortal.fsm.pages.waitFor
import com.cyvalix.mobile.cyvalixPortal.stateflow.startStandIn
import com.cyvalix.mobile.fc_base.fcWidget.CacheDataWrapper
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.cyvalix.mobile.fc_module_android.data.repos.FcSummaryRepo
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast

/** A Flagged Alarms row opens the alarm's page, whose buttons take custody, act and close. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class FlaggedAlarmButtonsTest {
    private val server = startStandIn()

    @After
    fun stop() = server.stop()

    /**
     * Reads the summary of the flaggedAlarm record with the given id. A non-Success answer throws
     * at the cast.
     */
    private fun alarm(id: Long) = runBlocking {
        val summary = FcSummaryRepo.getInstance().getSummary(Navigator("flaggedAlarm", id)) as CacheDataWrapper.Success
        JsonParser.parseString(summary.body).asJsonObject
    }

    /**
     * Waits until root shows a view with exactly this text, then clicks the first match.
     */
    private fun tap(root: View, text: String) {
        pump({ texts(root) }) { viewsWithText(root, text).isNotEmpty() }
        viewsWithText(root, text).first().performClick()
    }

    /**
     * The view tree of the most recently shown dialog. A dialog with no window throws.
     */
    private fun popup(): View = ShadowDialog.getLatestDialog().window!!.decorView

    /** The item named text of the button bar's More menu. */
    private fun more(page: Activity, text: String) {
        tap(page.window.decorView, "More")
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        // Picks the first item titled text and fires the menu's listener directly through its
        // shadow.
        val item = (0 until menu.menu.size()).map { menu.menu.getItem(it) }.first { it.title == text }
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(item)
    }

    @Test
    fun custodyThenAWorkOrderThenCloseWithAReason() {
        val page = openFromTab("flaggedAlarm", "Flagged Alarms", "Chiller 1 high discharge pressure")
        tap(page.window.decorView, "Take Custody")
        // "Take Action" appearing shows that custody was taken, and then the server should read
        // Under Custody.
        page.waitFor("Take Action")
        assertEquals("Under Custody", alarm(781)["statusDisplayName"].asString)

        tap(page.window.decorView, "Take Action")
        // The action dialog holds a hint line and the actions to choose from.
        val actions = popup()
        assertTrue(texts(actions).toString(), texts(actions).containsAll(
            listOf("Check the condenser fan and the refrigerant charge first.", "Create Work Order", "Inhibit")))
        tap(actions, "Create Work Order")
        // Creating a work order adds a workorder field to alarm 781.
        pump { alarm(781).has("workorder") }

        more(page, "Close")
        val close = popup()
        (viewsWithText(close, "False alarm").first() as CheckBox).isChecked = true
        tap(close, "Close")
        pump { alarm(781)["status"].asString == "closed" }
        assertEquals("[\"False alarm\"]", alarm(781)["closeIssueValues"].toString())
    }

    @Test
    fun closingWithoutAReasonIsRefused() {
        val page = openFromTab("flaggedAlarm", "Flagged Alarms", "Lift 2 door fault loop")
        more(page, "Close")
        val close = popup()
        // The close dialog shows a note about when closing is allowed.
        assertTrue(texts(close).contains("Close only once the reading is back in range."))
        // No reason is ticked, so a toast asks for one and alarm 782 stays inProgress.
        tap(close, "Close")
        pump { ShadowToast.getTextOfLatestToast() == "Choose a reason to close the alarm" }
        assertEquals("inProgress", alarm(782)["status"].asString)
    }
}
