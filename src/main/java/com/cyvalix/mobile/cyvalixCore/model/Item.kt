package com.cyvalix.mobile.cyvalixCore.model

/** A stock record (module item): an item type held in a store room, with the quantity on hand. */
class Item(
    var id: Long? = null,
    var quantity: Double? = null,
    var unitPrice: Double? = null,
    var itemType: ItemType? = null,
    var storeRoom: StoreRoom? = null
)
