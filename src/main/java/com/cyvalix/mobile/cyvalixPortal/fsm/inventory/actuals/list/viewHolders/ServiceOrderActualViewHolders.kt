/*
 * Binds the three kinds of actuals rows to their layouts. Each holder looks up its views once, at
 * construction. In bind it casts the generic list item to its own row type, so a holder must only
 * receive that type. Amounts go through asAmount. The item holder only displays its row. The tool
 * and service holders send a tap on more_iv, with the bound row, to the InventoryListener given at
 * construction.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.inventory.actuals.list.viewHolders

import android.view.View
import android.widget.TextView
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.actuals.list.model.ServiceOrderItem
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.actuals.list.model.ServiceOrderService
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.actuals.list.model.ServiceOrderTool
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.listeners.InventoryListener
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.plans.list.viewHolders.asAmount
import com.cyvalix.mobile.fc_base.fcList.widget.data.FcBaseListItem
import com.cyvalix.mobile.fc_base.fcList.widget.ui.viewholders.FcBaseListVH

/** An item used (list_select_actual_item): name, store room, quantity and cost. */
class ServiceOrderItemVH(view: View) : FcBaseListVH(view) {
    /**
     * requireViewById throws when the layout lacks the id, so a wrong layout fails when the holder
     * is built, not at bind.
     */
    private val subjectTv: TextView = view.requireViewById(R.id.subject)
    private val storeRoomTv: TextView = view.requireViewById(R.id.store_room_tv)
    private val descriptionTv: TextView = view.requireViewById(R.id.description)

    override fun bind(item: FcBaseListItem) {
        val row = item as ServiceOrderItem
        subjectTv.text = row.item
        storeRoomTv.text = row.storeRoom
        // Shows the server's totalCost beside quantity and unit price without computing it, in the
        // form "Qty: q × p = t". Each figure is formatted by asAmount.
        descriptionTv.text = "Qty: ${row.quantity.asAmount()} × ${row.unitPrice.asAmount()} = ${row.totalCost.asAmount()}"
    }
}

/**
 * A tool used: name, store room, quantity, hours, rate and total, with a more view that reports
 * the row to the listener.
 */
class ServiceOrderToolVH(view: View, private val listener: InventoryListener<ServiceOrderTool>) : FcBaseListVH(view) {
    private val nameTv: TextView = view.requireViewById(R.id.name_tv)
    private val storeRoomTv: TextView = view.requireViewById(R.id.store_room_tv)
    private val quantityTv: TextView = view.requireViewById(R.id.quantity_tv)
    private val durationTv: TextView = view.requireViewById(R.id.duration_tv)
    private val rateTv: TextView = view.requireViewById(R.id.rate_tv)
    private val totalTv: TextView = view.requireViewById(R.id.total_cost_tv)
    private val moreIv: View = view.requireViewById(R.id.more_iv)

    override fun bind(item: FcBaseListItem) {
        val row = item as ServiceOrderTool
        nameTv.text = row.tool
        storeRoomTv.text = row.storeRoom
        quantityTv.text = "Qty: ${row.quantity.asAmount()}"
        durationTv.text = "Hours: ${row.duration.asAmount()}"
        rateTv.text = "Rate: ${row.rate.asAmount()}"
        totalTv.text = row.totalCost.asAmount()
        // The listener is set again on every bind, so a recycled holder reports the row it shows
        // now, not an earlier one.
        moreIv.setOnClickListener { listener.onViewClick(R.id.more_iv, row) }
    }
}

/**
 * A service used: like a tool row but without a store room, and with a unit price in place of a
 * rate.
 */
class ServiceOrderServiceVH(view: View, private val listener: InventoryListener<ServiceOrderService>) : FcBaseListVH(view) {
    private val nameTv: TextView = view.requireViewById(R.id.name_tv)
    private val quantityTv: TextView = view.requireViewById(R.id.quantity_tv)
    private val durationTv: TextView = view.requireViewById(R.id.duration_tv)
    private val unitPriceTv: TextView = view.requireViewById(R.id.unit_price_tv)
    private val totalTv: TextView = view.requireViewById(R.id.total_cost_tv)
    private val moreIv: View = view.requireViewById(R.id.more_iv)

    override fun bind(item: FcBaseListItem) {
        val row = item as ServiceOrderService
        nameTv.text = row.service
        quantityTv.text = "Qty: ${row.quantity.asAmount()}"
        durationTv.text = "Hours: ${row.duration.asAmount()}"
        unitPriceTv.text = "Unit price: ${row.unitPrice.asAmount()}"
        totalTv.text = row.totalCost.asAmount()
        moreIv.setOnClickListener { listener.onViewClick(R.id.more_iv, row) }
    }
}
