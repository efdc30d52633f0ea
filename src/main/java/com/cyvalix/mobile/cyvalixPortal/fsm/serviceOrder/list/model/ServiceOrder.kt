/*
 * Defines the service-order list item. parse turns one JSON record and field metadata into a new
 * ServiceOrder of display strings. writeToParcel and CREATOR move those fields through a Parcel in
 * one fixed order, so the write and read sequences must change together.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.serviceOrder.list.model

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import com.cyvalix.mobile.cyvalixCore.db.model.meta.MetaModel
import com.cyvalix.mobile.cyvalixCore.util.DateFilterUtil
import com.cyvalix.mobile.facilioutil.utilities.JsonUtil
import com.cyvalix.mobile.facilioutil.utilities.getStringOrNull
import com.cyvalix.mobile.facilioutil.utilities.getString
import com.cyvalix.mobile.facilioutil.utilities.getLong
import com.cyvalix.mobile.facilioutil.utilities.getSubModuleValue
import com.cyvalix.mobile.facilioutil.utilities.isNotEmptyOrNull
import com.cyvalix.mobile.fc_module_android.data.model.SystemButton
import com.cyvalix.mobile.fc_module_list.helper.FcModuleListItem
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import org.json.JSONObject

/**
 * String fields default to empty text and id defaults to -1 until parse or a Parcel fills them.
 */
data class ServiceOrder(
    var priority: String = "",
    var priorityColor: String = "",
    var displayStatus: String = "",
    var statusType: String = "",
    var subject: String = "",
    var site: String = "",
    var preferredStartTime: String = "",
    var slaBreached: Boolean = false,
    val moduleName: String = "",
    override val id: Long = -1
) : FcModuleListItem<ServiceOrder>(id), Parcelable {

    /**
     * Only baseModule and meta are read here; bundle and systemButtons are ignored.
     */
    override suspend fun parse(baseModule: String, bundle: Bundle?, meta: List<MetaModel>?, systemButtons: List<SystemButton>?): ServiceOrder {
        val response: JsonElement =  JsonParser.parseString(baseModule)
        val subject: String = response.getString("name")
        meta?.let { metaList ->
            metaList.forEach {
                // Only the metadata entry named resolutionDueStatus matters, and only when it has
                // an enumMap and the record holds a non-empty value for it.
                if (it.name == "resolutionDueStatus" && it.enumMap != null && response.isNotEmptyOrNull("resolutionDueStatus")) {
                    // The record's resolutionDueStatus value is used as a key into enumMap parsed
                    // as a JSON object. For example, value 2 mapping to Overdue gives Overdue,
                    // while a missing key or non-object enumMap gives empty text.
                    val enumMap = if (it.enumMap != null && JsonUtil.isJSONObject(it.enumMap)) JSONObject(it.enumMap!!).getStringOrNull(
                        response.getString("resolutionDueStatus")) ?: "" else ""

                    if (enumMap.equals("overdue", true)) {
                        // This sets the field on the instance parse runs on, and nothing here
                        // resets it to false.
                        slaBreached = true
                    }
                }
            }
        }

        val id: Long = response.getLong("id")
        // The epoch value under preferredStartTime becomes display text via DateFilterUtil.
        val preferredStartTime: String = DateFilterUtil.getOrgFormattedDateTime(response.getLong("preferredStartTime"), "")
        val priority = response.getSubModuleValue("priority", "displayName")
        val priorityColor = response.getSubModuleValue("priority", "color")
        val displayStatus = response.getSubModuleValue("status", "displayName")
        // statusType holds the status's color, not a type name.
        val statusType = response.getSubModuleValue("status", "color")
        val site: String = response.getSubModuleValue("site", "primaryValue")
        // Arguments are positional in constructor order, and moduleName is always serviceOrder.
        return ServiceOrder(priority, priorityColor, displayStatus, statusType,subject, site, preferredStartTime, slaBreached,"serviceOrder", id)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(priority)
        parcel.writeString(priorityColor)
        parcel.writeString(displayStatus)
        parcel.writeString(statusType)
        parcel.writeString(subject)
        parcel.writeString(site)
        parcel.writeString(preferredStartTime)
        // Parcel has no Boolean write here, so the flag is stored as 1 or 0.
        parcel.writeInt(if (slaBreached) 1 else 0)
        parcel.writeString(moduleName)
        parcel.writeLong(id)
    }

    companion object CREATOR : Parcelable.Creator<ServiceOrder> {
        override fun createFromParcel(parcel: Parcel): ServiceOrder {
            // Reads must follow writeToParcel's order exactly. `!!` holds because every String
            // field is non-null when written.
            return ServiceOrder(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readLong())
        }

        override fun newArray(size: Int): Array<ServiceOrder?> {
            return arrayOfNulls(size)
        }
    }

}
