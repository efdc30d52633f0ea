package com.cyvalix.mobile.cyvalixCore.db.model.common

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A value kept on the device as JSON under a key (e.g. a record's id). */
@Entity
data class CommonStorage(
    @PrimaryKey val key: String,
    val data: String
)
