/*
 * Builds a standalone view for a currency amount: the JSON string is parsed once, text sizes and
 * colours come from the typo, and the amount is formatted to two decimals. The conversion line
 * starts hidden and is left to subclasses, which reuse json, the text views and format.
 */
package com.cyvalix.mobile.cyvalix_ui.currency

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalix_ui.R
import org.json.JSONObject
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Shows a currency field's value, given as its JSON ({"currencyCode", "currencyValue"}), as
 * "code amount". Without a code the org currency is used; a value that is not JSON shows as it is.
 */
open class CurrencyValueWidget(context: Context, value: String, typo: CurrencyValueTypo) {

    val view_2: View = LayoutInflater.from(context).inflate(R.layout.layout_currency_value, null)
    protected val valueTv: TextView = view_2.findViewById(R.id.currency_value_tv)!!
    protected val conversionTv: TextView = view_2.findViewById(R.id.currency_conversion_tv)!!
    protected val json: JSONObject? = runCatching { JSONObject(value) }.getOrNull()

    init {
        valueTv.textSize = typo.valueSize
        valueTv.setTextColor(ContextCompat.getColor(context, typo.valueColor))
        conversionTv.textSize = typo.conversionSize
        conversionTv.setTextColor(ContextCompat.getColor(context, typo.conversionColor))
        conversionTv.visibility = View.GONE
        valueTv.text = when {
            json == null -> value
            // optDouble gives NaN for a value that is not numeric, so such a value shows as "---"
            // too.
            !json.has("currencyValue") || json.optDouble("currencyValue").isNaN() -> "---"
            else -> format(
                context,
                json.optString("currencyCode").ifEmpty { CyvalixUtil.getInstance().orgCurrency.orEmpty() },
                json.optDouble("currencyValue"),
                2
            )
        }
    }

    /**
     * BigDecimal is built from the double's string so rounding applies to the printed digits:
     * 2.675 stays 2.675 and rounds HALF_UP to 2.68, where the raw double would give 2.67.
     * toPlainString avoids exponent notation.
     */
    protected fun format(context: Context, symbol: String, amount: Double, decimals: Int): String =
        context.getString(R.string.currency_value, symbol, BigDecimal(amount.toString()).setScale(decimals, RoundingMode.HALF_UP).toPlainString()).trim()
}
