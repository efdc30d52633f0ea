package com.cyvalix.mobile.fc_dashboard.timelineFilter.dayCalendar.cell

/** Whether a cell of a month's day grid falls in the previous, the shown or the next month. */
enum class FcDayType { PREVIOUS, CURRENT, NEXT }
