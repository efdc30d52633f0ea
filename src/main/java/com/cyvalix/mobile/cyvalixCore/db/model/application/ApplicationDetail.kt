package com.cyvalix.mobile.cyvalixCore.db.model.application

import androidx.room.Entity
import androidx.room.PrimaryKey

/** The stored application details of one portal app: the server's "result" as JSON text. */
@Entity
data class ApplicationDetail(
    val result: String,
    val responseCode: Int,
    val message: String,
    @PrimaryKey val linkName: String,
    val isDefault: Boolean
)
