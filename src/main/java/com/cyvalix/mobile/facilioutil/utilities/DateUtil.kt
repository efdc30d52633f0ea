package com.cyvalix.mobile.facilioutil.utilities

import java.util.Calendar
import java.util.TimeZone

object DateUtil {
    /** Epoch millis as (year, month 1..12, day of month) in timeZone, the device's by default. */
    @JvmStatic
    fun longToYearMonthAndDate(time: Long, timeZone: String = TimeZone.getDefault().id): Triple<Int, Int, Int> {
        val calendar = Calendar.getInstance(TimeZone.getTimeZone(timeZone)).apply { timeInMillis = time }
        return Triple(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH))
    }
}
