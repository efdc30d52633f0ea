package com.cyvalix.mobile.cyvalixPortal.formactivity.inventoryRequest.data

/** A line of an inventory request as the server converts it from a work order's plans. */
data class InvReqLineItems(
    val inventoryTypeEnum: String? = null,
    val itemType: InventoryType? = null,
    val toolType: InventoryType? = null,
    val quantity: String = ""
)

/** An item or tool type: id and name. */
data class InventoryType(val id: Long = -1, val name: String? = null)
