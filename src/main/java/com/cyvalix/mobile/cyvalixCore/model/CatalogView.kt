package com.cyvalix.mobile.cyvalixCore.model

import org.json.JSONObject

/** A service-catalog group (tab); id 0 stands for all groups. */
data class CatalogView(var id: Long = 0, var name: String = "") {
    fun fromJSON(json: JSONObject?): CatalogView {
        id = json?.optLong("id") ?: 0
        name = json?.optString("name").orEmpty()
        return this
    }
}
