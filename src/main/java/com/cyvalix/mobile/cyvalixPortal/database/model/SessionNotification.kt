package com.cyvalix.mobile.cyvalixPortal.database.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.concurrent.TimeUnit

/** A location-tracking event of an FSM session (trip), kept until the sync adapter processes it. */
@Entity
data class SessionNotification(
    val peopleId: Long,
    val id: Long,
    val eventType: String,
    val interval: Long = TimeUnit.MINUTES.toMillis(5),
    val notifyInterval: Long = TimeUnit.MINUTES.toMillis(2)
) {
    @PrimaryKey(autoGenerate = true)
    var localId: Long = 0
}
