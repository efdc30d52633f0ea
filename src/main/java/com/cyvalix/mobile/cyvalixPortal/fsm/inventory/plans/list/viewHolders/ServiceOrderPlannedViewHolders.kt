/*
 * Holds the view holders for the three planned-inventory rows. Each finds its views once in the
 * constructor, then on every bind casts the item to its row type, fills the texts through asAmount
 * and sets click listeners. Those listeners pass the tapped view's id and the bound row to the
 * InventoryListener, so one listener can tell a menu tap (R.id.more_iv) from a reserve tap
 * (R.id.reserve_items_btn).
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.inventory.plans.list.viewHolders

import android.view.View
import android.widget.TextView
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.listeners.InventoryListener
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.plans.list.model.ServiceOrderPlannedItem
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.plans.list.model.ServiceOrderPlannedService
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.plans.list.model.ServiceOrderPlannedTool
import com.cyvalix.mobile.fc_base.fcList.widget.data.FcBaseListItem
import com.cyvalix.mobile.fc_base.fcList.widget.ui.viewholders.FcBaseListVH
import java.util.Locale

/** Formats an amount or quantity the way the inventory rows show it. */
internal fun Double.asAmount(): String = String.format(Locale.getDefault(), "%.2f", this)

/** A planned item row: its menu (edit/delete) and, until reserved, the reserve button. */
class ServiceOrderPlannedItemVH(view: View, private val listener: InventoryListener<ServiceOrderPlannedItem>) : FcBaseListVH(view) {
    // requireViewById throws when the inflated row lacks an id, so each layout used with this
    // holder must contain all eight views.
    private val nameTv: TextView = view.requireViewById(R.id.name_tv)
    private val storeRoomTv: TextView = view.requireViewById(R.id.store_room_tv)
    private val quantityTv: TextView = view.requireViewById(R.id.quantity_tv)
    private val unitPriceTv: TextView = view.requireViewById(R.id.unit_price_tv)
    private val totalTv: TextView = view.requireViewById(R.id.total_cost_tv)
    private val statusTv: TextView = view.requireViewById(R.id.reservable_status)
    private val reserveBtn: View = view.requireViewById(R.id.reserve_items_btn)
    private val moreIv: View = view.requireViewById(R.id.more_iv)

    override fun bind(item: FcBaseListItem) {
        // The adapter must bind only ServiceOrderPlannedItem here, or the cast throws
        // ClassCastException.
        val row = item as ServiceOrderPlannedItem
        nameTv.text = row.itemType
        storeRoomTv.text = row.storeRoom
        // The labels are literal text, and only the numbers follow the locale.
        quantityTv.text = "Qty: ${row.quantity.asAmount()}"
        unitPriceTv.text = "Unit price: ${row.unitPrice.asAmount()}"
        totalTv.text = row.totalCost.asAmount()
        statusTv.text = if (row.isReserved) "Reserved" else "Not reserved"
        // Once reserved, the button is GONE. Its listener is still set, but a gone view gets no
        // taps.
        reserveBtn.visibility = if (row.isReserved) View.GONE else View.VISIBLE
        // Listeners are set again on every bind, so a recycled holder reports the row it shows
        // now, not the row it was first bound to.
        reserveBtn.setOnClickListener { listener.onViewClick(R.id.reserve_items_btn, row) }
        moreIv.setOnClickListener { listener.onViewClick(R.id.more_iv, row) }
    }
}

/**
 * Binds a planned tool row: name, store room, quantity, hours and rate. It has no reserve button
 * or status, so only the menu tap is reported.
 */
class ServiceOrderPlannedToolVH(view: View, private val listener: InventoryListener<ServiceOrderPlannedTool>) : FcBaseListVH(view) {
    private val nameTv: TextView = view.requireViewById(R.id.name_tv)
    private val storeRoomTv: TextView = view.requireViewById(R.id.store_room_tv)
    private val quantityTv: TextView = view.requireViewById(R.id.quantity_tv)
    private val durationTv: TextView = view.requireViewById(R.id.duration_tv)
    private val rateTv: TextView = view.requireViewById(R.id.rate_tv)
    private val totalTv: TextView = view.requireViewById(R.id.total_cost_tv)
    private val moreIv: View = view.requireViewById(R.id.more_iv)

    override fun bind(item: FcBaseListItem) {
        // The adapter must bind only ServiceOrderPlannedTool here.
        val row = item as ServiceOrderPlannedTool
        nameTv.text = row.toolType
        storeRoomTv.text = row.storeRoom
        quantityTv.text = "Qty: ${row.quantity.asAmount()}"
        // The tool's duration is shown as hours.
        durationTv.text = "Hours: ${row.duration.asAmount()}"
        rateTv.text = "Rate: ${row.rate.asAmount()}"
        totalTv.text = row.totalCost.asAmount()
        moreIv.setOnClickListener { listener.onViewClick(R.id.more_iv, row) }
    }
}

/**
 * Binds a planned service row. It has no store room or reserve button; the menu tap is the only
 * report.
 */
class ServiceOrderPlannedServiceVH(view: View, private val listener: InventoryListener<ServiceOrderPlannedService>) : FcBaseListVH(view) {
    private val nameTv: TextView = view.requireViewById(R.id.name_tv)
    private val quantityTv: TextView = view.requireViewById(R.id.quantity_tv)
    private val durationTv: TextView = view.requireViewById(R.id.duration_tv)
    private val unitPriceTv: TextView = view.requireViewById(R.id.unit_price_tv)
    private val totalTv: TextView = view.requireViewById(R.id.total_cost_tv)
    private val moreIv: View = view.requireViewById(R.id.more_iv)

    override fun bind(item: FcBaseListItem) {
        // The adapter must bind only ServiceOrderPlannedService here.
        val row = item as ServiceOrderPlannedService
        nameTv.text = row.service
        quantityTv.text = "Qty: ${row.quantity.asAmount()}"
        durationTv.text = "Hours: ${row.duration.asAmount()}"
        unitPriceTv.text = "Unit price: ${row.unitPrice.asAmount()}"
        totalTv.text = row.totalCost.asAmount()
        moreIv.setOnClickListener { listener.onViewClick(R.id.more_iv, row) }
    }
}
