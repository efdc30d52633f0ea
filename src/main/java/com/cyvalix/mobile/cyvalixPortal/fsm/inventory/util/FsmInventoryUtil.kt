package com.cyvalix.mobile.cyvalixPortal.fsm.inventory.util

object FsmInventoryUtil {

    /** serviceOrderCost.inventorySource: the cost of planned or of used inventory. */
    enum class InventorySource(val value: Int) {
        PLANS(1),
        ACTUALS(2)
    }
}
