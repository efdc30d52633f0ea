package com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixOverview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.util.CyvalixListUtil

/** A work order's total cost in the org's currency, e.g. "$ 120.50"; a tap goes to the listener. */
class CyvalixOverviewCostView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    /** Told when the cost card is tapped (the work order screen shows its costs). */
    interface CostCardListener {
        fun onCostCardClicked()
    }

    private val costValue: TextView
    private var listener: CostCardListener? = null

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.layout_wo_cost, this, true)
        costValue = findViewById(R.id.cost_value_tv)!!
        findViewById<android.view.View>(R.id.cost_card)!!.setOnClickListener { listener?.onCostCardClicked() }
    }

    fun setListener(listener: CostCardListener) {
        this.listener = listener
    }

    fun bindCost(cost: Double) {
        val currency = CyvalixUtil.getInstance().orgCurrency.orEmpty()
        costValue.text = "$currency ${CyvalixListUtil.twoDecimalPrecision(cost)}".trim()
    }
}
