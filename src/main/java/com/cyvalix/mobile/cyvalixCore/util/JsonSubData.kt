package com.cyvalix.mobile.cyvalixCore.util

import com.google.gson.JsonElement

/** The string at [key].[subKey] of a record, or "" when either is missing or not a string. */
fun JsonElement?.getStringSubData(key: String, subKey: String): String {
    val sub = this?.takeIf { it.isJsonObject }?.asJsonObject?.get(key)
    val value = sub?.takeIf { it.isJsonObject }?.asJsonObject?.get(subKey)
    return if (value != null && value.isJsonPrimitive) value.asString else ""
}
