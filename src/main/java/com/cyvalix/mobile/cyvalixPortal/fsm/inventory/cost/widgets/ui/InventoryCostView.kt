/*
 * Builds a horizontal row in code: a label that takes the spare width, the amount, and a progress
 * bar. showShimmer(true) swaps the amount for the bar, and setTotalCost writes the amount and ends
 * the loading state.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.inventory.cost.widgets.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.cyvalix.mobile.cyvalixPortal.R
import java.util.Locale

/** "Total Cost" and its amount; while loading, a progress bar stands in for the amount. */
class InventoryCostView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val totalTv = TextView(context)
    private val progress = ProgressBar(context)

    init {
        orientation = HORIZONTAL
        // A width of 0 with weight 1 lets the label fill the row and pushes the amount and the bar
        // to its end.
        addView(TextView(context).apply { text = context.getString(R.string.total_cost) }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(totalTv)
        addView(progress, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        // Starts in the loaded state, with an empty amount visible and the bar gone.
        showShimmer(false)
    }

    fun setTotalCost(total: Double) {
        // Two decimals in the device locale, so 12.5 shows as "12.50", or as "12,50" where a comma
        // is the decimal mark.
        totalTv.text = String.format(Locale.getDefault(), "%.2f", total)
        showShimmer(false)
    }

    fun showShimmer(show: Boolean) {
        progress.visibility = if (show) VISIBLE else GONE
        // INVISIBLE rather than GONE keeps the amount's width, so the row does not jump when
        // loading ends.
        totalTv.visibility = if (show) INVISIBLE else VISIBLE
    }
}
