package com.cyvalix.mobile.cyvalixPortal.summary.asset.model

/** A work order of an asset's maintenance card: its subject, when it was created and when its work ended. */
data class Workorder(
    val id: Long,
    val subject: String,
    val createdTime: Long = -1,
    val actualWorkEnd: Long = -1,
)
