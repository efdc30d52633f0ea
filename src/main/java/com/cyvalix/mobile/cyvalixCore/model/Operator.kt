package com.cyvalix.mobile.cyvalixCore.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * A filter operator, e.g. "is" (36) or "contains" (5); valueNeeded tells if it takes values,
 * defaultSelection marks the one offered first for its data type.
 */
data class Operator(
    var valueNeeded: Boolean? = null,
    var displayName: String? = null,
    var operatorId: Int = -1,
    var defaultSelection: Boolean? = null
) : Serializable, Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(valueNeeded)
        dest.writeString(displayName)
        dest.writeInt(operatorId)
        dest.writeValue(defaultSelection)
    }

    companion object CREATOR : Parcelable.Creator<Operator> {
        override fun createFromParcel(source: Parcel) = Operator(
            source.readValue(Boolean::class.java.classLoader) as Boolean?, source.readString(), source.readInt(),
            source.readValue(Boolean::class.java.classLoader) as Boolean?
        )

        override fun newArray(size: Int): Array<Operator?> = arrayOfNulls(size)
    }
}
