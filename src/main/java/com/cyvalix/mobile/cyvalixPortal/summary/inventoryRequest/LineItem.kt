/*
 * Builds a LineItem from a record's JSON. parse takes the record's BaseModule response string, and
 * from takes an element that is already parsed, so the list and the reservation screen read
 * records by the same rules. The tool check runs first because it chooses which lookup key holds
 * the name.
 */
package com.cyvalix.mobile.cyvalixPortal.summary.inventoryRequest

import android.os.Bundle
import com.cyvalix.mobile.cyvalixCore.db.model.baseModel.BaseModule
import com.cyvalix.mobile.cyvalixCore.db.model.meta.MetaModel
import com.cyvalix.mobile.facilioframework.list.model.BaseItem
import com.cyvalix.mobile.facilioutil.utilities.contains
import com.cyvalix.mobile.facilioutil.utilities.getBoolean
import com.cyvalix.mobile.facilioutil.utilities.getDouble
import com.cyvalix.mobile.facilioutil.utilities.getInt
import com.cyvalix.mobile.facilioutil.utilities.getLong
import com.cyvalix.mobile.facilioutil.utilities.getLookUp
import com.google.gson.JsonElement
import com.google.gson.JsonParser

/**
 * An inventory request line item: the item or tool (type) asked for, its quantity and storeroom,
 * and whether it is reserved. inventoryType is "ITEM" (1) or "TOOL" (2).
 */
class LineItem(
    val itemName: String = "",
    val inventoryType: String = "",
    val quantity: Double = 0.0,
    val storeRoom: String = "",
    val isReserved: Boolean = false,
    var isSelected: Boolean = false,
    override val id: Long = -1
) : BaseItem() {

    override fun parse(baseModule: BaseModule, primaryMeta: MetaModel, metaModel: List<MetaModel>, bundle: Bundle): BaseItem =
        from(JsonParser.parseString(baseModule.response))

    companion object {
        fun from(json: JsonElement): LineItem {
            // A tool is a record whose inventoryType is 2, or one with a toolType field and no
            // itemType field; for example {"toolType": {...}} with no inventoryType counts as a
            // tool.
            val isTool = json.getInt("inventoryType") == 2 || (!json.contains("itemType") && json.contains("toolType"))
            // The matching type key is tried first, then "item", then "tool". The first key
            // present names the row, and when none is present the name is "---".
            val nameKey = listOf(if (isTool) "toolType" else "itemType", "item", "tool").firstOrNull { json.contains(it) }
            return LineItem(
                nameKey?.let { json.getLookUp(it).first } ?: "---",
                if (isTool) "TOOL" else "ITEM",
                json.getDouble("quantity"),
                if (json.contains("storeRoom")) json.getLookUp("storeRoom").first else "",
                json.getBoolean("isReserved"),
                id = json.getLong("id")
            )
        }
    }
}
