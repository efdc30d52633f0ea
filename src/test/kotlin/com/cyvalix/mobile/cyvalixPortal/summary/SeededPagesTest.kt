/*
 * Signs in through the typed login form against a backend server started for each test, opens
 * seeded records from tabs of the main screen, and checks what their pages show and which
 * activities they start. The layout helpers measure views at a fixed 360 by 4000 size so that
 * RecyclerViews bind their rows. fieldRow climbs from a matching text to the direct child of a
 * RecyclerView, which is the view the tests click. The facility test swaps two text-layout natives
 * for the Robolectric shadows WrappingLineBreaker and CharWidths, so long text wraps into several
 * lines during layout.
 */
package com.cyvalix.mobile.cyvalixPortal.summary

import android.graphics.text.LineBreaker
import android.graphics.text.MeasuredText
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.cyvalix.mobile.cyvalixCore.api.API
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixOverview.ShowDescPopupView
import com.cyvalix.mobile.cyvalixPortal.drillActivity.DrillDownActivity
import com.cyvalix.mobile.cyvalixPortal.fsm.pages.openRowOfTab
import com.cyvalix.mobile.cyvalixPortal.fsm.pages.pump
import com.cyvalix.mobile.cyvalixPortal.fsm.pages.rowOfTab
import com.cyvalix.mobile.cyvalixPortal.fsm.pages.texts
import com.cyvalix.mobile.cyvalixPortal.fsm.pages.viewsWithText
import com.cyvalix.mobile.cyvalixPortal.stateflow.signInByTyping
import com.cyvalix.mobile.cyvalixPortal.stateflow.startStandIn
import com.cyvalix.mobile.cyvalixPortal.stateflow.waitUntil
import com.cyvalix.mobile.cyvalixPortal.summary.activities.CommonWebViewActivity
import com.cyvalix.mobile.cyvalix_ui.customActionSheet.ActionBottomSheet
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonParser
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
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
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog

/** Pages that the seed's records reach from a tab row: a news post's pictures, a facility's link, file and long text fields and slot costs, an inspection's card. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class SeededPagesTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() { server = startStandIn() }

    @After
    fun tearDown() = server.stop()

    /**
     * A RecyclerView creates and binds child views only during layout, so every lookup by text
     * needs this step first; the 4000 height leaves room for rows far down the page to bind as
     * well.
     */
    private fun layout(view: View) = view.apply {
        measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 360, 4000)
    }

    private fun layout(activity: FragmentActivity) = layout(activity.window.decorView)

    /** The open action sheet of the page, laid out. */
    private fun sheet(page: FragmentActivity): ActionBottomSheet {
        // The click adds the sheet as a fragment later, so this waits for its view; single() on
        // the next line fails if no sheet or several sheets are attached, and requireView would
        // throw before the view exists.
        waitUntil { page.supportFragmentManager.fragments.any { it is ActionBottomSheet && it.view != null } }
        return page.supportFragmentManager.fragments.filterIsInstance<ActionBottomSheet>().single().also { layout(it.requireView()) }
    }

    /** The laid-out row of the page's summary fields that shows text. */
    private fun fieldRow(activity: FragmentActivity, text: String): View {
        // Lays the page out again on every check, because new rows bind only during layout; the
        // condition holds once some view shows the text.
        pump({ texts(activity.window.decorView) }) { layout(activity); viewsWithText(activity.window.decorView, text).isNotEmpty() }
        var row = viewsWithText(activity.window.decorView, text).first()
        // Stops at the view directly under a RecyclerView, which is the whole row; if the text is
        // inside no RecyclerView, the cast fails with ClassCastException when it reaches the
        // root's non-View parent.
        while (row.parent !is RecyclerView) row = row.parent as View
        return row
    }

    /**
     * Each call signs in again through the login form and returns the main screen that the tab
     * helpers start from.
     */
    private fun main() = signInByTyping(server, "alex@vendor.example", "vendor123")

    @Test
    fun newsRowShowsThePostsPictureGrid() {
        val row = rowOfTab(main(), "News", "Lobby refurbished")
        val pictures = row.findViewById<RecyclerView>(R.id.rv_news)!!
        assertEquals(View.VISIBLE, pictures.visibility)
        // The row shows the seeded post's two pictures without the post being opened.
        assertEquals(2, pictures.adapter!!.itemCount)
    }

    @Test
    @Config(shadows = [WrappingLineBreaker::class, CharWidths::class])
    fun facilityLinkFileAndLongTextFieldsOpenTheWebPageTheFileSheetAndThePopup() {
        val page = openRowOfTab(main(), "Facilities", "Tennis Court")
        // Waits until the summary fields have bound, so the show-more button below acts on a
        // loaded list.
        fieldRow(page, "Usage Capacity")
        page.findViewById<View>(R.id.showMoreBtn)!!.performClick()
        fieldRow(page, "Court rules").performClick()
        val link = sheet(page)
        // Climbs from the "Open Link" text to its row in the sheet's RecyclerView, as fieldRow
        // does, and clicks that row.
        viewsWithText(link.requireView(), "Open Link").single().let { var v = it; while (v.parent !is RecyclerView) v = v.parent as View; v }.performClick()
        // Waits for the sheet to leave the page before the started activity is read.
        waitUntil { !link.isAdded }
        // The page first starts DrillDownActivity; building that activity from the recorded intent
        // lets it start the web page, which is the next activity it starts.
        val drill = Robolectric.buildActivity(DrillDownActivity::class.java, shadowOf(page).nextStartedActivity).setup().get()
        val web = shadowOf(drill).nextStartedActivity
        assertEquals(CommonWebViewActivity::class.java.name, web.component!!.className)
        assertEquals("https://brightline.example/courts", web.getStringExtra("finalUrl"))

        // The file field opens a second sheet that lists the file name and two actions; dismissNow
        // removes it synchronously before the next field is tapped.
        fieldRow(page, "court-plan.png").performClick()
        val file = sheet(page)
        assertEquals(listOf("court-plan.png", "Open", "Download"), texts(file.requireView()))
        file.dismissNow()

        fieldRow(page, "House Rules").performClick()
        // The long text field opens a ShowDescPopupView dialog instead of a sheet; the check reads
        // the end of its text, so it holds only if the full text was kept.
        val popup = ShadowDialog.getLatestDialog() as ShowDescPopupView
        assertTrue(popup.findViewById<TextView>(R.id.desc_popup_text)!!.text.endsWith("Leave the court as you found it."))
    }

    @Test
    fun chargeableFacilitysSlotsTabShowsTheCostColumn() {
        val page = openRowOfTab(main(), "Facilities", "Tennis Court")
        // Index 1 is the second tab, which the test expects to list the facility's slots.
        page.findViewById<TabLayout>(R.id.summary_TabLayout)!!.getTabAt(1)!!.select()
        // Lays out on every check because slot rows bind during layout; once "Saturday" appears,
        // the slots have loaded.
        waitUntil { layout(page); "Saturday" in texts(page.window.decorView) }
        assertEquals(View.VISIBLE, viewsWithText(page.window.decorView, "Cost").single().visibility)
        // The cost must start with the amount in two decimals; startsWith allows further text
        // after it.
        assertTrue(texts(page.window.decorView).any { it.startsWith("15.00") })
    }

    @Test
    fun inspectionCardShowsWhenItWasCreated() {
        val page = openRowOfTab(main(), "Inspections", "Monthly chiller inspection")
        val row = fieldRow(page, "Created at") as ViewGroup
        val created = runBlocking {
            // Reads the record's createdTime from the same server API the app uses, so the
            // expected day follows the seed instead of being written into the test.
            val body = (API.newApiSource().get("/vendor/api/v3/modules/inspectionResponse/881") as ResponseWrapper.Success).body.string()
            JsonParser.parseString(body).asJsonObject["data"].asJsonObject["inspectionResponse"].asJsonObject["createdTime"].asLong
        }
        // Formats the epoch milliseconds in UTC with the card's MMM-dd-yyyy pattern; the assertion
        // message lists the row's texts if no text starts with that day.
        val day = SimpleDateFormat("MMM-dd-yyyy", Locale.getDefault()).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(created)
        assertTrue(texts(row).toString(), texts(row).any { it.startsWith(day) })
    }
}

