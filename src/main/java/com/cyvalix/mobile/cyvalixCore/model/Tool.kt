package com.cyvalix.mobile.cyvalixCore.model

/** A tool stock record (module tool): a tool type held in a store room, with the quantity free to use. */
class Tool(
    var id: Long? = null,
    var currentQuantity: Double? = null,
    var quantity: Double? = null,
    var toolType: ToolType? = null,
    var storeRoom: StoreRoom? = null
)
