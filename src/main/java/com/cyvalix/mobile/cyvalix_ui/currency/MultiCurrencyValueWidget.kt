package com.cyvalix.mobile.cyvalix_ui.currency

import android.content.Context
import android.view.View
import com.cyvalix.mobile.cyvalixCore.currency.model.Currency
import com.cyvalix.mobile.cyvalix_ui.R
import com.google.gson.Gson

/**
 * Shows a multi-currency field from the JSON SummaryDetailsUtil builds: "currencyValue" in the
 * record's "currency" (symbol and decimal places; else "currencyCode"), and, when a different
 * "baseCurrency" is given, the amount in it below: value / exchangeRate (the record's rate, else
 * the currency's own).
 */
class MultiCurrencyValueWidget(context: Context, value: String, typo: CurrencyValueTypo) :
    CurrencyValueWidget(context, value, typo) {

    init {
        json?.takeIf { it.has("currencyValue") }?.let { json ->
            val gson = Gson()
            val currency = runCatching { gson.fromJson(json.optString("currency"), Currency::class.java) }.getOrNull()
            val base = runCatching { gson.fromJson(json.optString("baseCurrency"), Currency::class.java) }.getOrNull()
            val amount = json.optDouble("currencyValue")
            val symbol = currency?.displaySymbol.takeUnless { it.isNullOrEmpty() } ?: json.optString("currencyCode")
            valueTv.text = format(context, symbol, amount, currency?.decimalPlaces ?: 2)
            val rate = json.optString("exchangeRate").toDoubleOrNull() ?: currency?.exchangeRate ?: 1.0
            if (base != null && rate != 0.0) {
                val baseSymbol = base.displaySymbol.takeUnless { it.isNullOrEmpty() } ?: base.currencyCode
                conversionTv.text = context.getString(R.string.currency_conversion_value, format(context, baseSymbol, amount / rate, base.decimalPlaces))
                conversionTv.visibility = View.VISIBLE
            }
        }
    }
}
