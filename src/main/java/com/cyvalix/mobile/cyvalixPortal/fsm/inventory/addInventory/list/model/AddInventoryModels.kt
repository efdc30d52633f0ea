package com.cyvalix.mobile.cyvalixPortal.fsm.inventory.addInventory.list.model

import android.os.Bundle
import com.cyvalix.mobile.facilioutil.utilities.getDouble
import com.cyvalix.mobile.facilioutil.utilities.getLong
import com.cyvalix.mobile.facilioutil.utilities.getObject
import com.cyvalix.mobile.facilioutil.utilities.getString
import com.cyvalix.mobile.facilioutil.utilities.getSubModuleValue
import com.cyvalix.mobile.fc_base.fcList.widget.data.FcBaseListItem
import com.google.gson.JsonElement
import com.google.gson.JsonParser

/**
 * Rows of the add-inventory pickers: a name (the record's own, or that of the record it refers to),
 * the store room, the quantity on hand, issued or reserved, and refId, the record the picked row
 * puts on the new inventory record.
 */
private fun JsonElement.pickName(refKey: String?): String =
    (if (refKey != null) getSubModuleValue(refKey, "name") else "").ifEmpty { getString("name") }

private fun JsonElement.pickRefId(refKey: String?): Long = if (refKey != null) getObject(refKey).getLong("id") else getLong("id")

private fun JsonElement.pickQuantity(): Double =
    listOf("reservedQuantity", "quantity", "currentQuantity").map { getDouble(it, -1.0) }.firstOrNull { it >= 0 } ?: 0.0

/** A picker row: an item in stock in a store room (module item). */
data class InventoryItem(
    override val id: Long = -1L,
    val name: String = "",
    val storeRoom: String = "",
    val quantity: Double = 0.0,
    val refId: Long = -1L
) : FcBaseListItem(id) {
    fun parse(body: String?, bundle: Bundle?, meta: List<*>?, systemButtons: List<*>?): InventoryItem {
        val e = JsonParser.parseString(body ?: "{}")
        return InventoryItem(e.getLong("id"), e.pickName(null), e.getSubModuleValue("storeRoom", "name"), e.pickQuantity(), e.pickRefId(null))
    }
}

/** A picker row: an item type (module itemTypes). */
data class InventoryItemType(
    override val id: Long = -1L,
    val name: String = "",
    val storeRoom: String = "",
    val quantity: Double = 0.0,
    val refId: Long = -1L
) : FcBaseListItem(id) {
    fun parse(body: String?, bundle: Bundle?, meta: List<*>?, systemButtons: List<*>?): InventoryItemType {
        val e = JsonParser.parseString(body ?: "{}")
        return InventoryItemType(e.getLong("id"), e.pickName(null), e.getSubModuleValue("storeRoom", "name"), e.pickQuantity(), e.pickRefId(null))
    }
}

/** A picker row: a service (module service). */
data class InventoryService(
    override val id: Long = -1L,
    val name: String = "",
    val storeRoom: String = "",
    val quantity: Double = 0.0,
    val refId: Long = -1L
) : FcBaseListItem(id) {
    fun parse(body: String?, bundle: Bundle?, meta: List<*>?, systemButtons: List<*>?): InventoryService {
        val e = JsonParser.parseString(body ?: "{}")
        return InventoryService(e.getLong("id"), e.pickName(null), e.getSubModuleValue("storeRoom", "name"), e.pickQuantity(), e.pickRefId(null))
    }
}

/** A picker row: a tool in stock in a store room (module tool). */
data class InventoryTool(
    override val id: Long = -1L,
    val name: String = "",
    val storeRoom: String = "",
    val quantity: Double = 0.0,
    val refId: Long = -1L
) : FcBaseListItem(id) {
    fun parse(body: String?, bundle: Bundle?, meta: List<*>?, systemButtons: List<*>?): InventoryTool {
        val e = JsonParser.parseString(body ?: "{}")
        return InventoryTool(e.getLong("id"), e.pickName(null), e.getSubModuleValue("storeRoom", "name"), e.pickQuantity(), e.pickRefId(null))
    }
}

/** A picker row: a tool type (module toolTypes). */
data class InventoryToolType(
    override val id: Long = -1L,
    val name: String = "",
    val storeRoom: String = "",
    val quantity: Double = 0.0,
    val refId: Long = -1L
) : FcBaseListItem(id) {
    fun parse(body: String?, bundle: Bundle?, meta: List<*>?, systemButtons: List<*>?): InventoryToolType {
        val e = JsonParser.parseString(body ?: "{}")
        return InventoryToolType(e.getLong("id"), e.pickName(null), e.getSubModuleValue("storeRoom", "name"), e.pickQuantity(), e.pickRefId(null))
    }
}

/** A picker row: an item issued for the order (module itemTransactions); refId is the item. */
data class IssuedItem(
    override val id: Long = -1L,
    val name: String = "",
    val storeRoom: String = "",
    val quantity: Double = 0.0,
    val refId: Long = -1L
) : FcBaseListItem(id) {
    fun parse(body: String?, bundle: Bundle?, meta: List<*>?, systemButtons: List<*>?): IssuedItem {
        val e = JsonParser.parseString(body ?: "{}")
        return IssuedItem(e.getLong("id"), e.pickName("item"), e.getSubModuleValue("storeRoom", "name"), e.pickQuantity(), e.pickRefId("item"))
    }
}

/** A picker row: a tool issued for the order (module toolTransactions); refId is the tool. */
data class IssuedTool(
    override val id: Long = -1L,
    val name: String = "",
    val storeRoom: String = "",
    val quantity: Double = 0.0,
    val refId: Long = -1L
) : FcBaseListItem(id) {
    fun parse(body: String?, bundle: Bundle?, meta: List<*>?, systemButtons: List<*>?): IssuedTool {
        val e = JsonParser.parseString(body ?: "{}")
        return IssuedTool(e.getLong("id"), e.pickName("tool"), e.getSubModuleValue("storeRoom", "name"), e.pickQuantity(), e.pickRefId("tool"))
    }
}

/** A picker row: a serviceInventoryReservation: an item type reserved in a store room; refId is the item type. */
data class ReservedItem(
    override val id: Long = -1L,
    val name: String = "",
    val storeRoom: String = "",
    val quantity: Double = 0.0,
    val refId: Long = -1L
) : FcBaseListItem(id) {
    fun parse(body: String?, bundle: Bundle?, meta: List<*>?, systemButtons: List<*>?): ReservedItem {
        val e = JsonParser.parseString(body ?: "{}")
        return ReservedItem(e.getLong("id"), e.pickName("itemType"), e.getSubModuleValue("storeRoom", "name"), e.pickQuantity(), e.pickRefId("itemType"))
    }
}
