package com.cyvalix.mobile.cyvalixCore.util

import java.util.Calendar

/** Dates and times as the app reads them. */
object DateFilterUtil {
    val currentTime: Long
        get() = System.currentTimeMillis()

    val currentYear: Int
        get() = Calendar.getInstance().get(Calendar.YEAR)
}
