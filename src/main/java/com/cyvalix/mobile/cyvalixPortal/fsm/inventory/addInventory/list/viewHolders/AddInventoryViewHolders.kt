/*
 * Draws the rows of the add-inventory pickers. Each holder casts the item to its own row type and
 * passes name, store room and quantity to show in InventoryPickVH. The item type, tool type and
 * service holders pass null, so their rows show no quantity. One base class serves several
 * layouts, which is why two of its views are optional.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.inventory.addInventory.list.viewHolders

import android.view.View
import android.widget.TextView
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.addInventory.list.model.*
import com.cyvalix.mobile.fc_base.fcList.widget.data.FcBaseListItem
import com.cyvalix.mobile.fc_base.fcList.widget.ui.viewholders.FcBaseListVH

/**
 * A picker row (list_select_actual_item, list_select_reserved_item or select_inventory_item):
 * the name, the store room where the layout has one, and the quantity on hand or reserved.
 */
abstract class InventoryPickVH(view: View) : FcBaseListVH(view) {
    private val subjectTv: TextView = view.requireViewById(R.id.subject)
    /**
     * findViewById yields null when the layout has no such view, and show then skips it. subject
     * and description are required, and construction throws when either is missing.
     */
    private val storeRoomTv: TextView? = view.findViewById(R.id.store_room_tv)
    private val descriptionTv: TextView = view.requireViewById(R.id.description)
    private val reservedTv: TextView? = view.findViewById(R.id.reserved_qty_tv)

    protected fun show(name: String, storeRoom: String, quantity: Double?) {
        subjectTv.text = name
        storeRoomTv?.text = storeRoom
        // Whole numbers lose their decimal part: 5.0 shows as "5" and 2.5 as "2.5". A null
        // quantity leaves both quantity views empty.
        val qty = quantity?.let { if (it % 1.0 == 0.0) it.toLong().toString() else it.toString() }
        // Reads, for example, "Quantity: 5".
        descriptionTv.text = qty?.let { "Quantity: $it" }.orEmpty()
        // The reserved view shows the bare number, without the label.
        reservedTv?.text = qty.orEmpty()
    }
}

class InventoryItemListVH(view: View) : InventoryPickVH(view) {
    override fun bind(item: FcBaseListItem) {
        val row = item as InventoryItem
        show(row.name, row.storeRoom, row.quantity)
    }
}

class InventoryItemTypeListVH(view: View) : InventoryPickVH(view) {
    override fun bind(item: FcBaseListItem) {
        val row = item as InventoryItemType
        // The parsed quantity is not shown for item types, and the same holds for services and
        // tool types below.
        show(row.name, row.storeRoom, null)
    }
}

class InventoryServiceListVH(view: View) : InventoryPickVH(view) {
    override fun bind(item: FcBaseListItem) {
        val row = item as InventoryService
        show(row.name, row.storeRoom, null)
    }
}

class InventoryToolListVH(view: View) : InventoryPickVH(view) {
    override fun bind(item: FcBaseListItem) {
        val row = item as InventoryTool
        show(row.name, row.storeRoom, row.quantity)
    }
}

class InventoryToolTypeListVH(view: View) : InventoryPickVH(view) {
    override fun bind(item: FcBaseListItem) {
        val row = item as InventoryToolType
        show(row.name, row.storeRoom, null)
    }
}

class IssuedItemListVH(view: View) : InventoryPickVH(view) {
    override fun bind(item: FcBaseListItem) {
        val row = item as IssuedItem
        show(row.name, row.storeRoom, row.quantity)
    }
}

class IssuedToolListVH(view: View) : InventoryPickVH(view) {
    override fun bind(item: FcBaseListItem) {
        val row = item as IssuedTool
        show(row.name, row.storeRoom, row.quantity)
    }
}

class ReservedItemListVH(view: View) : InventoryPickVH(view) {
    override fun bind(item: FcBaseListItem) {
        val row = item as ReservedItem
        show(row.name, row.storeRoom, row.quantity)
    }
}
