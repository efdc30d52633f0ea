package com.cyvalix.mobile.fc_pagebuilder.pagebuilder.viewmodel

import android.os.Parcel
import android.os.Parcelable

import com.cyvalix.mobile.fc_base.fcWidget.model.FloatingActionButtonData

/**
 * Holds additional info for Floating Button to based on tab and widget
 */
data class FloatingButtonInfo(
    val tabId: Long,
    val widgetGroupTabId: Long?,
    val floatingActionButtonData: FloatingActionButtonData,
) : Parcelable {
    // Written by hand: the parcelize compiler plugin runs only in Gradle's embedded compiler.
    private constructor(parcel: Parcel) : this(
        parcel.readLong(),
        if (parcel.readInt() == 0) null else parcel.readLong(),
        FloatingActionButtonData.CREATOR.createFromParcel(parcel),
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(tabId)
        if (widgetGroupTabId == null) parcel.writeInt(0) else parcel.run { writeInt(1); writeLong(widgetGroupTabId) }
        floatingActionButtonData.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<FloatingButtonInfo> {
        override fun createFromParcel(parcel: Parcel) = FloatingButtonInfo(parcel)

        override fun newArray(size: Int): Array<FloatingButtonInfo?> = arrayOfNulls(size)
    }
}
