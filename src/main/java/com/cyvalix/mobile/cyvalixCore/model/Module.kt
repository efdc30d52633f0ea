/*
 * Carries a module's id, names and type across a Parcel. writeToParcel writes the five fields in
 * constructor order, and CREATOR reads them back in that same order, so both sides must change
 * together.
 */
package com.cyvalix.mobile.cyvalixCore.model

import android.os.Parcel
import android.os.Parcelable

/** A module as forms and fields name it; type 1 is a base entity, typeEnum its server name. */
data class Module(
    var moduleId: Long = -1,
    var name: String? = null,
    var displayName: String? = null,
    var type: Int = -1,
    var typeEnum: String? = null
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(moduleId)
        dest.writeString(name)
        dest.writeString(displayName)
        // type is a non-null Int, so writeInt is enough here; an unset module carries the default
        // -1.
        dest.writeInt(type)
        dest.writeString(typeEnum)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Module> {
            override fun createFromParcel(source: Parcel) =
                Module(source.readLong(), source.readString(), source.readString(), source.readInt(), source.readString())

            override fun newArray(size: Int): Array<Module?> = arrayOfNulls(size)
        }
    }
}
