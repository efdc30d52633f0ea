package com.cyvalix.mobile.cyvalixCore.model

/** The slots of a facility for a range and how many of them one booking may take. */
data class TimeSlotData(val slots: List<FacilityTimeSlot> = emptyList(), val maxSlotBookingAllowed: Int = 1)
