/*
 * Holds the string names of inventory refresh actions. There is a planned and actual pair for
 * single items, services and tools, the same set for whole lists, one pair for cost, and one
 * action for the parent summary. Each value is spelled the same as its constant name.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.inventory.util

object InventoryRefreshActions {
    const val PLANNED_ITEM_REFRESH = "PLANNED_ITEM_REFRESH"
    const val ACTUAL_ITEM_REFRESH = "ACTUAL_ITEM_REFRESH"
    const val PLANNED_SERVICE_REFRESH = "PLANNED_SERVICE_REFRESH"
    const val ACTUAL_SERVICE_REFRESH = "ACTUAL_SERVICE_REFRESH"
    const val PLANNED_TOOL_REFRESH = "PLANNED_TOOL_REFRESH"
    const val ACTUAL_TOOL_REFRESH = "ACTUAL_TOOL_REFRESH"

    /**
     * List-level variants, one per stage and kind, matching the single-entry set above.
     */
    const val PLANNED_ITEM_LIST_REFRESH = "PLANNED_ITEM_LIST_REFRESH"
    const val PLANNED_SERVICE_LIST_REFRESH = "PLANNED_SERVICE_LIST_REFRESH"
    const val PLANNED_TOOL_LIST_REFRESH = "PLANNED_TOOL_LIST_REFRESH"
    const val ACTUAL_ITEM_LIST_REFRESH = "ACTUAL_ITEM_LIST_REFRESH"
    const val ACTUAL_SERVICE_LIST_REFRESH = "ACTUAL_SERVICE_LIST_REFRESH"
    const val ACTUAL_TOOL_LIST_REFRESH = "ACTUAL_TOOL_LIST_REFRESH"

    const val PLANNED_COST_REFRESH = "PLANNED_COST_REFRESH"
    const val ACTUAL_COST_REFRESH = "ACTUAL_COST_REFRESH"

    const val UPDATE_PARENT_SUMMARY = "UPDATE_PARENT_SUMMARY"
}
