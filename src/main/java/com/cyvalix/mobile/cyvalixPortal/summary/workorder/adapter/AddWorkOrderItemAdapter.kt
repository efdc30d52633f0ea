/*
 * Adapts Item records to the shared add-row adapter. The name and description come from the item
 * type, stock from quantity and price from unitPrice. An item counts as rotating only when its
 * type says so. An item with no type shows an empty name, no view-more link and the quantity
 * controls.
 */
package com.cyvalix.mobile.cyvalixPortal.summary.workorder.adapter

import android.content.Context
import com.cyvalix.mobile.cyvalixCore.model.Item

/** The items of a store room that AddWorkOrderItemActivity adds to a work order. */
class AddWorkOrderItemAdapter(
    context: Context,
    inventoryList: MutableList<Item>,
    inventoryQuantityMap: HashMap<Long, Double>,
    rotatingInventoryMap: HashMap<Long, ArrayList<Long>>,
    listener: Listener,
    currency: String?
) : AddInventoryAdapter<Item>(context, inventoryList, inventoryQuantityMap, rotatingInventoryMap, listener, currency) {

    /**
     * The base Listener with its type fixed to Item, so screens implement it without naming the
     * type.
     */
    interface Listener : AddInventoryAdapter.Listener<Item>

    override fun idOf(inventory: Item) = inventory.id
    override fun nameOf(inventory: Item) = inventory.itemType?.name
    override fun descriptionOf(inventory: Item) = inventory.itemType?.description
    override fun storeOf(inventory: Item) = inventory.storeRoom?.name
    override fun stockOf(inventory: Item) = inventory.quantity
    override fun priceOf(inventory: Item) = inventory.unitPrice
    override fun isRotating(inventory: Item) = inventory.itemType?.isRotating == true
}
