package com.cyvalix.mobile.fc_dashboard.timelineFilter.base.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A timeline filter: the range (start and end epoch millis, both inclusive), its operator and
 * operator value as the server takes them, its labels and the *_WIDGET type that picks it.
 */
data class SelectedRange(
    val startTime: Long,
    val endTime: Long,
    val operator: Int,
    val operatorValue: String,
    val name: String,
    val displayName: String,
    val type: String,
) : Parcelable {

    private constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readLong(),
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(startTime)
        parcel.writeLong(endTime)
        parcel.writeInt(operator)
        parcel.writeString(operatorValue)
        parcel.writeString(name)
        parcel.writeString(displayName)
        parcel.writeString(type)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<SelectedRange> {
        override fun createFromParcel(parcel: Parcel) = SelectedRange(parcel)

        override fun newArray(size: Int): Array<SelectedRange?> = arrayOfNulls(size)
    }
}
