package com.cyvalix.mobile.cyvalix_location.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A location-tracking session (e.g. a trip, whose id it takes) while it records fixes. */
@Entity
data class SessionDetails(
    @PrimaryKey val id: Long,
    val sessionType: SessionType?,
    val startTime: Long,
    var isActive: Boolean = true,
) {
    enum class SessionType { TRIP }
}

/** One fix of a session, kept until it is uploaded. */
@Entity
data class LocationHistory(
    val sessionId: Long,
    val lat: Double,
    val lng: Double,
    val time: Long,
    var synced: Boolean = false,
) {
    @PrimaryKey(autoGenerate = true)
    var localId: Long = 0
}
