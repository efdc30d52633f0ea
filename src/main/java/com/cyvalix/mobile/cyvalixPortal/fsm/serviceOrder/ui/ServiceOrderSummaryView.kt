package com.cyvalix.mobile.cyvalixPortal.fsm.serviceOrder.ui

import android.content.Context
import android.util.AttributeSet
import com.cyvalix.mobile.cyvalixPortal.fsm.widgets.ui.FsmSummaryView

/** A service order's header card; an order shows its id ("#701") where an appointment shows its code. */
class ServiceOrderSummaryView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FsmSummaryView(context, attrs) {
    fun setId(id: String) = setCode(id)
}
