package com.cyvalix.mobile.cyvalixPortal.cyvalixInventory.listeners

/** Told by a select widget once the record it picked for has been added to the work order. */
interface SelectWidgetListener {
    fun onInventoryAdded()
}
