/*
 * Holds the argument key strings for planned and actual items, services and tools, one key per
 * stage and kind. Each value equals its constant name.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.inventory.util

object InventoryRefreshKeys {
    /* -------------------- Planned -------------------- */
    const val ARG_PLANNED_ITEM = "ARG_PLANNED_ITEM"
    const val ARG_PLANNED_SERVICE = "ARG_PLANNED_SERVICE"
    const val ARG_PLANNED_TOOL = "ARG_PLANNED_TOOL"

    /* -------------------- Actual -------------------- */
    const val ARG_ACTUAL_ITEM = "ARG_ACTUAL_ITEM"
    const val ARG_ACTUAL_SERVICE = "ARG_ACTUAL_SERVICE"
    const val ARG_ACTUAL_TOOL = "ARG_ACTUAL_TOOL"
}
