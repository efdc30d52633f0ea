/*
 * Moves times to the first instant of their calendar quarter (1 January, April, July or October)
 * in a named zone and builds a quarter-widget filter from two such quarters. extractSelectedRange
 * maps a stored start and end back to quarter starts. getQuarterSelectedRange moves its inputs the
 * same way and puts them in order. It counts the quarters, labels each end as Qn yyyy and hands
 * the span to betweenRange.
 */
package com.cyvalix.mobile.fc_dashboard.timelineFilter.quarterCalendar

import com.cyvalix.mobile.fc_dashboard.timelineFilter.TimelineUtil
import com.cyvalix.mobile.fc_dashboard.timelineFilter.base.betweenRange
import com.cyvalix.mobile.fc_dashboard.timelineFilter.base.calendarIn
import com.cyvalix.mobile.fc_dashboard.timelineFilter.base.rangeLabel
import com.cyvalix.mobile.fc_dashboard.timelineFilter.base.model.SelectedRange
import com.cyvalix.mobile.fc_dashboard.timelineFilter.base.startOfDay
import java.util.Calendar
import java.util.TimeZone

object DashboardQuarterUtil {
    /** The first days of the quarters that startTime and endTime fall in, in timeZone. */
    fun extractSelectedRange(startTime: Long, endTime: Long, timeZone: String): Pair<Calendar, Calendar> =
        Pair(quarterStart(startTime, timeZone), quarterStart(endTime, timeZone))

    /** Whole quarters from the earlier quarter to the later one, with the number of quarters. */
    fun getQuarterSelectedRange(startQuarter: Calendar, endQuarter: Calendar, timeZone: String): Pair<SelectedRange, Int> {
        var start = quarterStart(startQuarter.timeInMillis, timeZone)
        var end = quarterStart(endQuarter.timeInMillis, timeZone)
        if (end.before(start)) start = end.also { end = start }
        // Quarter starts fall in months 0, 3, 6 or 9, so the division is exact. Q4 2023 to Q2 2024
        // gives 1 * 4 + (3 - 9) / 3 + 1 = 3.
        val quarters = (end.get(Calendar.YEAR) - start.get(Calendar.YEAR)) * 4 +
            (end.get(Calendar.MONTH) - start.get(Calendar.MONTH)) / 3 + 1
        val label = rangeLabel(label(start), label(end))
        // Three months past the later quarter's start, so for Q2 2024 the range ends at 30 Jun
        // 23:59:59.999.
        val endExclusive = (end.clone() as Calendar).apply { add(Calendar.MONTH, 3) }
        return Pair(betweenRange(start, endExclusive, label, TimelineUtil.QUARTER_WIDGET), quarters)
    }

    private fun quarterStart(time: Long, timeZone: String): Calendar =
        calendarIn(TimeZone.getTimeZone(timeZone)).apply {
            // Day 1 is set before the month moves back to its quarter's first month, so a late
            // date cannot roll into the next month. 31 May becomes 1 Apr, not 1 May, and 20 Aug
            // becomes 1 Jul, each then set to midnight.
            timeInMillis = time
            set(Calendar.DAY_OF_MONTH, 1)
            set(Calendar.MONTH, get(Calendar.MONTH) / 3 * 3)
        }.startOfDay()

    /** "Q1 2024" */
    private fun label(quarter: Calendar) = "Q${quarter.get(Calendar.MONTH) / 3 + 1} ${quarter.get(Calendar.YEAR)}"
}
