package com.cyvalix.mobile.cyvalixCore.model

import java.io.Serializable

/**
 * A classification attribute: its value is a string whatever the fieldType (1 text, 2/3 number
 * with an optional unit, 4 boolean, 6 date-time in millis).
 */
data class Attribute(
    var name: String? = null,
    var value: String? = null,
    var fieldType: Int? = null,
    var unit: Unit? = null
) : Serializable {
    data class Unit(var symbol: String? = null) : Serializable
}
