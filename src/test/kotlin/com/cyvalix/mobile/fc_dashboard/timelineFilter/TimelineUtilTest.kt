/*
 * Checks TimelineUtil.getSelectedRangeByType, which widens a start and an end instant to whole
 * days, weeks, months, quarters or years in a zone and names the result. It also checks the
 * quick-range operator map built from an activity's resources. Each range ends one millisecond
 * before the next period begins, and its operatorValue is "start,end".
 */
package com.cyvalix.mobile.fc_dashboard.timelineFilter

import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.time.ZoneId
import java.time.ZonedDateTime
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class TimelineUtilTest {
    private val ist = "Asia/Kolkata"

    /**
     * Gives the epoch millis of the given local hour in the named zone.
     */
    private fun millis(zone: String, y: Int, m: Int, d: Int, h: Int = 0) =
        ZonedDateTime.of(y, m, d, h, 0, 0, 0, ZoneId.of(zone)).toInstant().toEpochMilli()

    @Test
    fun monthRangeCoversWholeMonthsInTheZone() {
        // 15 February 10:00 to 3 April widens to the start of February through the last
        // millisecond of April.
        val range = TimelineUtil.getSelectedRangeByType(
            TimelineUtil.MONTH_WIDGET, millis(ist, 2024, 2, 15, 10), millis(ist, 2024, 4, 3), ist
        )!!
        assertEquals(millis(ist, 2024, 2, 1), range.startTime)
        assertEquals(millis(ist, 2024, 5, 1) - 1, range.endTime)
        assertEquals("Feb 2024 - Apr 2024", range.displayName)
        assertEquals(TimelineUtil.QuickRangeOperator.DefaultOperator, range.operator)
        assertEquals("${range.startTime},${range.endTime}", range.operatorValue)
        assertEquals(TimelineUtil.MONTH_WIDGET, range.type)
    }

    @Test
    fun dayRangeSplitsTheInstantInTheGivenZone() {
        // 20:00 UTC on 10 March is already 11 March in India.
        val instant = millis("UTC", 2024, 3, 10, 20)
        // The same instant is passed as start and end, so the range is that single local day.
        val range = TimelineUtil.getSelectedRangeByType(TimelineUtil.DAY_WIDGET, instant, instant, ist)!!
        assertEquals(millis(ist, 2024, 3, 11), range.startTime)
        assertEquals(millis(ist, 2024, 3, 12) - 1, range.endTime)
        assertEquals("11 Mar 2024", range.name)
    }

    @Test
    fun quarterAndWeekRanges() {
        // February and August fall in Q1 and Q3, so the range runs from 1 January to just before 1
        // October.
        val quarter = TimelineUtil.getSelectedRangeByType(
            TimelineUtil.QUARTER_WIDGET, millis(ist, 2024, 2, 15), millis(ist, 2024, 8, 20), ist
        )!!
        assertEquals(millis(ist, 2024, 1, 1), quarter.startTime)
        assertEquals(millis(ist, 2024, 10, 1) - 1, quarter.endTime)
        assertEquals("Q1 2024 - Q3 2024", quarter.name)

        // Wednesday 13 March 2024 lies in the week Sunday 10 to Saturday 16.
        val day = millis(ist, 2024, 3, 13, 12)
        val week = TimelineUtil.getSelectedRangeByType(TimelineUtil.WEEK_WIDGET, day, day, ist)!!
        assertEquals(millis(ist, 2024, 3, 10), week.startTime)
        assertEquals(millis(ist, 2024, 3, 17) - 1, week.endTime)
        assertEquals("10 Mar 2024 - 16 Mar 2024", week.name)
    }

    @Test
    fun yearRangeUsesDeviceZoneAndOrdersTheYears() {
        val saved = TimeZone.getDefault()
        // No zone is passed below, so the default zone is set to UTC to keep the result fixed.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        try {
            // Start is later than end here, yet the range still comes out in year order, 2022 to
            // 2024.
            val range = TimelineUtil.getSelectedRangeByType(
                TimelineUtil.YEAR_WIDGET, millis("UTC", 2024, 1, 5), millis("UTC", 2022, 6, 1)
            )!!
            assertEquals(millis("UTC", 2022, 1, 1), range.startTime)
            assertEquals(millis("UTC", 2025, 1, 1) - 1, range.endTime)
            assertEquals("2022 - 2024", range.name)
        } finally {
            // Restores the default zone so later tests in the same JVM are not affected.
            TimeZone.setDefault(saved)
        }
    }

    @Test
    fun otherTypesGiveNoRange() {
        // Types without a calendar period give null.
        assertNull(TimelineUtil.getSelectedRangeByType(TimelineUtil.TIMELINE_SWITCH_WIDGET, 0L, 1L, ist))
    }

    @Test
    fun quickRangeOperatorsMapToLabelAndWidget() {
        // A real activity supplies the string resources the labels come from.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val map = TimelineUtil.getQuickRangeOperatorMap(activity)
        assertEquals(TimelineUtil.RangeInfo("Today", TimelineUtil.DAY_WIDGET), map[TimelineUtil.QuickRangeOperator.Today])
        assertEquals(TimelineUtil.QUARTER_WIDGET, map[TimelineUtil.QuickRangeOperator.LastQuarter]?.type)
        // The two operator codes 49 and 20 come last in the map's iteration order.
        assertEquals(listOf(49, 20), map.keys.toList().takeLast(2))
    }
}
