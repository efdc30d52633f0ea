/*
 * Carries one filter condition (field, operator, values and an optional raw value string) and lets
 * Android pass it between components as a Parcelable. writeToParcel and CREATOR.createFromParcel
 * must handle the seven fields in the same order. Each nullable Int travels as a 0/1 presence
 * flag, followed by the value only when it is present.
 */
package com.cyvalix.mobile.cyvalixCore.model

import android.os.Parcel
import android.os.Parcelable

data class ModuleFilter(

    val fieldName: String? = null,
    val operatorId: Int? = null,
    val operatorValue: String? = "",
    var values: List<String>? = listOf(),
    var displayValues: List<String>? = listOf(),
    var valueString: String? = null,
    var fieldId: Int? = null

) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(fieldName)
        // A 0 flag alone stands for null. createFromParcel reads this flag before it decides
        // whether to read the Int, so the flag must always be written first.
        if (operatorId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(operatorId)
        }
        parcel.writeString(operatorValue)
        parcel.writeStringList(values)
        parcel.writeStringList(displayValues)
        parcel.writeString(valueString)
        if (fieldId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(fieldId!!)
        }
    }

    companion object CREATOR : Parcelable.Creator<ModuleFilter> {
        /**
         * The argument order mirrors the write order in writeToParcel, so adding or reordering a
         * field means changing both places together.
         */
        override fun createFromParcel(parcel: Parcel): ModuleFilter {
            return ModuleFilter(
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.createStringArrayList(),
                parcel.createStringArrayList(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<ModuleFilter?> {
            return arrayOfNulls(size)
        }
    }
}
