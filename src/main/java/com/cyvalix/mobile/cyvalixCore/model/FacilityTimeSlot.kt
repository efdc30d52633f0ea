package com.cyvalix.mobile.cyvalixCore.model

import com.cyvalix.mobile.facilioutil.utilities.getLong
import com.google.gson.JsonObject

/** A bookable slot of a facility: its time range (epoch millis) and price. */
data class FacilityTimeSlot(var id: Long = -1, var startTime: Long = -1, var endTime: Long = -1, var price: Double = 0.0) {

    /** The slot read from the summary's facility.slots entry, or null when it has no time range. */
    fun fromJson(json: JsonObject, pricePerSlot: Double): FacilityTimeSlot? {
        val start = json.getLong("slotStartTime")
        val end = json.getLong("slotEndTime")
        if (start < 0 || end <= start) return null
        return FacilityTimeSlot(json.getLong("id"), start, end, pricePerSlot)
    }
}
