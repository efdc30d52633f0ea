/*
 * Checks TimelineFilterSheet.quickRange for a month widget in the India zone at 15:00 on 10 March.
 * A last-month operator gives the previous whole month, and an until-now operator runs from the
 * start of the month to now.
 */
package com.cyvalix.mobile.fc_dashboard.timelineFilter

import com.cyvalix.mobile.fc_dashboard.timelineFilter.TimelineUtil.RangeInfo
import java.time.ZoneId
import java.time.ZonedDateTime
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The quick ranges the timeline sheet offers: the period before for "last", up to now for "until now". */
@RunWith(RobolectricTestRunner::class)
class TimelineFilterSheetTest {
    private val ist = "Asia/Kolkata"

    /**
     * Gives the epoch millis of the given local hour in that zone.
     */
    private fun millis(y: Int, m: Int, d: Int, h: Int = 0) = ZonedDateTime.of(y, m, d, h, 0, 0, 0, ZoneId.of(ist)).toInstant().toEpochMilli()

    @Test
    fun lastRangesTakeThePeriodBeforeAndUntilNowRangesEndNow() {
        val now = millis(2024, 3, 10, 15)
        val month = { label: String, operator: Int -> TimelineFilterSheet.quickRange(operator, RangeInfo(label, TimelineUtil.MONTH_WIDGET), now, ist)!! }
        val last = month("Last month", TimelineUtil.QuickRangeOperator.LastMonth)
        assertEquals(millis(2024, 2, 1), last.startTime)
        // Ranges end one millisecond before the next period starts.
        assertEquals(millis(2024, 3, 1) - 1, last.endTime)
        assertEquals("Last month", last.name)
        assertEquals(TimelineUtil.QuickRangeOperator.LastMonth, last.operator)
        val untilNow = month("This month until now", TimelineUtil.QuickRangeOperator.ThisMonthUntilNow)
        assertEquals(millis(2024, 3, 1), untilNow.startTime)
        assertEquals(now, untilNow.endTime)
        // operatorValue is the start and end millis joined by a comma.
        assertEquals("${untilNow.startTime},$now", untilNow.operatorValue)
    }
}
