package com.cyvalix.mobile.cyvalixCore.util

import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/** Dates and times as the app reads them. */
object DateFilterUtil {
    @get:JvmName("currentTimeMillis")
    val currentTime: Long
        get() = System.currentTimeMillis()

    val currentYear: Int
        get() = Calendar.getInstance().get(Calendar.YEAR)

    fun getCurrentTime(): Long = currentTime

    /** The org keeps no time pattern of its own here, so the caller's pattern is used. */
    fun getOrgTimeFormatPattern(defaultPattern: String): String = defaultPattern

    /** Date and time as summaries show them. */
    val dateTimePattern: String
        get() = getOrgTimeFormatPattern("dd MMM yyyy hh:mm a")

    /** Epoch milliseconds in the org's time zone; zero, negative or a bad pattern gives [default]. */
    fun getFormattedDateTimeText(format: String, time: Long, default: String = "---"): String {
        if (time <= 0) return default
        return try {
            SimpleDateFormat(format, Locale.getDefault()).apply {
                timeZone = TimeZone.getTimeZone(CyvalixUtil.getInstance().preference.orgTimeZone ?: "")
            }.format(time)
        } catch (e: IllegalArgumentException) {
            default
        }
    }

    /** Epoch milliseconds as date and time in the org's zone; unset (zero or less) gives [default]. */
    fun getOrgFormattedDateTime(time: Long, default: String = "---"): String =
        getFormattedDateTimeText(dateTimePattern, time, default)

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
