package com.cyvalix.mobile.cyvalixCore.currency.model

/** One of the org's currencies; baseCurrency marks the org's own. */
data class Currency(
    val currencyCode: String = "",
    val displaySymbol: String = "",
    val exchangeRate: Double = 1.0,
    val decimalPlaces: Int = 2,
    val baseCurrency: Boolean = false
)
