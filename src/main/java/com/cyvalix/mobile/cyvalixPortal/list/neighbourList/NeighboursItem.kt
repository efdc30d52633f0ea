/*
 * Holds one neighbour entry for a portal list and passes it between Android components as a
 * Parcelable. parser turns a stored module's JSON response into display strings, including a
 * category label looked up through the meta list and a shortened latitude, longitude pair.
 * writeToParcel and the nested Creator, exposed through CREATOR, share one field order.
 */
package com.cyvalix.mobile.cyvalixPortal.list.neighbourList

import android.os.Parcel
import android.os.Parcelable
import com.cyvalix.mobile.cyvalixCore.db.model.baseModel.BaseModule
import com.cyvalix.mobile.cyvalixCore.db.model.meta.MetaModel
import com.cyvalix.mobile.cyvalixPortal.list.baseList.BaseItem
import com.cyvalix.mobile.cyvalixPortal.util.CyvalixListUtil
import com.cyvalix.mobile.facilioutil.utilities.contains
import com.cyvalix.mobile.facilioutil.utilities.get
import com.cyvalix.mobile.facilioutil.utilities.getLong
import com.cyvalix.mobile.facilioutil.utilities.getString
import com.cyvalix.mobile.facilioutil.utilities.getSubModuleValue
import com.google.gson.JsonParser
import org.json.JSONObject

data class NeighboursItem(
    val neighbour_deals: String = "",
    val neighbour_title: String = "",
    val neighbour_subject: String = "",
    val neighbour_location: String = "",
    val neighbour_coordinates: String = "",
    override val id: Long = -1,
    override val optionalList: List<String>? = arrayListOf()
) : BaseItem(), Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "NeighboursItem(neighbour_deals=$neighbour_deals, neighbour_title=$neighbour_title, neighbour_subject=$neighbour_subject, neighbour_location=$neighbour_location, neighbour_coordinates=$neighbour_coordinates, id=$id, optionalList=$optionalList)"
    }

    /**
     * Leaves id out of the hash while equals compares it. Items that differ only by id share a
     * hash but stay unequal, which still agrees with equals.
     */
    override fun hashCode(): Int {
        var result = neighbour_deals.hashCode()
        result = 31 * result + neighbour_title.hashCode()
        result = 31 * result + neighbour_subject.hashCode()
        result = 31 * result + neighbour_location.hashCode()
        result = 31 * result + neighbour_coordinates.hashCode()
        result = 31 * result + optionalList.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as NeighboursItem

        if (neighbour_deals != other.neighbour_deals) return false
        if (neighbour_title != other.neighbour_title) return false
        if (neighbour_subject != other.neighbour_subject) return false
        if (neighbour_location != other.neighbour_location) return false
        if (neighbour_coordinates != other.neighbour_coordinates) return false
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
        // Takes at most one meta entry named "category" in any letter case that is also present in
        // the response. It parses that entry's enumMap text as a JSON object and reads the label
        // stored under the response's category value. With null meta or no matching entry the
        // label is an empty string. A null enumMap fails the !! check, and a key missing from that
        // map makes JSONObject.get throw.
        val neighborCategory = meta?.filter { it.name.equals("category", true) && jsonObject.contains(it.name) }?.take(1)?.map {
            val map = JSONObject(it.enumMap!!)
            map[jsonObject["category"].toString()] as String
        }?.firstOrNull().orEmpty()
        val lat = jsonObject.getSubModuleValue("location", "lat")
        val lng = jsonObject.getSubModuleValue("location", "lng")
        // Coordinates are shortened to at most 8 characters each
        val latlng = if (lat.isNotEmpty() && lng.isNotEmpty()) "${lat.take(8)}, ${lng.take(8)}" else "0, 0"

        // The deal count is kept as text, and the category label fills neighbour_location.
        // optionalList holds one value per optional meta entry, or is null when optional is null.
        return NeighboursItem(jsonObject.getString("activeDealsCount"),
            jsonObject.getString("title"),
            jsonObject.getString("description"),
            neighborCategory,
            latlng,
            jsonObject.getLong("id"),
            optional?.map { CyvalixListUtil.getValue(it, jsonObject) })
    }

    /**
     * Writes the five strings, then id, then the list. Creator must read them in exactly this
     * order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(neighbour_deals)
        parcel.writeString(neighbour_title)
        parcel.writeString(neighbour_subject)
        parcel.writeString(neighbour_location)
        parcel.writeString(neighbour_coordinates)
        parcel.writeLong(id)
        parcel.writeStringList(optionalList)
    }

    class Creator : Parcelable.Creator<NeighboursItem> {
        /**
         * The !! checks hold for parcels from writeToParcel, since every text field is non-null.
         * createStringArrayList returns null when a null list was written.
         */
        override fun createFromParcel(parcel: Parcel): NeighboursItem {
            return NeighboursItem(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readLong(),
                parcel.createStringArrayList(),
            )
        }

        override fun newArray(size: Int): Array<NeighboursItem?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NeighboursItem> = Creator()
    }
}
