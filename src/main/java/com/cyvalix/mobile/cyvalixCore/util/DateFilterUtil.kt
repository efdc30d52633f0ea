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
}
