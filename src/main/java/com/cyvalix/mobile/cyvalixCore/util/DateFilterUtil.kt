package com.cyvalix.mobile.cyvalixCore.util

import java.util.Calendar

/** Dates and times as the app reads them. */
object DateFilterUtil {
    val currentTime: Long
        get() = System.currentTimeMillis()

    val currentYear: Int
        get() = Calendar.getInstance().get(Calendar.YEAR)

    /** The first millisecond of the (local) day of the given time. */
    fun getDateWithStartTime(timeInMs: Long): Long = dayAt(timeInMs, 0, 0, 0, 0)

    /** The last millisecond of the (local) day of the given time. */
    fun getDateWithEndTime(timeInMs: Long): Long = dayAt(timeInMs, 23, 59, 59, 999)

    /** The day of [date] at the time of day of [time], e.g. a picked date and a picked time as one moment. */
    fun mergeDateAndTime(date: Long, time: Long): Long {
        val t = Calendar.getInstance().apply { timeInMillis = time }
        return dayAt(date, t.get(Calendar.HOUR_OF_DAY), t.get(Calendar.MINUTE), t.get(Calendar.SECOND), 0)
    }

    private fun dayAt(timeInMs: Long, hour: Int, minute: Int, second: Int, ms: Int): Long =
        Calendar.getInstance().apply {
            timeInMillis = timeInMs
            set(Calendar.HOUR_OF_DAY, hour)
            set(Calendar.MINUTE, minute)
            set(Calendar.SECOND, second)
            set(Calendar.MILLISECOND, ms)
        }.timeInMillis
}
