package com.cyvalix.mobile.cyvalix_ui.newform.domain.observers

/** What the amount box of a currency field reports to its widget. */
interface CurrencyWidgetListener {
    fun updateCurrencyValue(value: String)
    fun onUnitClick()
}
