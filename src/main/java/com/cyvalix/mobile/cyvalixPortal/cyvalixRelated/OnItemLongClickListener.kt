package com.cyvalix.mobile.cyvalixPortal.cyvalixRelated

/** A long press on a list row: the row's item and its position. */
interface OnItemLongClickListener {
    fun onItemLongClickListener(item: Any, position: Int)
}
