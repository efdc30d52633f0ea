/*
 * Moves times to the first instant of their month in a named zone and builds a month-widget filter
 * from two such months. extractSelectedRange turns a stored start and end back into the two month
 * starts. getMonthSelectedRange moves its inputs the same way and puts them in order. It counts
 * the months and passes betweenRange a span that stops just before the month after the later one.
 */
package com.cyvalix.mobile.fc_dashboard.timelineFilter.monthCalendar

import com.cyvalix.mobile.fc_dashboard.timelineFilter.TimelineUtil
import com.cyvalix.mobile.fc_dashboard.timelineFilter.base.betweenRange
import com.cyvalix.mobile.fc_dashboard.timelineFilter.base.calendarIn
import com.cyvalix.mobile.fc_dashboard.timelineFilter.base.format
import com.cyvalix.mobile.fc_dashboard.timelineFilter.base.rangeLabel
import com.cyvalix.mobile.fc_dashboard.timelineFilter.base.model.SelectedRange
import com.cyvalix.mobile.fc_dashboard.timelineFilter.base.startOfDay
import java.util.Calendar
import java.util.TimeZone

object DashboardMonthUtil {
    /** The first days of the months that startTime and endTime fall in, in timeZone. */
    fun extractSelectedRange(startTime: Long, endTime: Long, timeZone: String): Pair<Calendar, Calendar> =
        Pair(monthStart(startTime, timeZone), monthStart(endTime, timeZone))

    /** Whole months from the earlier month to the later one, with the number of months. */
    fun getMonthSelectedRange(startMonth: Calendar, endMonth: Calendar, timeZone: String): Pair<SelectedRange, Int> {
        var start = monthStart(startMonth.timeInMillis, timeZone)
        var end = monthStart(endMonth.timeInMillis, timeZone)
        if (end.before(start)) start = end.also { end = start }
        // Counts months inclusively: Nov 2023 to Feb 2024 gives (2024 - 2023) * 12 + 1 - 10 + 1 =
        // 4.
        val months = (end.get(Calendar.YEAR) - start.get(Calendar.YEAR)) * 12 +
            end.get(Calendar.MONTH) - start.get(Calendar.MONTH) + 1
        val label = rangeLabel(start.format(FORMAT), end.format(FORMAT))
        // One month past the later month's start, so the range ends on that month's last
        // millisecond. For Feb 2024 that is 29 Feb 23:59:59.999.
        val endExclusive = (end.clone() as Calendar).apply { add(Calendar.MONTH, 1) }
        return Pair(betweenRange(start, endExclusive, label, TimelineUtil.MONTH_WIDGET), months)
    }

    private fun monthStart(time: Long, timeZone: String): Calendar =
        calendarIn(TimeZone.getTimeZone(timeZone)).apply {
            // Day 1 is set before startOfDay clears the time, so 17 May 14:30 becomes 1 May
            // 00:00:00.000 in that zone.
            timeInMillis = time
            set(Calendar.DAY_OF_MONTH, 1)
        }.startOfDay()

    private const val FORMAT = "MMM yyyy"
}
