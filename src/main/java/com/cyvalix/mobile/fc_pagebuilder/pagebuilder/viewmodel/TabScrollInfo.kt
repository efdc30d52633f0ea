package com.cyvalix.mobile.fc_pagebuilder.pagebuilder.viewmodel

/** Whether the tab at index scrolls as a page (false when it holds a list widget). */
class TabScrollInfo(val index: Int, val tabId: Long, private var scroll: Boolean) {
    fun isScroll() = scroll

    fun setScroll(scroll: Boolean) {
        this.scroll = scroll
    }
}
