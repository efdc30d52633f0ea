/*
 * Carries a meter reading's id across Android parcels: the private Parcel constructor reads back
 * the single long that writeToParcel writes.
 */
package com.cyvalix.mobile.fc_workorder_android.data.model

import android.os.Parcel
import android.os.Parcelable

/** The meter reading a task records its input into. */
data class ReadingField(
    val id: Long = -1L,
) : Parcelable {

    /**
     * CREATOR rebuilds instances only through this constructor.
     */
    private constructor(parcel: Parcel) : this(parcel.readLong())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ReadingField> {
        override fun createFromParcel(parcel: Parcel) = ReadingField(parcel)

        override fun newArray(size: Int): Array<ReadingField?> = arrayOfNulls(size)
    }
}
