package com.cyvalix.mobile.cyvalixPortal.fsm.widgets.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/** Host of a record page's sub-module list (plans, actuals, trips, time sheets): shows one list view. */
class SubModuleListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    /** Shows [view] in place of any earlier list, taking it from its previous parent. */
    fun addChildView(view: View) {
        if (view.parent === this) return
        (view.parent as? ViewGroup)?.removeView(view)
        removeAllViews()
        addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }
}
