/*
 * Checks DateFilterUtil's day-start, day-end and date-and-time merge against local-time
 * millisecond values built with Calendar.
 */
package com.cyvalix.mobile.cyvalixCore.util

import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Test

class DateFilterUtilTest {

    /**
     * Builds local-time millis for the given day, hour and minute, with seconds and milliseconds
     * zeroed.
     */
    private fun dayAt(day: Int, hour: Int, minute: Int) =
        Calendar.getInstance().apply { set(2026, Calendar.MARCH, day, hour, minute, 0); set(Calendar.MILLISECOND, 0) }.timeInMillis

    @Test
    fun dayBoundsAreTheFirstAndLastMillisecondOfTheDay() {
        assertEquals(dayAt(9, 0, 0), DateFilterUtil.getDateWithStartTime(dayAt(9, 13, 7)))
        // The end of day is the next midnight minus one millisecond.
        assertEquals(dayAt(10, 0, 0) - 1, DateFilterUtil.getDateWithEndTime(dayAt(9, 0, 0)))
    }

    @Test
    fun mergeKeepsTheDayOfTheDateAndTheTimeOfTheTime() {
        assertEquals(dayAt(31, 23, 59), DateFilterUtil.mergeDateAndTime(dayAt(31, 1, 0), dayAt(1, 23, 59)))
    }
}
