package com.cyvalix.mobile.cyvalixPortal.summary.quote

/** The quote card's "View all": opens every quote of the work order. */
interface OnQuoteListener {
    fun onClickGotoList(workOrderId: String, parentModuleName: String)
}
