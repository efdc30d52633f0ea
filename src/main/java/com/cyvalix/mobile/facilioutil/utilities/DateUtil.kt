package com.cyvalix.mobile.facilioutil.utilities

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtil {
    /** Epoch millis as "yyyy-MM-dd" in the device's time zone. */
    @JvmStatic
    fun longToYearMonthAndDate(time: Long): String =
        SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(time))
}
