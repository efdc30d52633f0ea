/*
 * Builds each overview card on its own in a context themed with AppTheme, with no activity or
 * server. Each test calls the setters that a summary would drive, then reads the card's TextViews
 * by id. One test per card checks the task, time, cost, resource and header cards: formatted
 * counts and durations, the fallback text for empty values, and which taps reach a registered
 * listener.
 */
package com.cyvalix.mobile.cyvalixPortal.summary.workorder

import android.view.ContextThemeWrapper
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.test.core.app.ApplicationProvider
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.model.Resources
import com.cyvalix.mobile.cyvalixCore.util.DateFilterUtil
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixOverview.CyvalixOverviewCostView
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixOverview.CyvalixOverviewResourceView
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixOverview.CyvalixOverviewTaskView
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixOverview.CyvalixOverviewTimeView
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixOverview.CyvalixWOOverviewView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** What the overview cards show when fed the way WOOverViewFragment feeds them from a summary. */
@RunWith(RobolectricTestRunner::class)
class WOOverviewCardsTest {
    /**
     * AppTheme is wrapped around the application context so the cards' layouts can resolve theme
     * attributes when inflated outside an activity.
     */
    private val context = ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.AppTheme)

    /**
     * The non-null assertion throws when the id is missing, so a renamed view fails the test
     * instead of being read as empty text.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    @Test
    fun taskCardShowsClosedOutOfAllAndTapsGoToTheListener() {
        var taps = 0
        val view = CyvalixOverviewTaskView(context)
        view.setListener(object : CyvalixOverviewTaskView.TaskCardListener { override fun onTaskCardClicked() { taps++ } })
        // With 2 of 5 tasks closed, the count reads "2/5" and the progress bar is 2 * 100 / 5 =
        // 40.
        view.setTasksCompleted(2)
        view.setTotalTasks(5)
        assertEquals("2/5", view.text(R.id.task_count_tv))
        assertEquals(40, view.findViewById<ProgressBar>(R.id.task_progress)!!.progress)
        assertEquals("2 of 5 completed", view.text(R.id.task_status_tv))
        view.findViewById<View>(R.id.task_card)!!.performClick()
        assertEquals(1, taps)

        // With zero tasks, the status reads "No tasks" and the progress bar is hidden.
        view.setTasksCompleted(0)
        view.setTotalTasks(0)
        assertEquals("No tasks", view.text(R.id.task_status_tv))
        assertEquals(View.GONE, view.findViewById<View>(R.id.task_progress)!!.visibility)
    }

    @Test
    fun timeCardAddsTheRunningTimeOnlyWhileTheTimerIsOn() {
        // Times are epoch milliseconds and durations are seconds. Work started 2 hours ago and has
        // no end yet, so -1 shows as "---". It resumed 30 minutes ago, with 3600 s already logged.
        val now = DateFilterUtil.getCurrentTime()
        val view = CyvalixOverviewTimeView(context)
        view.setActualWorkStartTime(now - 7_200_000)
        view.setActualWorkEndTime(-1)
        view.setResumedWorkStartTime(now - 1_800_000)
        view.setActualWorkDuration(3600)
        view.setEstimatedWorkDuration(90_000)
        // While the timer runs, the 1800 s since the resume are added: 3600 + 1800 = 5400 s reads
        // "1 Hr 30 Mins (running)". The estimate of 90 000 s is 25 hours, shown as "1 Day 1 Hr".
        view.bindWorkOrderData(true)
        assertEquals("1 Hr 30 Mins (running)", view.text(R.id.time_act_duration_tv))
        assertEquals("1 Day 1 Hr", view.text(R.id.time_est_duration_tv))
        assertEquals("---", view.text(R.id.time_act_end_tv))

        // With the timer off, only the stored 3600 s count, which reads "1 Hr".
        view.bindWorkOrderData(false)
        assertEquals("1 Hr", view.text(R.id.time_act_duration_tv))
    }

    @Test
    fun costCardShowsTwoDecimalsInTheOrgCurrency() {
        // The symbol comes from the org preference. 120.5 renders as the symbol, a space, then two
        // decimals.
        CyvalixUtil.getInstance().orgPreference.orgCurrency = "$"
        val view = CyvalixOverviewCostView(context)
        view.bindCost(120.5)
        assertEquals("$ 120.50", view.text(R.id.cost_value_tv))
    }

    @Test
    fun resourceCardShowsWhereTheAssetIsAndOpensOnlyAssets() {
        val opened = mutableListOf<Long>()
        val view = CyvalixOverviewResourceView(context)
        view.registerAssetDrillDownListener(object : CyvalixOverviewResourceView.AssetDrillDownListener {
            override fun onResourceClicked(resourceId: Long) { opened.add(resourceId) }
        })
        // A space under site North Campus and Floor 1. The bound resource is either an asset in
        // that space (21) or the space itself (11).
        val space = Resources(11, "Plant Room 1", site = Resources(1, "North Campus"), floor = Resources(5, "Floor 1"))
        // For an asset, the path runs site › floor › space. When the space itself is the resource,
        // its own name is dropped from the path.
        view.bindResource(space, "Asset", "Chiller 1", null, -1, 21)
        assertEquals("North Campus › Floor 1 › Plant Room 1", view.text(R.id.resource_path_tv))
        view.findViewById<View>(R.id.resource_card)!!.performClick()

        view.bindResource(space, "Space", "Plant Room 1", null, -1, 11)
        assertEquals("North Campus › Floor 1", view.text(R.id.resource_path_tv))
        // Tapping the space card reaches no listener, so only the asset tap is recorded and opened
        // ends as [21].
        view.findViewById<View>(R.id.resource_card)!!.performClick()
        view.bindSiteCard("North Campus")
        assertEquals("Site", view.text(R.id.resource_type_tv))
        assertEquals(listOf(21L), opened)
    }

    @Test
    fun headerFallsBackToTheSourceNameAndMarksAPastDueDate() {
        val view = CyvalixWOOverviewView(context)
        // Source type 5 with an empty source value falls back to the type's name. A non-empty
        // value is shown as given.
        view.setSourceType(5)
        view.setSourceVal("")
        assertEquals("Planned Maintenance", view.text(R.id.wo_source_tv))
        view.setSourceVal("Email")
        assertEquals("Email", view.text(R.id.wo_source_tv))
        // A due date one minute in the past turns the due text the overdue colour.
        view.setDueDate(DateFilterUtil.getCurrentTime() - 60_000)
        assertEquals(ContextCompat.getColor(context, R.color.overview_overdue), view.findViewById<TextView>(R.id.wo_due_tv)!!.currentTextColor)
        view.setResourceType("Asset")
        view.setSourceName("Chiller 1")
        assertEquals("Asset: Chiller 1", view.text(R.id.wo_resource_tv))
    }
}
