package com.cyvalix.mobile.cyvalixCore.model

/** A kind of tool (module toolTypes); a rotating one is tracked unit by unit, as assets. */
class ToolType(
    var id: Long? = null,
    var name: String? = null,
    var description: String? = null,
    var isRotating: Boolean? = null
)
