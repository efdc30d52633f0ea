/*
 * Checks, under Robolectric and against the backend that startStandIn launches, that the FSM
 * dashboard fragment shows its widgets' records and reloads them on a local broadcast. Each test
 * builds a MainActivity and puts a fresh FsmDashboardFragment over android.R.id.content. It then
 * polls the whole window's TextViews until every expected string shows at once. The reload test
 * first posts a new appointment straight to the backend, so the new record can only appear if the
 * broadcast makes the widgets fetch again.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.dashboard

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import backend.BackendServer
import com.cyvalix.mobile.cyvalixCore.api.API
import com.cyvalix.mobile.cyvalixPortal.MainActivity
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.fsm.dashboard.ui.FsmDashboardFragment
import com.cyvalix.mobile.cyvalixPortal.stateflow.startStandIn
import java.time.Duration
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The FSM home tab (web tab type 15) shows the stand-in's home page widgets with their records. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class FsmDashboardFragmentTest {
    /**
     * Reassigned in setUp before each test and stopped in tearDown, so each test reads a freshly
     * started backend.
     */
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = startStandIn()
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Walks the view tree depth first and collects each TextView's text. Any other leaf view adds
     * nothing, so text drawn by Compose is not seen here.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun showHome(): MainActivity {
        val controller = Robolectric.buildActivity(MainActivity::class.java)
        // The theme is set on the activity before setup, so the views inflated during setup use
        // it.
        controller.get().setTheme(R.style.Form_MaterialAppTheme_NoActionBar)
        val activity = controller.setup().get()
        // commitNow attaches the fragment before this returns, so polling can begin at once.
        activity.supportFragmentManager.beginTransaction().replace(android.R.id.content, FsmDashboardFragment.getInstance()).commitNow()
        return activity
    }

    /**
     * Tries at most 150 times. Each round advances the main looper's clock by 20 ms and then
     * sleeps 30 ms of real time, so work on other threads can post its results. Returns true as
     * soon as every expected text is shown together, or false after about 4.5 s of sleeping.
     */
    private fun shows(activity: MainActivity, expected: List<String>): Boolean {
        repeat(150) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (texts(activity.window.decorView).containsAll(expected)) return true
            Thread.sleep(30)
        }
        return false
    }

    @Test
    fun homeTabListsTheAgentsAppointmentsTimeSheetsAndTrips() {
        val activity = showHome()
        // The failure message is the list of texts on screen when the assertion runs.
        assertTrue(texts(activity.window.decorView).toString(), shows(activity, listOf(
            "Service Appointments", "HVAC visit 1", "Time Sheets", "HVAC visit work", "Trips", "Trip to North Campus")))
    }

    @Test
    fun homeRefreshBroadcastReloadsTheWidgets() {
        val activity = showHome()
        assertTrue(shows(activity, listOf("HVAC visit 1")))
        runBlocking {
            // The record is created through the API rather than the screen, so the fragment is not
            // told about it. Only a reload can show it.
            API.newApiSource().post("/vendor/api/v3/modules/serviceAppointment",
                """{"data":{"name":"Chiller check"}}""".toRequestBody("application/json".toMediaType()))
        }
        // Sends the fragment's ARG_HOME_PAGE_REFRESH action through LocalBroadcastManager. The
        // next assertion passes only if the widgets fetch again and now list "Chiller check" next
        // to the old record.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(Intent(FsmDashboardFragment.ARG_HOME_PAGE_REFRESH))
        assertTrue(texts(activity.window.decorView).toString(), shows(activity, listOf("HVAC visit 1", "Chiller check")))
    }
}
