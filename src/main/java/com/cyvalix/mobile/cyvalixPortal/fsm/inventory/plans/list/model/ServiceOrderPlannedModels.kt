/*
 * Holds three Parcelable list rows for planned items, tools and services. Each row's parse reads
 * one record's JSON text through Gson's JsonParser and the getter helpers, and returns a new
 * instance. The instance parse is called on serves only as a factory, and bundle, meta and
 * systemButtons are not read. Lookups such as itemType, storeRoom, toolType and service are read
 * with getSubModuleValue and the "name" key, so each row keeps display text, not the lookup ids.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.inventory.plans.list.model

import android.os.Bundle
import android.os.Parcelable
import com.cyvalix.mobile.facilioutil.utilities.getBoolean
import com.cyvalix.mobile.facilioutil.utilities.getDouble
import com.cyvalix.mobile.facilioutil.utilities.getLong
import com.cyvalix.mobile.facilioutil.utilities.getSubModuleValue
import com.cyvalix.mobile.fc_base.fcList.widget.data.FcBaseListItem
import com.google.gson.JsonParser
import kotlinx.parcelize.Parcelize

/** A serviceOrderPlannedItems row: the item type planned from a store room, and its cost. */
@Parcelize
data class ServiceOrderPlannedItem(
    override val id: Long = -1L,
    var itemType: String = "",
    var storeRoom: String = "",
    var isReserved: Boolean = false,
    var quantity: Double = 0.0,
    var unitPrice: Double = 0.0,
    var totalCost: Double = 0.0
) : FcBaseListItem(id), Parcelable {
    /**
     * Returns a fresh row built only from body; the receiver's own fields are not used.
     */
    fun parse(body: String?, bundle: Bundle?, meta: List<*>?, systemButtons: List<*>?): ServiceOrderPlannedItem {
        // A null body is parsed as "{}", so every field then comes from what the helpers give for
        // a missing key. Malformed text makes parseString throw.
        val e = JsonParser.parseString(body ?: "{}")
        // Positional arguments must follow the constructor order: id, itemType, storeRoom,
        // isReserved, quantity, unitPrice, totalCost.
        return ServiceOrderPlannedItem(
            e.getLong("id"), e.getSubModuleValue("itemType", "name"), e.getSubModuleValue("storeRoom", "name"),
            e.getBoolean("isReserved"), e.getDouble("quantity"), e.getDouble("unitPrice"), e.getDouble("totalCost")
        )
    }
}

/** A serviceOrderPlannedTools row: the tool type planned, its rate and hours. */
@Parcelize
data class ServiceOrderPlannedTool(
    override val id: Long = -1L,
    var toolType: String = "",
    var storeRoom: String = "",
    var rate: Double = 0.0,
    var quantity: Double = 0.0,
    var duration: Double = 0.0,
    var totalCost: Double = 0.0
) : FcBaseListItem(id), Parcelable {
    /**
     * Builds a new tool row from body alone, in the same way as the item row.
     */
    fun parse(body: String?, bundle: Bundle?, meta: List<*>?, systemButtons: List<*>?): ServiceOrderPlannedTool {
        val e = JsonParser.parseString(body ?: "{}")
        // Here rate comes before quantity and duration, matching this class's constructor rather
        // than the item row's.
        return ServiceOrderPlannedTool(
            e.getLong("id"), e.getSubModuleValue("toolType", "name"), e.getSubModuleValue("storeRoom", "name"),
            e.getDouble("rate"), e.getDouble("quantity"), e.getDouble("duration"), e.getDouble("totalCost")
        )
    }
}

/** A serviceOrderPlannedServices row: the service planned, its price and duration. */
@Parcelize
data class ServiceOrderPlannedService(
    override val id: Long = -1L,
    var service: String = "",
    var quantity: Double = 0.0,
    var duration: Double = 0.0,
    var unitPrice: Double = 0.0,
    var totalCost: Double = 0.0
) : FcBaseListItem(id), Parcelable {
    /**
     * Builds a new service row from body alone; this type has no store room.
     */
    fun parse(body: String?, bundle: Bundle?, meta: List<*>?, systemButtons: List<*>?): ServiceOrderPlannedService {
        val e = JsonParser.parseString(body ?: "{}")
        // Order: id, service, quantity, duration, unitPrice, totalCost.
        return ServiceOrderPlannedService(
            e.getLong("id"), e.getSubModuleValue("service", "name"), e.getDouble("quantity"),
            e.getDouble("duration"), e.getDouble("unitPrice"), e.getDouble("totalCost")
        )
    }
}
