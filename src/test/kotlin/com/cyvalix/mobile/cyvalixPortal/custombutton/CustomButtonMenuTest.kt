/*
 * Opens CustomModuleActivity on service order 701 and triggers the custom-button menu item on its
 * CustomModuleFrag. It then waits for the CUSTOM_BUTTON_BOTTOM_SHEET fragment to show clickable
 * buttons. One test clicks the first button and polls the record on the server until its
 * description changes. The other clicks the map button and checks the ACTION_VIEW intent it
 * starts. Server replies and UI updates do not arrive in step with the test, so every check goes
 * through the local waitUntil, which keeps the main looper moving while it polls.
 */
package com.cyvalix.mobile.cyvalixPortal.custombutton

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.cyvalix.mobile.cyvalixCore.api.API
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixCustomButton.CyvalixCustomButtonView
import com.cyvalix.mobile.cyvalixPortal.pagebuilder.customModule.CustomModuleActivity
import com.cyvalix.mobile.cyvalixPortal.pagebuilder.customModule.CustomModuleFrag
import com.cyvalix.mobile.cyvalixPortal.stateflow.startStandIn
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.google.gson.JsonParser
import java.time.Duration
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
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenuItem

/** A service order page's menu lists the record's custom buttons; each runs its action. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class CustomButtonMenuTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() { server = startStandIn() }

    @After
    fun tearDown() = server.stop()

    /**
     * Polls done every 20 ms for up to 30 seconds and throws IllegalStateException on timeout.
     * Each round advances the main looper by 20 ms so posted and delayed work runs, then sleeps so
     * background threads can progress.
     */
    private fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    /**
     * Collects every TextView under view, depth first. The CyvalixCustomButtonView branch comes
     * before ViewGroup but recurses the same way.
     */
    private fun buttons(view: View): List<TextView> = when (view) {
        is CyvalixCustomButtonView -> (0 until view.childCount).flatMap { buttons(view.getChildAt(it)) }
        is TextView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { buttons(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Opens the page's menu as its custom-button item does and waits for the sheet's buttons. */
    private fun openMenu(): Pair<CustomModuleActivity, List<TextView>> {
        val intent = Intent(ApplicationProvider.getApplicationContext(), CustomModuleActivity::class.java)
            .putExtra("NAVIGATOR", Navigator("serviceOrder", 701))
        val activity = Robolectric.buildActivity(CustomModuleActivity::class.java, intent).setup().get()
        val page = activity.supportFragmentManager.fragments.filterIsInstance<CustomModuleFrag>().single()
        // The menu item is passed straight to onOptionsItemSelected as a RoboMenuItem, so no
        // options menu needs to be inflated.
        page.onOptionsItemSelected(RoboMenuItem(R.id.itemCustomButton))
        var shown = emptyList<TextView>()
        waitUntil {
            val sheet = page.childFragmentManager.findFragmentByTag("CUSTOM_BUTTON_BOTTOM_SHEET")?.view
            // Only views with click listeners count as buttons, so plain labels in the sheet are
            // left out. The list stays empty until the sheet's view exists.
            shown = sheet?.let { buttons(it) }.orEmpty().filter { it.hasOnClickListeners() }
            shown.isNotEmpty()
        }
        return activity to shown
    }

    private fun description() = runBlocking {
        // Reads the record straight from the API, not from the page, so the check sees what the
        // server stored.
        val body = (API.newApiSource().get("/vendor/api/v3/modules/serviceOrder/701") as ResponseWrapper.Success).body.string()
        // Returns null when the record has no description field.
        JsonParser.parseString(body).asJsonObject["data"].asJsonObject["serviceOrder"].asJsonObject["description"]?.asString
    }

    @Test
    fun aButtonRunsItsActionOnTheRecordAndOneWhoseCriteriaFailIsHidden() {
        val (_, shown) = openMenu()
        // Only the two buttons whose criteria pass are listed, in this order.
        assertEquals(listOf("Escalate", "Find on map"), shown.map { it.text.toString() })
        shown.first().performClick()
        // The action changes the record on the server, and polling ends once the stored
        // description holds the new text.
        waitUntil { description() == "Escalated to the vendor manager" }
    }

    @Test
    fun aConfiguredButtonOpensItsUrlWithTheRecordsValuesInPlace() {
        val (activity, shown) = openMenu()
        shown.single { it.text == "Find on map" }.performClick()
        var started: Intent? = null
        // nextStartedActivity removes the intent it returns, so it is kept in started on the round
        // that finds it.
        waitUntil { started = shadowOf(activity).nextStartedActivity; started != null }
        assertEquals(Intent.ACTION_VIEW, started!!.action)
        // The record's value fills the URL's q parameter. The full data string is the failure
        // message.
        assertTrue(started!!.dataString, started!!.dataString!!.endsWith("q=Quarterly HVAC service"))
    }
}
