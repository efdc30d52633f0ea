/*
 * Represents one selectable list row, built from a module record's JSON response and passed
 * between Android components as a Parcelable. parse reads the subject, store room, description and
 * id and returns a new instance, leaving the receiver untouched. The view holder later reads these
 * fields and updates them. writeToParcel and CREATOR must keep the same field order, because a
 * Parcel is read back by position.
 */
package com.cyvalix.mobile.cyvalixPortal.cyvalixInventory.list.model

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalixCore.db.model.baseModel.BaseModule
import com.cyvalix.mobile.cyvalixCore.db.model.meta.MetaModel
import com.cyvalix.mobile.cyvalixCore.util.getStringSubData
import com.cyvalix.mobile.facilioframework.list.model.BaseItem
import com.cyvalix.mobile.facilioutil.utilities.contains
import com.cyvalix.mobile.facilioutil.utilities.getLong
import com.cyvalix.mobile.facilioutil.utilities.getString
import com.google.gson.JsonParser

class SelectActualItem(
    val subject: String = "",
    var storeRoom: String = "",
    var description: String = "",
    var isSelected: Boolean = false,
    val isSingleSelect: Boolean = true,
    override val id: Long = -1
) : BaseItem(), Parcelable {

    /**
     * Called on a throwaway default instance, so the result always has isSelected false and
     * isSingleSelect true from the constructor defaults.
     */
    override fun parse(
        baseModule: BaseModule,
        primaryMeta: MetaModel,
        metaModel: List<MetaModel>,
        bundle: Bundle
    ): BaseItem {
        val jsonObject = JsonParser.parseString(baseModule.response)

        // Simple lookup fields hold an object, so the subject comes from its primaryValue. Other
        // display types are read as a plain string.
        val subject = if (primaryMeta.displayType == Constants.FORM_DISPLAYTYPE.LOOKUP_SIMPLE)
            jsonObject.getStringSubData(primaryMeta.name, "primaryValue")
        else jsonObject.getString(primaryMeta.name)

        val storeRoom = if (jsonObject.contains("storeRoom"))
            jsonObject.getStringSubData("storeRoom", "primaryValue")
        else ""

        // Only the first extra meta field is consulted, and its description sub-value is used.
        // With no extra meta, or with that key absent, the description stays empty.
        val description = if (metaModel.isNotEmpty()) {
            if (jsonObject.contains(metaModel[0].name))
                jsonObject.getStringSubData(metaModel[0].name, "description")
            else ""
        } else ""

        return SelectActualItem(
            subject,
            storeRoom,
            description,
            id = getLong(jsonObject, "id")
        )
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(subject)
        out.writeString(storeRoom)
        out.writeString(description)
        out.writeInt(if (isSelected) 1 else 0)
        out.writeInt(if (isSingleSelect) 1 else 0)
        out.writeLong(id)
    }

    companion object CREATOR : Parcelable.Creator<SelectActualItem> {
        override fun createFromParcel(parcel: Parcel): SelectActualItem {

            // Reads the values back in writeToParcel's order. The three strings were written from
            // non-null fields, so the !! holds for parcels written by this class.
            return SelectActualItem(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<SelectActualItem?> {
            return arrayOfNulls(size)
        }

    }
}
