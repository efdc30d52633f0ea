/*
 * Holds a contact list row, built from a record's stored JSON response and passed between
 * components as a Parcelable. parser reads name, category, email, phone and id straight from the
 * response. It maps each chosen field through CyvalixListUtil. primaryMeta, meta and the
 * state-flow flag are not used. The parcel constructor reads the fields back in the exact order
 * writeToParcel writes them.
 */
package com.cyvalix.mobile.cyvalixPortal.list.contactList

import android.os.Parcel
import android.os.Parcelable
import com.cyvalix.mobile.cyvalixCore.db.model.baseModel.BaseModule
import com.cyvalix.mobile.cyvalixCore.db.model.meta.MetaModel
import com.cyvalix.mobile.cyvalixPortal.list.baseList.BaseItem
import com.cyvalix.mobile.cyvalixPortal.util.CyvalixListUtil
import com.cyvalix.mobile.facilioutil.utilities.getLong
import com.cyvalix.mobile.facilioutil.utilities.getString
import com.google.gson.JsonParser

data class ContactItem(
    val name: String = "",
    val category: String = "",
    val email: String = "",
    val phone: String = "",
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
        // id is taken only from the response's id key, with no fallback to the stored module's id.
        val response = JsonParser.parseString(baseModule.response)
        return ContactItem(
            name = response.getString("name"),
            category = response.getString("category"),
            email = response.getString("email"),
            phone = response.getString("phone"),
            id = response.getLong("id"),
            optionalList = optional?.map { CyvalixListUtil.getValue(it, response) }
        )
    }

    /**
     * Reads in writeToParcel's order, so adding or moving a field means changing both places
     * together.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readString()!!,
        parcel.readLong(), parcel.createStringArrayList()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(category)
        parcel.writeString(email)
        parcel.writeString(phone)
        parcel.writeLong(id)
        // A null optionalList is written as null and comes back null through
        // createStringArrayList.
        parcel.writeStringList(optionalList)
    }

    override fun describeContents() = 0

    /**
     * Named CREATOR so Android finds the static field it needs to rebuild a ContactItem from a
     * parcel.
     */
    companion object CREATOR : Parcelable.Creator<ContactItem> {
        override fun createFromParcel(parcel: Parcel) = ContactItem(parcel)
        override fun newArray(size: Int): Array<ContactItem?> = arrayOfNulls(size)
    }
}
