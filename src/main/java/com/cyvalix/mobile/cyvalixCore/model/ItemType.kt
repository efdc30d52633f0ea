package com.cyvalix.mobile.cyvalixCore.model

/** A kind of item (module itemTypes); a rotating one is tracked unit by unit, as assets. */
class ItemType(
    var id: Long? = null,
    var name: String? = null,
    var description: String? = null,
    var isRotating: Boolean? = null
)
