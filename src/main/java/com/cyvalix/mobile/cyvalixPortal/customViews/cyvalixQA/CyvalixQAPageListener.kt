package com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixQA

/** The Q&A card moved to another page: load the page with this id. */
interface CyvalixQAPageListener {
    fun updateQAPageNumber(pageNum: Long)
}
