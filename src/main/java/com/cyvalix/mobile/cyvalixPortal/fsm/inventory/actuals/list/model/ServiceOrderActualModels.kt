/*
 * Row models for the service order actuals lists (items, tools and services), each built from one
 * record's JSON by its parse method. parse reads names from nested lookups and numbers from
 * top-level keys. The bundle, meta and system button arguments are not used. A null body is parsed
 * as an empty object, so the fields take whatever the helpers return for absent keys.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.inventory.actuals.list.model

import android.os.Bundle
import android.os.Parcelable
import com.cyvalix.mobile.facilioutil.utilities.getDouble
import com.cyvalix.mobile.facilioutil.utilities.getLong
import com.cyvalix.mobile.facilioutil.utilities.getString
import com.cyvalix.mobile.facilioutil.utilities.getSubModuleValue
import com.cyvalix.mobile.fc_base.fcList.widget.data.FcBaseListItem
import com.google.gson.JsonParser
import kotlinx.parcelize.Parcelize

/** A serviceOrderItems row: an item used from a store room, and its cost. */
@Parcelize
data class ServiceOrderItem(
    override val id: Long = -1L,
    var item: String = "",
    var storeRoom: String = "",
    var quantity: Double = 0.0,
    var unitPrice: Double = 0.0,
    var totalCost: Double = 0.0
) : FcBaseListItem(id), Parcelable {
    /**
     * Ignores the receiver's fields and returns a new row. The item name prefers itemType.name and
     * falls back to item.name only when that is empty.
     */
    fun parse(body: String?, bundle: Bundle?, meta: List<*>?, systemButtons: List<*>?): ServiceOrderItem {
        val e = JsonParser.parseString(body ?: "{}")
        return ServiceOrderItem(
            e.getLong("id"), e.getSubModuleValue("itemType", "name").ifEmpty { e.getSubModuleValue("item", "name") },
            e.getSubModuleValue("storeRoom", "name"), e.getDouble("quantity"), e.getDouble("unitPrice"), e.getDouble("totalCost")
        )
    }
}

/** A serviceOrderTools row: a tool used, its rate and hours. */
@Parcelize
data class ServiceOrderTool(
    override val id: Long = -1L,
    var tool: String = "",
    var storeRoom: String = "",
    var rate: Double = 0.0,
    var quantity: Double = 0.0,
    var duration: Double = 0.0,
    var totalCost: Double = 0.0
) : FcBaseListItem(id), Parcelable {
    /**
     * Same shape as the item row: toolType.name first, then tool.name when empty. rate, quantity,
     * duration and totalCost are copied as given, not computed here.
     */
    fun parse(body: String?, bundle: Bundle?, meta: List<*>?, systemButtons: List<*>?): ServiceOrderTool {
        val e = JsonParser.parseString(body ?: "{}")
        return ServiceOrderTool(
            e.getLong("id"), e.getSubModuleValue("toolType", "name").ifEmpty { e.getSubModuleValue("tool", "name") },
            e.getSubModuleValue("storeRoom", "name"), e.getDouble("rate"), e.getDouble("quantity"),
            e.getDouble("duration"), e.getDouble("totalCost")
        )
    }
}

/** A serviceOrderServices row: a service done, how it is paid, its price and duration. */
@Parcelize
data class ServiceOrderService(
    override val id: Long = -1L,
    var service: String = "",
    var servicePaymentType: String = "",
    var unitPrice: Double = 0.0,
    var quantity: Double = 0.0,
    var duration: Double = 0.0,
    var totalCost: Double = 0.0
) : FcBaseListItem(id), Parcelable {
    /**
     * No fallback lookup here: servicePaymentType is read as a plain string field, not a lookup
     * name.
     */
    fun parse(body: String?, bundle: Bundle?, meta: List<*>?, systemButtons: List<*>?): ServiceOrderService {
        val e = JsonParser.parseString(body ?: "{}")
        return ServiceOrderService(
            e.getLong("id"), e.getSubModuleValue("service", "name"), e.getString("servicePaymentType"),
            e.getDouble("unitPrice"), e.getDouble("quantity"), e.getDouble("duration"), e.getDouble("totalCost")
        )
    }
}
