package com.cyvalix.mobile.cyvalixPortal.summary

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.cyvalix.mobile.cyvalixPortal.stateflow.startStandIn
import com.cyvalix.mobile.cyvalixPortal.stateflow.waitUntil
import com.cyvalix.mobile.cyvalixPortal.summary.activities.DealsSummaryActivity
import com.cyvalix.mobile.cyvalixPortal.summary.defaultSummary.SummaryActivity
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.activities.WOSummaryActivity
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper

/** A list row's tap opens its summary screen with "NAVIGATOR"; the screen shows the stand-in's record. */
@RunWith(RobolectricTestRunner::class)
class SummaryScreensTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() { server = startStandIn() }

    @After
    fun tearDown() = server.stop()

    private fun <T : Activity> open(cls: Class<T>, module: String, id: Long, until: (List<String>) -> Boolean): List<String> {
        val intent = Intent(ApplicationProvider.getApplicationContext(), cls).putExtra("NAVIGATOR", Navigator(module, id))
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        val root = activity.findViewById<View>(android.R.id.content)!!
        waitUntil { until(texts(root)) }
        return texts(root)
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun workOrderSummaryShowsTitleAndFields() {
        val shown = open(WOSummaryActivity::class.java, "workorder", 301) { "Supply water at 14C." in it }
        assertTrue(shown.toString(), "Chiller not cooling" in shown)
        assertTrue(shown.toString(), "#301" in shown)
    }

    @Test
    fun dealSummaryShowsTheDealCard() {
        val shown = open(DealsSummaryActivity::class.java, "dealsandoffers", 831) { "Cafe Mocha" in it }
        assertTrue(shown.toString(), "20% off coffee" in shown)
        assertTrue(shown.toString(), "Active" in shown)
        assertTrue(shown.toString(), shown.any { it.startsWith("Expires on ") })
    }

    @Test
    fun unknownRecordEndsTheScreen() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), SummaryActivity::class.java)
            .putExtra("NAVIGATOR", Navigator("workorder", 999999))
        val activity = Robolectric.buildActivity(SummaryActivity::class.java, intent).setup().get()
        waitUntil { ShadowAlertDialog.getLatestDialog() != null }
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(activity.isFinishing)
    }
}
