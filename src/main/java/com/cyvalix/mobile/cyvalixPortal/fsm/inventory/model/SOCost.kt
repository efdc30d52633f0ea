package com.cyvalix.mobile.cyvalixPortal.fsm.inventory.model

/** A serviceOrderCost row (read with Gson). */
data class SOCost(
    val id: Long = -1,
    val inventorySource: Int = 0,
    val cost: Double = 0.0
)
