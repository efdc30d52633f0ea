/*
 * Holds the shared constants and helpers for the dashboard timeline filter. It defines string
 * keys, widget type tags and integer quick-range operator codes. It also maps each operator code
 * to a display label and a widget tag. getSelectedRangeByType takes a widget tag plus a start and
 * end epoch time, splits them into calendar fields in the given time zone, and passes them to the
 * matching day, week, month, quarter or year utility to build a SelectedRange. The object keeps no
 * mutable state, so its members can be called in any order.
 */
package com.cyvalix.mobile.fc_dashboard.timelineFilter

import androidx.fragment.app.FragmentActivity

import com.cyvalix.mobile.facilioutil.utilities.DateUtil
import com.cyvalix.mobile.fc_dashboard.R
import com.cyvalix.mobile.fc_dashboard.timelineFilter.base.model.SelectedRange
import com.cyvalix.mobile.fc_dashboard.timelineFilter.dayCalendar.DashboardDayUtil
import com.cyvalix.mobile.fc_dashboard.timelineFilter.dayCalendar.cell.FcDay
import com.cyvalix.mobile.fc_dashboard.timelineFilter.dayCalendar.cell.FcDayType
import com.cyvalix.mobile.fc_dashboard.timelineFilter.monthCalendar.DashboardMonthUtil
import com.cyvalix.mobile.fc_dashboard.timelineFilter.quarterCalendar.DashboardQuarterUtil
import com.cyvalix.mobile.fc_dashboard.timelineFilter.quarterCalendar.DashboardWeekUtil
import com.cyvalix.mobile.fc_dashboard.timelineFilter.yearCalendar.DashboardYearUtil

import java.util.TimeZone

object TimelineUtil {
    /**
     * Each key's value is the same text as its name, so renaming a constant does not change the
     * stored value, but changing the string does.
     */
    const val SELECTED_RANGE = "SELECTED_RANGE"
    const val QUICK_RANGE = "QUICK_RANGE"
    const val SELECTED_QUICK_RANGE = "SELECTED_QUICK_RANGE"
    const val CRITERIA = "CRITERIA"
    const val NEXT_PREV_FILTER = "NEXT_PREV_FILTER"
    const val DATE_OF_MONTH_FILTER_WIDGET = "DATE_OF_MONTH_FILTER_WIDGET"
    const val HOUR_OF_DAY_FILTER_WIDGET = "HOUR_OF_DAY_FILTER_WIDGET"
    const val TIME_FILTER_WIDGET = "TIME_FILTER_WIDGET"
    const val START_DATE = "START_DATE"
    const val END_DATE = "END_DATE"
    const val TIME_ZONE = "TIME_ZONE"
    const val EXECUTE_FILTER = "EXECUTE_FILTER"
    const val APP_ID = "APP_ID"
    const val DATE_OF_WEEK_FILTER_WIDGET = "DATE_OF_WEEK_FILTER_WIDGET"
    const val START_END_DATE_WIDGET = "START_END_DATE_WIDGET"

    /**
     * These widget tags are the values stored in RangeInfo.type and the cases that
     * getSelectedRangeByType switches on. A new tag needs a branch there, or it yields null.
     */
    const val DAY_WIDGET = "DAY_WIDGET"
    const val WEEK_WIDGET = "WEEK_WIDGET"
    const val MONTH_WIDGET = "MONTH_WIDGET"
    const val TIMELINE_SWITCH_WIDGET = "TIMELINE_SWITCH_WIDGET"
    const val QUARTER_WIDGET = "QUARTER_WIDGET"
    const val YEAR_WIDGET = "YEAR_WIDGET"


    /**
     * Each getter builds a new one-element mutable list on every call. Callers can add to or
     * change the list they get without affecting any other caller.
     */
    fun getYearWidget() = mutableListOf<String>().apply {
        add(YEAR_WIDGET)
    }

    fun getQuarterWidget() = mutableListOf<String>().apply {
        add(QUARTER_WIDGET)
    }

    fun getWeekWidget() = mutableListOf<String>().apply {
        add(WEEK_WIDGET)
    }

    fun getMonthWidget() = mutableListOf<String>().apply {
        add(MONTH_WIDGET)
    }

    fun getHourWidget() = mutableListOf<String>().apply {
        add(DAY_WIDGET)
    }

    fun getDayWidget() = mutableListOf<String>().apply {
        add(DAY_WIDGET)
    }

    /**
     * These codes are the same integers used as the literal keys in getQuickRangeOperatorMap.
     * Changing a value here does not update that map, so both places must change together.
     */
    object QuickRangeOperator {
        const val Today = 22
        const val Yesterday = 25
        const val ThisWeek = 31
        const val LastWeek = 30
        const val ThisMonth = 28
        const val LastMonth = 27
        const val ThisYear = 44
        const val LastYear = 45
        const val LastDays = 49
        const val DefaultOperator = 20
        const val ThisQuarter = 68
        const val LastQuarter = 69
        const val TodayUpToNow = 43
        const val ThisYearUpToNow = 46
        const val ThisWeekUntilNow = 47
        const val ThisMonthUntilNow = 48
        const val PastWeeks = 50
        const val PastMonths = 51
    }


