package com.cyvalix.mobile.cyvalixCore.db.model.portalApps

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A portal app licensed to the org (comments can be shared with its users). */
@Entity
data class PortalApps(
    @PrimaryKey val id: Long,
    val linkName: String,
    val name: String
)
