/*
 * Carries a record state's id and optional display name across Parcels.
 */
package com.cyvalix.mobile.fc_module_android.data.model

import android.os.Parcel
import android.os.Parcelable

/** A record's state as the server sends it, e.g. a task's status. */
data class Status(
    val id: Long = -1L,
    val displayName: String? = null,
) : Parcelable {

    /**
     * Reads the fields in the order writeToParcel writes them, id then displayName. A null
     * displayName is written and read back as null.
     */
    private constructor(parcel: Parcel) : this(parcel.readLong(), parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(displayName)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Status> {
        override fun createFromParcel(parcel: Parcel) = Status(parcel)

        override fun newArray(size: Int): Array<Status?> = arrayOfNulls(size)
    }
}
