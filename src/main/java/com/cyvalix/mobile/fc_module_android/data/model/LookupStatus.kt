package com.cyvalix.mobile.fc_module_android.data.model

import android.os.Parcel
import android.os.Parcelable

/** Whether a summary value is a lookup that opens its record, and whether the user may read it. */
data class LookupStatus(
    val clickable: Boolean = false,
    val modulePermission: Boolean = false,
) : Parcelable {

    private constructor(parcel: Parcel) : this(parcel.readInt() != 0, parcel.readInt() != 0)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (clickable) 1 else 0)
        parcel.writeInt(if (modulePermission) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<LookupStatus> {
        override fun createFromParcel(parcel: Parcel) = LookupStatus(parcel)

        override fun newArray(size: Int): Array<LookupStatus?> = arrayOfNulls(size)
    }
}