    /**
     * Builds a new LinkedHashMap on every call, with labels resolved from the activity's string
     * resources. Insertion order is kept, so iteration lists the day, week, month, year and
     * quarter entries first, then codes 49 and 20.
     */
    fun getQuickRangeOperatorMap(contextFA: FragmentActivity): LinkedHashMap<Int, RangeInfo> {
        val map: LinkedHashMap<Int, RangeInfo> = linkedMapOf<Int, RangeInfo>()
        map[22] = RangeInfo(label = contextFA.resources.getString(R.string.today), DAY_WIDGET)
        map[25] = RangeInfo(label = contextFA.resources.getString(R.string.yesterday), DAY_WIDGET)
        map[43] = RangeInfo(label = contextFA.resources.getString(R.string.today_upto_now), DAY_WIDGET)
        map[31] = RangeInfo(label = contextFA.resources.getString(R.string.this_week), WEEK_WIDGET)
        map[30] = RangeInfo(label = contextFA.resources.getString(R.string.last_week), WEEK_WIDGET)
        map[47] = RangeInfo(label = contextFA.resources.getString(R.string.this_week_until_now), WEEK_WIDGET)
        // Codes 50, 51, 49 and 20 have no string resource label. They carry only a widget tag.
        map[50] = RangeInfo(label = "", type = WEEK_WIDGET)
        map[28] = RangeInfo(label = contextFA.resources.getString(R.string.this_month), MONTH_WIDGET)
        map[27] = RangeInfo(label = contextFA.resources.getString(R.string.last_month), MONTH_WIDGET)
        map[48] = RangeInfo(label = contextFA.resources.getString(R.string.this_month_until_now), MONTH_WIDGET)
        map[51] = RangeInfo(label = "", type = MONTH_WIDGET)
        map[44] = RangeInfo(label = contextFA.resources.getString(R.string.this_year), YEAR_WIDGET)
        map[45] = RangeInfo(label = contextFA.resources.getString(R.string.last_year), YEAR_WIDGET)
        map[46] = RangeInfo(label = contextFA.resources.getString(R.string.this_year_upto_now), YEAR_WIDGET)

        map[68] = RangeInfo(label = contextFA.resources.getString(R.string.this_quarter), QUARTER_WIDGET)
        map[69] = RangeInfo(label = contextFA.resources.getString(R.string.last_quarter), QUARTER_WIDGET)

        map[49] = RangeInfo(label = "", type = DAY_WIDGET)
        map[20] = RangeInfo(label = "", type = DAY_WIDGET)
        return map
    }

    /**
     * Returns null for any tag without a branch. When no timeZone is passed, it uses the device's
     * default zone ID. Each branch that uses a Pair result returns only its first element.
     */
    fun getSelectedRangeByType(
        type: String,
        startTime: Long,
        endTime: Long,
        timeZone: String = TimeZone.getDefault().id
    ): SelectedRange? {
        when (type) {
            YEAR_WIDGET -> {
                // Only the year component (first) of each split date is used, so months and days
                // within the years are ignored.
                val startDate = DateUtil.longToYearMonthAndDate(startTime, timeZone)
                val endDate = DateUtil.longToYearMonthAndDate(endTime, timeZone)
                return DashboardYearUtil.getYearSelectedRange(startDate.first, endDate.first)
            }
            MONTH_WIDGET -> {
                 // This is a two-step conversion: extractSelectedRange turns the epoch bounds into
                 // a pair of month values, and getMonthSelectedRange builds the range from that
                 // pair in the same zone.
                 val dateValue = DashboardMonthUtil.extractSelectedRange(startTime, endTime, timeZone)
                 return DashboardMonthUtil.getMonthSelectedRange(dateValue.first, dateValue.second, timeZone).first
            }
            DAY_WIDGET -> {
                // The split dates are triples. This code reads first as year, second as month and
                // third as day of month, and builds FcDay from them.
                val startDate = DateUtil.longToYearMonthAndDate(startTime, timeZone)
                val endDate = DateUtil.longToYearMonthAndDate(endTime, timeZone)

                // months are zero-based in FcDay
                return DashboardDayUtil.getDaySelectedRange(
                    FcDay(
                        -1L,
                        "",
                        startDate.first,
                        startDate.second - 1,
                        0,
                        startDate.third,
                        FcDayType.CURRENT
                    ),
                    FcDay(
                        -1L,
                        "",
                        endDate.first,
                        endDate.second - 1,
                        0,
                        endDate.third,
                        FcDayType.CURRENT
                    ),
                    timeZone
                ).first
            }
            QUARTER_WIDGET -> {
                // Follows the same extract-then-build steps as the month branch, using the quarter
                // utilities.
                val dateValue = DashboardQuarterUtil.extractSelectedRange(startTime, endTime, timeZone)
                return DashboardQuarterUtil.getQuarterSelectedRange(dateValue.first, dateValue.second, timeZone).first
            }
            WEEK_WIDGET -> {
                // The time zone is passed to extractSelectedRange but not to getWeekSelectedRange.
                val dateValue = DashboardWeekUtil.extractSelectedRange(startTime, endTime, timeZone)
                return DashboardWeekUtil.getWeekSelectedRange(dateValue.first, dateValue.second).first
            }
            else -> return null
        }
    }

    /**
     * Pairs a quick-range label with the widget tag that decides which calendar view handles that
     * operator.
     */
    data class RangeInfo(
        val label: String,
        val type: String
    )

}
