package com.cyvalix.mobile.cyvalixPortal.list.baseList

/** A tap on a list row: the row's item and its position. */
interface ItemClickListener<T> {
    fun onClick(item: T, position: Int)
}
