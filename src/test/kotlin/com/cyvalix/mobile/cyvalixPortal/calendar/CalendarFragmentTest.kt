/*
 * Hosts CalendarFragment in a bare AppCompatActivity against a local server, picks tomorrow's
 * date, waits for the records list to fill, then lays it out so its rows exist and reads their
 * titles.
 */
package com.cyvalix.mobile.cyvalixPortal.calendar

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.stateflow.startStandIn
import com.cyvalix.mobile.cyvalixPortal.stateflow.waitUntil
import com.cyvalix.mobile.cyvalix_ui.calendar.model.ViewDetail
import java.util.Calendar
import org.junit.After
import android.widget.TextView
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The calendar lists, for the picked day, the view's records whose date span covers it. */
@RunWith(RobolectricTestRunner::class)
class CalendarFragmentTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        // startStandIn starts the local BackendServer; it is kept so tearDown can stop it.
        server = startStandIn()
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun dayShowsTheRecordsDueThatDay() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = CalendarFragment.newInstance("workorder", "all", ViewDetail(true, "dueDate", "dueDate"))
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val rows = fragment.requireView().findViewById<RecyclerView>(R.id.calendar_records)!!
        // Relative to the run date, so the seed record sought must be due tomorrow; Calendar's
        // zero-based month goes to selectDay unchanged.
        val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1) }
        fragment.selectDay(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH))
        waitUntil { (rows.adapter?.itemCount ?: 0) > 0 }
        // RecyclerView creates row views only on layout; an unspecified measure and a 1080x3000
        // layout bind enough rows to read.
        rows.measure(0, 0)
        rows.layout(0, 0, 1080, 3000)
        val titles = (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.picker_item_name)!!.text.toString() }
        // The message lists every title found, so a failure shows what the day held.
        assertTrue(titles.toString(), "Chiller not cooling" in titles)
    }
}
