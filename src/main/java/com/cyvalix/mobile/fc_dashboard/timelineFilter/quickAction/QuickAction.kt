package com.cyvalix.mobile.fc_dashboard.timelineFilter.quickAction

import android.os.Parcel
import android.os.Parcelable

/** A choice in a row of quick actions, such as a dashboard tab: its name, whether it is picked, and its id. */
data class QuickAction(
    val name: String,
    var isSelected: Boolean,
    val id: Long,
) : Parcelable {

    private constructor(parcel: Parcel) : this(parcel.readString() ?: "", parcel.readInt() == 1, parcel.readLong())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeInt(if (isSelected) 1 else 0)
        parcel.writeLong(id)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<QuickAction> {
        override fun createFromParcel(parcel: Parcel) = QuickAction(parcel)

        override fun newArray(size: Int): Array<QuickAction?> = arrayOfNulls(size)
    }
}
