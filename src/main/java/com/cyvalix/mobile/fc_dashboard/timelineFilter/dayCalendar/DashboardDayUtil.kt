/*
 * Turns two picked day cells into a day-widget filter range in a named time zone.
 * getDaySelectedRange makes a midnight calendar for each cell through dayStart and puts them in
 * order. It labels the pair, counts the days by stepping one calendar day at a time up to the day
 * after the later cell, and hands that span to betweenRange.
 */
package com.cyvalix.mobile.fc_dashboard.timelineFilter.dayCalendar

import com.cyvalix.mobile.fc_dashboard.timelineFilter.TimelineUtil
import com.cyvalix.mobile.fc_dashboard.timelineFilter.base.betweenRange
import com.cyvalix.mobile.fc_dashboard.timelineFilter.base.calendarIn
import com.cyvalix.mobile.fc_dashboard.timelineFilter.base.format
import com.cyvalix.mobile.fc_dashboard.timelineFilter.base.rangeLabel
import com.cyvalix.mobile.fc_dashboard.timelineFilter.base.model.SelectedRange
import com.cyvalix.mobile.fc_dashboard.timelineFilter.dayCalendar.cell.FcDay
import java.util.Calendar
import java.util.TimeZone

object DashboardDayUtil {
    /**
     * From the start of the earlier day to the end of the later one in timeZone, with the number
     * of days it covers.
     */
    fun getDaySelectedRange(startDay: FcDay, endDay: FcDay, timeZone: String): Pair<SelectedRange, Int> {
        val zone = TimeZone.getTimeZone(timeZone)
        var start = dayStart(startDay, zone)
        var end = dayStart(endDay, zone)
        // Swaps the two so start is never after end: picking 5 Mar and then 2 Mar gives 2 Mar to 5
        // Mar.
        if (end.before(start)) start = end.also { end = start }
        val label = rangeLabel(start.format(FORMAT), end.format(FORMAT))
        val endExclusive = (end.clone() as Calendar).apply { add(Calendar.DAY_OF_MONTH, 1) }
        var days = 0
        val day = start.clone() as Calendar
        // With 2 Mar to 5 Mar, endExclusive is 6 Mar and the loop runs for the 2nd, 3rd, 4th and
        // 5th, so days is 4. A single picked day gives 1.
        while (day.before(endExclusive)) {
            days++
            day.add(Calendar.DAY_OF_MONTH, 1)
        }
        return Pair(betweenRange(start, endExclusive, label, TimelineUtil.DAY_WIDGET), days)
    }

    private fun dayStart(day: FcDay, zone: TimeZone): Calendar = calendarIn(zone).apply {
        // clear() drops the current moment, so only year, 0-based month and date are set, and the
        // result is 00:00 of that day in zone.
        clear()
        set(day.year, day.month, day.date)
    }

    private const val FORMAT = "dd MMM yyyy"
}