/**
 * Robolectric's legacy line breaker keeps each paragraph on one line, so a long text is never cut off. This stand-in for
 * the platform's wraps a paragraph at the width given (the legacy paint draws a character a pixel wide, as CharWidths
 * measures it), at a space where one falls within the line, and gives each line's width.
 */
@Implements(value = LineBreaker::class, minSdk = 29)
class WrappingLineBreaker {
    companion object {
        /**
         * Each breaking call stores its line-end offsets here and returns the list's new size as
         * its handle, so handle n reads results[n - 1] and zero never names a result; nothing here
         * ever removes an entry.
         */
        private val results = mutableListOf<IntArray>()

        @JvmStatic
        @Implementation
        fun nComputeLineBreaks(ptr: Long, text: CharArray, measured: Long, length: Int, firstWidth: Float, firstLines: Int, restWidth: Float,
                               tabStops: FloatArray?, defaultTabStop: Float, indentsOffset: Int): Long {
            val ends = mutableListOf<Int>()
            var start = 0
            while (start < length) {
                // Lines before firstLines use firstWidth and later lines use restWidth; at one
                // pixel per character the width is a character count, and it is at least 1 so the
                // loop always advances. Example: length 25 and width 10 give a first end of 10.
                var end = minOf(length, start + (if (ends.size < firstLines) firstWidth else restWidth).toInt().coerceAtLeast(1))
                // Searches backwards from end - 1 to start + 1 for a space and breaks just after
                // it; with no space the line is cut at the width. Example: in "aaaa bbbbbbbbb"
                // with width 10 the space is at 4, so end becomes 5 and the next line runs to 14.
                if (end < length) (end - 1 downTo start + 1).firstOrNull { text[it] == ' ' }?.let { end = it + 1 }
                ends.add(end)
                start = end
            }
            // An empty paragraph still gets one line that ends at its length.
            results.add(ends.ifEmpty { listOf(length) }.toIntArray())
            return results.size.toLong()
        }

        @JvmStatic
        @Implementation
        fun nGetLineCount(ptr: Long): Int = results[ptr.toInt() - 1].size

        @JvmStatic
        @Implementation
        fun nGetLineBreakOffset(ptr: Long, line: Int): Int = results[ptr.toInt() - 1][line]

        @JvmStatic
        @Implementation
        fun nGetLineWidth(ptr: Long, line: Int): Float = results[ptr.toInt() - 1].let { it[line] - (if (line > 0) it[line - 1] else 0) }.toFloat()
    }
}

/** The width of each character of a measured paragraph (Robolectric's legacy text gives none): a pixel, as its paint draws it. */
@Implements(value = MeasuredText::class, minSdk = 29)
class CharWidths {
    companion object {
        @JvmStatic
        @Implementation
        fun nGetCharWidthAt(ptr: Long, offset: Int): Float = 1f
    }
}
