package com.cyvalix.mobile.cyvalixCore.model

import android.os.Parcel
import android.os.Parcelable
import com.cyvalix.mobile.cyvalixCore.Constants
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A module field offered for filter or sort; appliedFilter / orderType hold what the user chose on it.
 * name, displayName and dataType are plain fields so that getName() etc. can be called as well.
 */
class MetaFields(
    var fieldId: Long = -1,
    @JvmField var name: String? = null,
    @JvmField var displayName: String? = null,
    @JvmField @SerializedName("dataTypeEnum") var dataType: Constants.DataTypeEnum? = null,
    var orderType: String? = null,
    var appliedFilter: ModuleFilter? = null,
    var operators: List<Operator>? = null,
    var options: List<Option>? = null,
    var lookupModule: LookupModule? = null,
    var isSpecialType: Boolean? = null,
    var disabled: Boolean = false
) : Parcelable {

    /** One value a boolean or enum field can take: value is sent in the filter, label is shown. */
    data class Option(var value: String? = null, var label: String? = null) : Serializable

    fun getName() = name

    fun getDisplayName() = displayName

    fun getDataType() = dataType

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
        dest.writeSerializable(operators?.let { ArrayList(it) })
        dest.writeSerializable(options?.let { ArrayList(it) })
        dest.writeSerializable(lookupModule)
        dest.writeValue(isSpecialType)
        dest.writeInt(if (disabled) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MetaFields> {
            @Suppress("DEPRECATION", "UNCHECKED_CAST")
            override fun createFromParcel(source: Parcel) = MetaFields(
                source.readLong(), source.readString(), source.readString(),
                source.readString()?.let { Constants.DataTypeEnum.valueOf(it) }, source.readString(),
                source.readParcelable(ModuleFilter::class.java.classLoader),
                source.readSerializable() as List<Operator>?, source.readSerializable() as List<Option>?,
                source.readSerializable() as LookupModule?, source.readValue(Boolean::class.java.classLoader) as Boolean?,
                source.readInt() == 1
            )

            override fun newArray(size: Int): Array<MetaFields?> = arrayOfNulls(size)
        }
    }
}
