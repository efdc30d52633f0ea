/*
 * Carries a task's resource id and name across Android parcels; CREATOR rebuilds it through the
 * private Parcel constructor.
 */
package com.cyvalix.mobile.fc_workorder_android.data.model

import android.os.Parcel
import android.os.Parcelable

/** The asset or space a work-order task is done on. */
data class Resource(
    val id: Long = -1L,
    val name: String? = null,
) : Parcelable {

    /**
     * Reads the long, then the string, in the order writeToParcel writes them; a null name comes
     * back as null.
     */
    private constructor(parcel: Parcel) : this(parcel.readLong(), parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Resource> {
        override fun createFromParcel(parcel: Parcel) = Resource(parcel)

        override fun newArray(size: Int): Array<Resource?> = arrayOfNulls(size)
    }
}
