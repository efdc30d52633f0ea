package com.cyvalix.mobile.fc_dashboard.timelineFilter.base

import com.cyvalix.mobile.fc_dashboard.timelineFilter.TimelineUtil
import com.cyvalix.mobile.fc_dashboard.timelineFilter.base.model.SelectedRange
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/** A calendar in timeZone; weeks start on Sunday. */
internal fun calendarIn(timeZone: TimeZone): Calendar =
    Calendar.getInstance(timeZone).apply { firstDayOfWeek = Calendar.SUNDAY }

/** A copy of calendar set back to 00:00:00.000 of its day. */
internal fun Calendar.startOfDay(): Calendar = (clone() as Calendar).apply {
    set(Calendar.HOUR_OF_DAY, 0)
    set(Calendar.MINUTE, 0)
    set(Calendar.SECOND, 0)
    set(Calendar.MILLISECOND, 0)
}

internal fun Calendar.format(pattern: String): String =
    SimpleDateFormat(pattern, Locale.getDefault()).apply { timeZone = this@format.timeZone }.format(time)

/** The two labels as one: "A" when they are equal, else "A - B". */
internal fun rangeLabel(first: String, last: String) = if (first == last) first else "$first - $last"

/**
 * A "between" range (operator 20) from start up to, not including, endExclusive; the operator
 * value is "start,end" as the dashboard filter stores it.
 */
internal fun betweenRange(start: Calendar, endExclusive: Calendar, label: String, type: String): SelectedRange {
    val startTime = start.timeInMillis
    val endTime = endExclusive.timeInMillis - 1
    return SelectedRange(
        startTime = startTime,
        endTime = endTime,
        operator = TimelineUtil.QuickRangeOperator.DefaultOperator,
        operatorValue = "$startTime,$endTime",
        name = label,
        displayName = label,
        type = type,
    )
}
