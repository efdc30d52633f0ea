package com.cyvalix.mobile.cyvalix_ui.newform.domain.lineItems

/** The add button of a line-item list. */
interface BaseLineItemListener {
    fun addRecord()
}
