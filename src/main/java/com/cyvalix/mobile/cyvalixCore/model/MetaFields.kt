package com.cyvalix.mobile.cyvalixCore.model

import android.os.Parcel
import android.os.Parcelable
import com.cyvalix.mobile.cyvalixCore.Constants
import com.google.gson.annotations.SerializedName

/** A module field offered for filter or sort; appliedFilter / orderType hold what the user chose on it. */
class MetaFields(
    var fieldId: Long = -1,
    var name: String? = null,
    var displayName: String? = null,
    @SerializedName("dataTypeEnum") var dataType: Constants.DataTypeEnum? = null,
    var orderType: String? = null,
    var appliedFilter: ModuleFilter? = null
) : Parcelable {

    /** A field named by its column, carrying the given filter. */
    fun getMetaFields(displayName: String, dbColumnName: String, filter: ModuleFilter) =
        MetaFields(name = dbColumnName, displayName = displayName, appliedFilter = filter)

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(fieldId)
        dest.writeString(name)
        dest.writeString(displayName)
        dest.writeString(dataType?.name)
        dest.writeString(orderType)
        dest.writeParcelable(appliedFilter, flags)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MetaFields> {
            override fun createFromParcel(source: Parcel) = MetaFields(
                source.readLong(), source.readString(), source.readString(),
                source.readString()?.let { Constants.DataTypeEnum.valueOf(it) }, source.readString(),
                @Suppress("DEPRECATION") source.readParcelable(ModuleFilter::class.java.classLoader)
            )

            override fun newArray(size: Int): Array<MetaFields?> = arrayOfNulls(size)
        }
    }
}
