/*
 * Holds one deal row for a list: parser turns a stored record's JSON response into a new item, and
 * the Parcelable members let that item pass between Android components. parser is called on an
 * existing instance and returns a fresh item rather than changing the receiver. writeToParcel and
 * the Parcel constructor must keep the same field order, and the CREATOR companion links them for
 * the framework. equals and hashCode are written by hand over one shared set of fields.
 */
package com.cyvalix.mobile.cyvalixPortal.list.dealsList

import android.os.Parcel
import android.os.Parcelable
import com.cyvalix.mobile.cyvalixCore.db.model.baseModel.BaseModule
import com.cyvalix.mobile.cyvalixCore.db.model.meta.MetaModel
import com.cyvalix.mobile.cyvalixPortal.list.baseList.BaseItem
import com.cyvalix.mobile.cyvalixPortal.util.CyvalixListUtil
import com.cyvalix.mobile.facilioutil.utilities.getLong
import com.cyvalix.mobile.facilioutil.utilities.getString
import com.cyvalix.mobile.facilioutil.utilities.getSubModuleValue
import com.google.gson.JsonParser

/**
 * Defaults of -1 and empty strings stand for values not yet parsed, so a default-built instance
 * can act as the receiver for parser.
 */
data class DealsListItem(
    val expire_date: Long = -1,
    val deal_title: String = "",
    val deal_subject: String = "",
    val deal_location: String = "",
    override val id: Long = -1,
    override val optionalList: List<String>? = ArrayList()
) : BaseItem(), Parcelable {

    override fun parser(
        baseModule: BaseModule,
        primaryMeta: MetaModel?,
        optional: List<MetaModel>?,
        meta: List<MetaModel>?,
        isStateFlowEnabled: Boolean
    ): BaseItem {
        // The response string is parsed once, and every field lookup below reads from that one
        // tree.
        val response = JsonParser.parseString(baseModule.response)
        // One value per optional meta, in the same order; stays null when optional is null.
        // primaryMeta and meta are not read here.
        val optionsList = optional?.map {
            CyvalixListUtil.getValue(it, response)
        }
        return DealsListItem(
            expire_date = getLong(response, "expiryDate"),
            deal_title = response.getString("title"),
            deal_subject = response.getString("description"),
            deal_location = response.getSubModuleValue("neighbourhood","title"),
            id = getLong(response, "id"),
            optionalList = optionsList
        )
    }

    /**
     * Mixes exactly the fields that equals compares, multiplying by 31 at each step, so equal
     * items always hash alike; a null optionalList adds 0.
     */
    override fun hashCode(): Int {
        var result = expire_date.hashCode()
        result = 31 * result + deal_title.hashCode()
        result = 31 * result + deal_subject.hashCode()
        result = 31 * result + deal_location.hashCode()
        result = 31 * result + (optionalList?.hashCode() ?: 0)
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DealsListItem) return false
        if (expire_date != other.expire_date) return false
        if (deal_title != other.deal_title) return false
        if (deal_subject != other.deal_subject) return false
        if (deal_location != other.deal_location) return false
        if (optionalList != other.optionalList) return false
        return true
    }

    /**
     * Reads fields in the order writeToParcel wrote them; the !! calls hold because the three
     * strings are written from non-null properties, and a null optionalList comes back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readLong(),
        parcel.createStringArrayList()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(expire_date)
        parcel.writeString(deal_title)
        parcel.writeString(deal_subject)
        parcel.writeString(deal_location)
        parcel.writeLong(id)
        parcel.writeStringList(optionalList)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Framework entry point for rebuilding items from a parcel; newArray returns an array of the
     * requested size filled with nulls.
     */
    companion object CREATOR : Parcelable.Creator<DealsListItem> {
        override fun createFromParcel(parcel: Parcel): DealsListItem {
            return DealsListItem(parcel)
        }

        override fun newArray(size: Int): Array<DealsListItem?> {
            return arrayOfNulls(size)
        }
    }
}
