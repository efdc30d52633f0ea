/*
 * SummaryItem holds one labelled row (key and value, plus an optional link, attachment, id, module
 * name and lookup status) and can be passed between Android components as a Parcelable.
 * writeToParcel writes the fields in a fixed order, and the private Parcel constructor reads them
 * back in that same order. LookupStatus is written inline at the end and read back through its own
 * CREATOR. Equality and hashing look only at key and value.
 */
package com.cyvalix.mobile.fc_module_android.data.model

import android.os.Parcel
import android.os.Parcelable

import com.cyvalix.mobile.fc_attachment_android.data.Attachment

data class SummaryItem(
    var key: String,
    var value: String,
    var urlLink: String = "",
    var dataTypeEnum: String = "",
    val file: Attachment? = null,
    override val id: Long = -1L,
    val type: Int = 1,
    var moduleName: String = "",
    var displayTypeEnum: String = "",
    val lookupStatus: LookupStatus = LookupStatus()
) : AbstractItem(), Parcelable {

    /**
     * Only key and value are compared, so two rows that differ in id, file, type or lookupStatus
     * are still equal; hashCode must use the same two fields.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SummaryItem) return false
        if (key != other.key) return false
        if (value != other.value) return false
        return true
    }

    /**
     * This hashes the same two fields that equals compares: 31 times key's hash, plus value's
     * hash.
     */
    override fun hashCode(): Int {
        var result = key.hashCode()
        result = 31 * result + value.hashCode()
        return result
    }


    /**
     * Values are read in exactly the order writeToParcel writes them. The string !! assertions
     * hold because every string property is non-null, so writeString never stores null. The
     * attachment is read with this class's class loader.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readParcelable<Attachment>(SummaryItem::class.java.classLoader),
        parcel.readLong(),
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        LookupStatus.CREATOR.createFromParcel(parcel)
    )

    /**
     * Adding or reordering a property means changing this method and the private constructor
     * together. lookupStatus writes its fields straight into the parcel rather than through
     * writeParcelable, so no class name is stored, and the reader must call LookupStatus.CREATOR
     * directly.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeString(value)
        parcel.writeString(urlLink)
        parcel.writeString(dataTypeEnum)
        parcel.writeParcelable(file, flags)
        parcel.writeLong(id)
        parcel.writeInt(type)
        parcel.writeString(moduleName)
        parcel.writeString(displayTypeEnum)
        lookupStatus.writeToParcel(parcel,flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "SummaryItem(key=$key, value=$value, urlLink=$urlLink, dataTypeEnum=$dataTypeEnum, file=$file, id=$id, type=$type, moduleName=$moduleName, displayTypeEnum=$displayTypeEnum, lookupStatus=$lookupStatus)"
    }

    /** A plain row whose label may be missing (then empty). */
    constructor(label: String?, value: String) : this(label ?: "", value, "")

    /** The summary rows' form: title and data, the resource link, field data type, lookup id and module. */
    constructor(
        title: String, data: String, classOfResource: String, field: String, attachment: Attachment?,
        lookupId: Long, lookupName: String, displayTypeEnum: String, lookupStatus: LookupStatus
    ) : this(title, data, classOfResource, field, attachment, lookupId, 1, lookupName, displayTypeEnum, lookupStatus)

    /**
     * Android finds a Parcelable's creator through the static CREATOR field, which is why this
     * companion object carries that name.
     */
    companion object CREATOR : Parcelable.Creator<SummaryItem> {
        override fun createFromParcel(parcel: Parcel): SummaryItem {
            return SummaryItem(parcel)
        }

        override fun newArray(size: Int): Array<SummaryItem?> {
            return arrayOfNulls(size)
        }
    }

}
