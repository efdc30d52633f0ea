package com.cyvalix.mobile.cyvalixCore.model

/** One cost line of a work order: a planned total by type (type), or an actual cost record (name, costType, id). */
data class WOCost(
    val name: String = "",
    val cost: Double = 0.0,
    val costType: Int = 0,
    val id: Long = -1L,
    val type: String = "",
)
