package com.cyvalix.mobile.cyvalixPortal.fsm.inventory.addInventory.widgets.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.cyvalix.mobile.cyvalixPortal.R

/** A picker of inventory: one list over Cancel and Next, whose taps go to the listener. */
class AddInventoryView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val container: FrameLayout

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_add_inventory_view, this, true)
        container = requireViewById(R.id.add_inventory_list_container)
    }

    fun setListener(listener: OnClickListener) {
        requireViewById<View>(R.id.next).setOnClickListener(listener)
        requireViewById<View>(R.id.cancel).setOnClickListener(listener)
    }

    /** Shows view as the list, taking it from its previous parent. */
    fun addListView(view: View) {
        (view.parent as? ViewGroup)?.removeView(view)
        container.removeAllViews()
        container.addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }
}
