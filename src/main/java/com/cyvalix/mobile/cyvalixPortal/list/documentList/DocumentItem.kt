/*
 * Holds one document row: parser reads a record's JSON response into a new item, including an
 * Attachment built from the same file fields, and the Parcelable members carry it between Android
 * components. The heading text depends on the primary meta's display type, while the second line
 * always names the creator. writeToParcel and the Parcel constructor share one field order, with
 * the nested Attachment written as its own Parcelable. equals and hashCode cover the same subset
 * of fields.
 */
package com.cyvalix.mobile.cyvalixPortal.list.documentList

import android.os.Parcel
import android.os.Parcelable
import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalixCore.db.model.baseModel.BaseModule
import com.cyvalix.mobile.cyvalixCore.db.model.meta.MetaModel
import com.cyvalix.mobile.cyvalixPortal.list.baseList.BaseItem
import com.cyvalix.mobile.cyvalixPortal.util.CyvalixListUtil
import com.cyvalix.mobile.facilioutil.utilities.getLong
import com.cyvalix.mobile.facilioutil.utilities.getString
import com.cyvalix.mobile.facilioutil.utilities.getSubModuleValue
import com.cyvalix.mobile.fc_attachment_android.data.Attachment
import com.google.gson.JsonParser

/**
 * Strings default to empty and id to -1, so a default-built instance can act as the receiver for
 * parser.
 */
data class DocumentItem(
    val field1: String = "",
    val desc: String = "",
    val field2: String = "",
    val previewUrl: String = "",
    val downloadUrl: String = "",
    val fileType: String = "",
    val attachment: Attachment = Attachment(),
    override val id: Long = -1,
    override val optionalList: List<String>? = java.util.ArrayList()
) : BaseItem(), Parcelable {

    override fun parser(
        baseModule: BaseModule,
        primaryMeta: MetaModel?,
        optional: List<MetaModel>?,
        meta: List<MetaModel>?,
        isStateFlowEnabled: Boolean
    ): BaseItem {

        // Parsed once; every lookup below, including those for the Attachment, reads from this
        // tree.
        val response = JsonParser.parseString(baseModule.response)

        // One value per optional meta, in order; null when optional is null.
        val optionsList = optional?.map {
            CyvalixListUtil.getValue(it, response)
        }
        // The primary field's display text: for LOOKUP_SIMPLE it reads primaryValue from the
        // nested object stored under the field's name, for other types the field's own value as a
        // string, and it is empty when primaryMeta is null.
        val field1 = primaryMeta?.run {
            when (this.displayType) {
                Constants.FORM_DISPLAYTYPE.LOOKUP_SIMPLE -> {
                    response.getSubModuleValue(this.name, "primaryValue")
                }

                else -> {
                    response.getString(this.name)
                }
            }
        } ?: ""
        // Prefixes the creator's name, so a name of Admin gives "By Admin"; the prefix is added
        // whatever the lookup returns.
        val field2 = "By ${response.getSubModuleValue("sysCreatedBy", "name")}"
        return DocumentItem(
            field1 = field1,
            desc = response.getString("description"),
            field2 = field2,
            previewUrl = response.getString("fileUrl"),
            downloadUrl = response.getString("fileDownloadUrl"),
            fileType = response.getString("fileContentType"),
            attachment = Attachment(
                response.getString("fileFileName"),
                response.getString("fileDownloadUrl"),
                response.getString("fileUrl"),
                response.getString("fileContentType"),
                response.getString("fileId")
            ),
            id = getLong(response, "id"),
            optionalList = optionsList
        )
    }

    /**
     * Mixes exactly the fields that equals compares, multiplying by 31 at each step, so equal
     * items always hash alike; a null optionalList adds 0.
     */
    override fun hashCode(): Int {
        var result = field1.hashCode()
        result = 31 * result + field2.hashCode()
        result = 31 * result + previewUrl.hashCode()
        result = 31 * result + downloadUrl.hashCode()
        result = 31 * result + fileType.hashCode()
        result = 31 * result + (optionalList?.hashCode() ?: 0)
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DocumentItem) return false
        if (field1 != other.field1) return false
        if (field2 != other.field2) return false
        if (previewUrl != other.previewUrl) return false
        if (downloadUrl != other.downloadUrl) return false
        if (fileType != other.fileType) return false
        if (optionalList != other.optionalList) return false
        return true
    }

    /**
     * Reads fields in writeToParcel's order. The Attachment is loaded with this class's class
     * loader, and the !! calls rely on every string and the attachment having been written
     * non-null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readParcelable<Attachment>(DocumentItem::class.java.classLoader)!!,
        parcel.readLong(),
        parcel.createStringArrayList()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(field1)
        parcel.writeString(desc)
        parcel.writeString(field2)
        parcel.writeString(previewUrl)
        parcel.writeString(downloadUrl)
        parcel.writeString(fileType)
        // The same flags are passed on, so the nested Attachment is written under the same context
        // as this item.
        parcel.writeParcelable(attachment, flags)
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
    companion object CREATOR : Parcelable.Creator<DocumentItem> {
        override fun createFromParcel(parcel: Parcel): DocumentItem {
            return DocumentItem(parcel)
        }

        override fun newArray(size: Int): Array<DocumentItem?> {
            return arrayOfNulls(size)
        }
    }
}
