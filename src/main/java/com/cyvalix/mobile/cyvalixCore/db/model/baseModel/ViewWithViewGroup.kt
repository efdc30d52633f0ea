/*
 * A module's list view and its group as one Parcelable, with hand-written parceling: writeToParcel
 * writes the five strings and then the two ids, and CREATOR reads them back in the same order.
 */
package com.cyvalix.mobile.cyvalixCore.db.model.baseModel

import android.os.Parcel
import android.os.Parcelable

/** A list view of a module together with the group it sits in, as the list screens open it. */
data class ViewWithViewGroup(
    val moduleName: String = "",
    val groupDisplayName: String = "",
    val viewDisplayName: String = "",
    val viewName: String = "",
    val groupName: String = "",
    val viewId: Long = -1,
    val groupId: Long = -1
) : Parcelable {
    override fun describeContents() = 0

    /**
     * Adding a field means writing it here and reading it at the same position in
     * createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(moduleName)
        dest.writeString(groupDisplayName)
        dest.writeString(viewDisplayName)
        dest.writeString(viewName)
        dest.writeString(groupName)
        dest.writeLong(viewId)
        dest.writeLong(groupId)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ViewWithViewGroup> {
            // Kotlin evaluates the arguments left to right, so the reads follow constructor order,
            // which matches writeToParcel; reordering either side would shift values between
            // fields. A null string that is read back becomes an empty string through orEmpty.
            override fun createFromParcel(source: Parcel) = ViewWithViewGroup(
                source.readString().orEmpty(), source.readString().orEmpty(), source.readString().orEmpty(),
                source.readString().orEmpty(), source.readString().orEmpty(), source.readLong(), source.readLong()
            )

            override fun newArray(size: Int): Array<ViewWithViewGroup?> = arrayOfNulls(size)
        }
    }
}
