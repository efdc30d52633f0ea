package com.cyvalix.mobile.cyvalixPortal.list.announcementList

import android.os.Parcel
import android.os.Parcelable
import com.cyvalix.mobile.cyvalixCore.db.model.baseModel.BaseModule
import com.cyvalix.mobile.cyvalixCore.db.model.meta.MetaModel
import com.cyvalix.mobile.cyvalixPortal.list.baseList.BaseItem
import com.cyvalix.mobile.cyvalixPortal.util.CyvalixListUtil
import com.cyvalix.mobile.facilioutil.utilities.contains
import com.cyvalix.mobile.facilioutil.utilities.getBoolean
import com.cyvalix.mobile.facilioutil.utilities.getLong
import com.cyvalix.mobile.facilioutil.utilities.getString
import com.cyvalix.mobile.facilioutil.utilities.getSubModuleValue
import com.google.gson.JsonParser

/** new_announcement: the record carries "isRead" and it is false. */
data class AnnouncementsItem(
    val new_announcement: Boolean = false,
    val announcement_date: Long = -1,
    val announcement_title: String = "",
    val announcement_subject: String? = null,
    val announcer_name: String? = null,
    val photoId: Long = -1,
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
        val response = JsonParser.parseString(baseModule.response)
        val date = response.getLong("startDate").takeIf { it > 0 } ?: response.getLong("sysCreatedTime")
        return AnnouncementsItem(
            new_announcement = response.contains("isRead") && !response.getBoolean("isRead"),
            announcement_date = date,
            announcement_title = response.getString("title"),
            announcement_subject = response.getString("description"),
            announcer_name = response.getSubModuleValue("sysCreatedBy", "name"),
            photoId = response.getLong("photoId"),
            id = response.getLong("id"),
            optionalList = optional?.map { CyvalixListUtil.getValue(it, response) }
        )
    }

    constructor(parcel: Parcel) : this(
        parcel.readInt() == 1, parcel.readLong(), parcel.readString()!!, parcel.readString(),
        parcel.readString(), parcel.readLong(), parcel.readLong(), parcel.createStringArrayList()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (new_announcement) 1 else 0)
        parcel.writeLong(announcement_date)
        parcel.writeString(announcement_title)
        parcel.writeString(announcement_subject)
        parcel.writeString(announcer_name)
        parcel.writeLong(photoId)
        parcel.writeLong(id)
        parcel.writeStringList(optionalList)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<AnnouncementsItem> {
        override fun createFromParcel(parcel: Parcel) = AnnouncementsItem(parcel)
        override fun newArray(size: Int): Array<AnnouncementsItem?> = arrayOfNulls(size)
    }
}
