/*
 * Builds a year-widget filter covering whole calendar years in the device's default zone, from 1
 * January of the earlier year to the last millisecond of the later one.
 */
package com.cyvalix.mobile.fc_dashboard.timelineFilter.yearCalendar

import com.cyvalix.mobile.fc_dashboard.timelineFilter.TimelineUtil
import com.cyvalix.mobile.fc_dashboard.timelineFilter.base.betweenRange
import com.cyvalix.mobile.fc_dashboard.timelineFilter.base.calendarIn
import com.cyvalix.mobile.fc_dashboard.timelineFilter.base.rangeLabel
import com.cyvalix.mobile.fc_dashboard.timelineFilter.base.model.SelectedRange
import java.util.Calendar
import java.util.TimeZone

object DashboardYearUtil {
    /** Whole years from the earlier year to the later one, in the device's zone. */
    fun getYearSelectedRange(startYear: Int, endYear: Int): SelectedRange {
        // Either order works: 2024 and 2022 give the label "2022 - 2024" and a range from 1 Jan
        // 2022 to 31 Dec 2024 23:59:59.999.
        val first = minOf(startYear, endYear)
        val last = maxOf(startYear, endYear)
        val start = yearStart(first)
        val endExclusive = yearStart(last + 1)
        return betweenRange(start, endExclusive, rangeLabel("$first", "$last"), TimelineUtil.YEAR_WIDGET)
    }

    private fun yearStart(year: Int): Calendar = calendarIn(TimeZone.getDefault()).apply {
        clear()
        set(year, Calendar.JANUARY, 1)
    }
}
