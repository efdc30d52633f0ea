/*
 * Moves times back to the Sunday midnight that starts their week in a given zone and builds a
 * week-widget filter from two such weeks. extractSelectedRange maps a stored start and end to week
 * starts. getWeekSelectedRange moves both inputs the same way in the start calendar's zone and
 * puts them in order. It counts the weeks, labels the span from the first Sunday to the last
 * Saturday and hands it to betweenRange.
 */
package com.cyvalix.mobile.fc_dashboard.timelineFilter.quarterCalendar

import com.cyvalix.mobile.fc_dashboard.timelineFilter.TimelineUtil
import com.cyvalix.mobile.fc_dashboard.timelineFilter.base.betweenRange
import com.cyvalix.mobile.fc_dashboard.timelineFilter.base.calendarIn
import com.cyvalix.mobile.fc_dashboard.timelineFilter.base.format
import com.cyvalix.mobile.fc_dashboard.timelineFilter.base.model.SelectedRange
import com.cyvalix.mobile.fc_dashboard.timelineFilter.base.startOfDay
import java.util.Calendar
import java.util.TimeZone

object DashboardWeekUtil {
    /** The Sundays that start the weeks startTime and endTime fall in, in timeZone. */
    fun extractSelectedRange(startTime: Long, endTime: Long, timeZone: String): Pair<Calendar, Calendar> =
        Pair(weekStart(startTime, TimeZone.getTimeZone(timeZone)), weekStart(endTime, TimeZone.getTimeZone(timeZone)))

    /**
     * Whole weeks, Sunday to Saturday, from the earlier week to the later one in the start
     * calendar's zone, with the number of weeks.
     */
    fun getWeekSelectedRange(startWeek: Calendar, endWeek: Calendar): Pair<SelectedRange, Int> {
        var start = weekStart(startWeek.timeInMillis, startWeek.timeZone)
        var end = weekStart(endWeek.timeInMillis, startWeek.timeZone)
        if (end.before(start)) start = end.also { end = start }
        // Counting starts at 1 for the start week and adds one for each week stepped until the
        // walk reaches end. Sundays 3 and 17 Mar give 3.
        var weeks = 1
        val week = start.clone() as Calendar
        while (week.before(end)) {
            weeks++
            week.add(Calendar.WEEK_OF_YEAR, 1)
        }
        // The label ends on the later week's Saturday, six days after its Sunday. Unlike
        // rangeLabel, it shows both dates even when only one week is picked.
        val lastDay = (end.clone() as Calendar).apply { add(Calendar.DAY_OF_MONTH, 6) }
        val label = "${start.format(FORMAT)} - ${lastDay.format(FORMAT)}"
        val endExclusive = (end.clone() as Calendar).apply { add(Calendar.WEEK_OF_YEAR, 1) }
        return Pair(betweenRange(start, endExclusive, label, TimelineUtil.WEEK_WIDGET), weeks)
    }

    private fun weekStart(time: Long, zone: TimeZone): Calendar = calendarIn(zone).apply {
        // calendarIn makes Sunday the first day of the week, so setting DAY_OF_WEEK to Sunday
        // moves back within the same week. Wednesday 6 Mar becomes Sunday 3 Mar, then midnight.
        timeInMillis = time
        set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY)
    }.startOfDay()

    private const val FORMAT = "dd MMM yyyy"
}
