/*
 * Floor is written to a Parcel by hand, with its Building flattened into two fields, because
 * Building is not Parcelable. writeToParcel and CREATOR must use the same order: name, id,
 * building name, building id, plan id.
 */
package com.cyvalix.mobile.cyvalixPortal.floorplan.model

import android.os.Parcel
import android.os.Parcelable

/** A floor of a building and the indoor floor plan drawn for it. */
data class Floor(val name: String, val id: Long, val building: Building, val indoorFloorPlanId: Long) : Parcelable {
    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeLong(id)
        dest.writeString(building.name)
        dest.writeLong(building.id)
        dest.writeLong(indoorFloorPlanId)
    }

    companion object CREATOR : Parcelable.Creator<Floor> {
        override fun createFromParcel(p: Parcel) =
            Floor(p.readString().orEmpty(), p.readLong(), Building(p.readString().orEmpty(), p.readLong()), p.readLong())
        override fun newArray(size: Int) = arrayOfNulls<Floor>(size)
    }
}

data class Building(val name: String, val id: Long)
