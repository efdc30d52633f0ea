/*
 * Holds one facility row for a portal list and passes it between Android components as a
 * Parcelable. parser builds an item from a stored module's JSON response. writeToParcel flattens
 * the fields in a fixed order, and the nested Creator, exposed through CREATOR, reads them back in
 * that same order.
 */
package com.cyvalix.mobile.cyvalixPortal.list.facilitylist

import android.os.Parcel
import android.os.Parcelable
import com.cyvalix.mobile.cyvalixCore.db.model.baseModel.BaseModule
import com.cyvalix.mobile.cyvalixCore.db.model.meta.MetaModel
import com.cyvalix.mobile.cyvalixPortal.list.baseList.BaseItem
import com.cyvalix.mobile.cyvalixPortal.util.CyvalixListUtil
import com.cyvalix.mobile.facilioutil.utilities.contains
import com.cyvalix.mobile.facilioutil.utilities.getLong
import com.cyvalix.mobile.facilioutil.utilities.getString
import com.cyvalix.mobile.facilioutil.utilities.getSubModuleValue
import com.google.gson.JsonParser

data class FacilityItem(
    val facility_id: Long = -1,
    val facility_name: String = "",
    val facility_desc: String = "",
    val facility_location: String = "",
    val capacity: Long = 0,
    val facility_img_url: String = "",
    val localId: Long = -1,
    override val id: Long = -1,
    override val optionalList: List<String>? = arrayListOf()
) : BaseItem(), Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "FacilityItem(facility_id=$facility_id, facility_name=$facility_name, facility_desc=$facility_desc, facility_location=$facility_location, capacity=$capacity, facility_img_url=$facility_img_url, localId=$localId, id=$id, optionalList=$optionalList)"
    }

    /**
     * Mixes only facility_id, the three text fields and optionalList. equals compares all of these
     * too, so two equal items always get the same hash.
     */
    override fun hashCode(): Int {
        var result = facility_id.hashCode()
        result = 31 * result + facility_desc.hashCode()
        result = 31 * result + facility_name.hashCode()
        result = 31 * result + facility_location.hashCode()
        result = 31 * result + optionalList.hashCode()
        return result
    }

    /**
     * Compares every constructor field except facility_img_url, with optionalList compared by List
     * equality.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as FacilityItem

        if (facility_id != other.facility_id) return false
        if (facility_name != other.facility_name) return false
        if (facility_desc != other.facility_desc) return false
        if (facility_location != other.facility_location) return false
        if (capacity != other.capacity) return false
        if (localId != other.localId) return false
        if (id != other.id) return false
        if (optionalList != other.optionalList) return false

        return true
    }

    override fun parser(
        baseModule: BaseModule,
        primaryMeta: MetaModel?,
        optional: List<MetaModel>?,
        meta: List<MetaModel>?,
        isStateFlowEnabled: Boolean,
    ): BaseItem {
        val jsonObject = JsonParser.parseString(baseModule.response)
        // Without a "location" key the location shows "---"; otherwise it takes the name field of
        // that nested object.
        val location = if (jsonObject.contains("location")) {
            jsonObject.getSubModuleValue("location", "name")
        } else {
            "---"
        }
        // Both facility_id and id come from the JSON "id". optionalList holds one value per
        // optional meta entry, in the same order, and is null when optional is null.
        return FacilityItem(jsonObject.getLong("id"),
            jsonObject.getString("name", "Facility Name"),
            jsonObject.getString("description", "---"),
            location,
            jsonObject.getLong("usageCapacity"),
            "/api/v2/service/files/preview/52994649",
            jsonObject.getLong("localId"),
            jsonObject.getLong("id"),
            optional?.map { CyvalixListUtil.getValue(it, jsonObject) })
    }

    /**
     * The write order must match Creator.createFromParcel field for field, so a new field goes in
     * at the same place in both.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(facility_id)
        parcel.writeString(facility_name)
        parcel.writeString(facility_desc)
        parcel.writeString(facility_location)
        parcel.writeLong(capacity)
        parcel.writeString(facility_img_url)
        parcel.writeLong(localId)
        parcel.writeLong(id)
        parcel.writeStringList(optionalList)
    }

    class Creator : Parcelable.Creator<FacilityItem> {
        override fun createFromParcel(parcel: Parcel): FacilityItem {
            // Every text field is non-null when written, so the !! checks hold for parcels from
            // writeToParcel. A null optionalList comes back null from createStringArrayList.
            return FacilityItem(
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readLong(),
                parcel.createStringArrayList(),
            )
        }

        override fun newArray(size: Int): Array<FacilityItem?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FacilityItem> = Creator()
    }
}
