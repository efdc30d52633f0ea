/*
 * Opens record pages for three modules and checks that labels and values of the records served by
 * the BackendServer show on screen. open passes a Navigator in the NAVIGATOR extra. texts flattens
 * the text of every TextView under a view in tree order. textsOnceShown advances the main looper
 * until an expected label appears and returns a snapshot of that text. The assertions compare
 * against the snapshot and print the whole list on failure.
 */
package com.cyvalix.mobile.cyvalixPortal.pagebuilder

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.meters.MetersActivity
import com.cyvalix.mobile.cyvalixPortal.pagebuilder.customModule.CustomModuleActivity
import com.cyvalix.mobile.cyvalixPortal.stateflow.startStandIn
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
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
import java.time.Duration

/** Summary pages opened with a record of the stand-in show its page layout and summary widget. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class SummaryPagesTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = startStandIn()
    }

    @After
    fun tearDown() = server.stop()

    private fun <A : Activity> open(cls: Class<A>, navigator: Navigator): A =
        Robolectric.buildActivity(cls, Intent(ApplicationProvider.getApplicationContext(), cls).putExtra("NAVIGATOR", navigator)).setup().get()

    /**
     * Depth-first. Any TextView is read as a leaf, so Buttons and EditTexts contribute their text
     * too.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun textsOnceShown(activity: Activity, text: String): List<String> {
        // At most 400 rounds, each of 20 ms of looper time plus a 30 ms sleep, which is about 20
        // seconds of wall time.
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (texts(activity.window.decorView).contains(text)) return texts(activity.window.decorView)
            Thread.sleep(30)
        }
        // On timeout it returns whatever is shown instead of failing, so the containsAll message
        // lists the texts that were actually on screen.
        return texts(activity.window.decorView)
    }

    @Test
    fun serviceOrderPageShowsItsSummaryFields() {
        val activity = open(CustomModuleActivity::class.java, Navigator("serviceOrder", 701))
        val shown = textsOnceShown(activity, "Preferred Start Time")
        assertTrue(shown.toString(), shown.containsAll(listOf("Name", "Quarterly HVAC service", "Preferred Start Time")))
        // The record name must also appear as the page title.
        assertEquals("Quarterly HVAC service", activity.findViewById<TextView>(R.id.frag_title)!!.text.toString())
    }

    @Test
    fun tripPageShowsItsLookupsByName() {
        val activity = open(CustomModuleActivity::class.java, Navigator("trip", 731))
        val shown = textsOnceShown(activity, "Trip Distance")
        assertTrue(shown.toString(), shown.containsAll(listOf("Trip to North Campus", "Trip Distance", "12.4")))
    }

    @Test
    fun meterPageIsBuiltOnceItsSummaryArrives() {
        val activity = open(MetersActivity::class.java, Navigator("meter", 761, true))
        // The wait is on Last Reading, a summary field, because the test expects the meter page to
        // be built only after its summary arrives.
        val shown = textsOnceShown(activity, "Last Reading")
        assertTrue(shown.toString(), shown.containsAll(listOf("Main incomer", "Last Reading", "48211")))
    }
}
