package com.cyvalix.mobile.fc_base.fcWidget.model

import android.os.Parcel
import android.os.Parcelable

/** A floating button a widget offers; a click comes back with the widget's localWidgetId. */
data class FloatingActionButtonData(
    val localWidgetId: Int,
    val tag: String,
    val icon: Int?,
) : Parcelable {

    /** The localWidgetId of the widget whose button was clicked. */
    val id: Int get() = localWidgetId

    private constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        if (parcel.readInt() == 0) null else parcel.readInt(),
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(localWidgetId)
        parcel.writeString(tag)
        if (icon == null) parcel.writeInt(0) else parcel.run { writeInt(1); writeInt(icon) }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<FloatingActionButtonData> {
        override fun createFromParcel(parcel: Parcel) = FloatingActionButtonData(parcel)

        override fun newArray(size: Int): Array<FloatingActionButtonData?> = arrayOfNulls(size)
    }
}
