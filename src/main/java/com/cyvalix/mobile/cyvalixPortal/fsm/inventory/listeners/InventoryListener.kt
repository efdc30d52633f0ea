package com.cyvalix.mobile.cyvalixPortal.fsm.inventory.listeners

/** A tap on a view (e.g. the row's menu or reserve button) inside an inventory list row. */
interface InventoryListener<T> {
    fun onViewClick(viewId: Int, item: T)
}
