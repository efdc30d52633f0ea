package com.cyvalix.mobile.cyvalixPortal.summary.workorder.woInventory.woPlans.ui.model

import android.os.Bundle
import com.cyvalix.mobile.cyvalixCore.db.model.baseModel.BaseModule
import com.cyvalix.mobile.cyvalixCore.db.model.meta.MetaModel
import com.cyvalix.mobile.facilioframework.list.model.BaseItem
import com.cyvalix.mobile.facilioutil.utilities.getLookUp
import com.google.gson.JsonParser

/**
 * A row of a work order's plans or actuals: the subject (the primary field's shown value), the
 * other fields that the record carries (quantity, store room, cost, ...) as "Name: value" details,
 * and whether it is reserved. Each list parses into its own subclass.
 */
open class InventoryLineItem : BaseItem() {
    override var id: Long = -1
    var subject = ""
    var details = ""
    var isReserved = false

    override fun parse(baseModule: BaseModule, primaryMeta: MetaModel, metaModel: List<MetaModel>, bundle: Bundle): BaseItem {
        val json = JsonParser.parseString(baseModule.response).asJsonObject
        return javaClass.getDeclaredConstructor().newInstance().also { row ->
            row.id = baseModule.id
            row.subject = json.getLookUp(primaryMeta.name).first
            row.isReserved = json.get("isReserved")?.takeIf { it.isJsonPrimitive }?.asBoolean == true
            row.details = metaModel.filter { it.name != primaryMeta.name && it.name in DETAIL_FIELDS && json.has(it.name) && !json.get(it.name).isJsonNull }
                .joinToString(" · ") { "${it.displayName ?: it.name}: ${json.getLookUp(it.name).first}" }
        }
    }

    companion object {
        val DETAIL_FIELDS = listOf("quantity", "reservedQuantity", "storeRoom", "duration", "price", "totalCost", "totalPrice", "totalAmount", "reservationType")
    }
}

class PlannedItem : InventoryLineItem()

class PlannedTools : InventoryLineItem()

class PlannedLabour : InventoryLineItem()
