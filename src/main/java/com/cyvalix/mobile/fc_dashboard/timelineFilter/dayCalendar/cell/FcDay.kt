package com.cyvalix.mobile.fc_dashboard.timelineFilter.dayCalendar.cell

/** A cell of the day calendar; month is 0-based as in java.util.Calendar. */
data class FcDay(
    val id: Long,
    val label: String,
    val year: Int,
    val month: Int,
    val dayOfWeek: Int,
    val date: Int,
    val type: FcDayType,
)
