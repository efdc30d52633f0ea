package com.cyvalix.mobile.cyvalixPortal.summary.quote

/** A tap on one quote of the quote card or list. */
interface OnQuoteItemClickListener {
    fun onItemClick(quoteId: Long)
}
