/*
 * Adapts Tool records to the shared add-row adapter. The name, description and rotation come from
 * the tool type, and stock comes from currentQuantity.
 */
package com.cyvalix.mobile.cyvalixPortal.summary.workorder.adapter

import android.content.Context
import com.cyvalix.mobile.cyvalixCore.model.Tool

/** The tools of a store room that AddWorkorderToolActivity adds to a work order. */
class AddWorkOrderToolAdapter(
    context: Context,
    inventoryList: MutableList<Tool>,
    inventoryQuantityMap: HashMap<Long, Double>,
    rotatingInventoryMap: HashMap<Long, ArrayList<Long>>,
    listener: Listener,
    currency: String?
) : AddInventoryAdapter<Tool>(context, inventoryList, inventoryQuantityMap, rotatingInventoryMap, listener, currency) {

    /**
     * The base Listener with its type fixed to Tool.
     */
    interface Listener : AddInventoryAdapter.Listener<Tool>

    override fun idOf(inventory: Tool) = inventory.id
    override fun nameOf(inventory: Tool) = inventory.toolType?.name
    override fun descriptionOf(inventory: Tool) = inventory.toolType?.description
    override fun storeOf(inventory: Tool) = inventory.storeRoom?.name
    override fun stockOf(inventory: Tool) = inventory.currentQuantity
    /**
     * Tools have no price here, so the base adapter leaves each row's price text empty.
     */
    override fun priceOf(inventory: Tool): Double? = null
    /**
     * A tool with no type is treated as counted and shows the quantity controls.
     */
    override fun isRotating(inventory: Tool) = inventory.toolType?.isRotating == true
}
