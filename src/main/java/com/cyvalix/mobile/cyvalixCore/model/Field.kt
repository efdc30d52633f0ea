/*
 * Describes one field of a module, with its display and data types, optional lookup module,
 * boolean labels, enum values and unit, and moves it between Android components through a Parcel.
 * The copy constructor builds an independent Field from another. writeToParcel and
 * CREATOR.createFromParcel share one fixed, unlabelled byte order, so any field added, removed or
 * reordered must be changed identically in both. Nullable numbers and booleans travel as a
 * presence flag followed by the value, and nested Module and EnumValue objects are written inline
 * by their own parcel code.
 */
package com.cyvalix.mobile.cyvalixCore.model

import android.os.Parcel
import android.os.Parcelable

data class Field(
        var id: Int = -1 ,
        var name: String = "",
        var displayName: String? = "",
        var displayType: String? = "",
        var displayTypeInt: Int? = -1,
        var dataType: Int? = -1,
        var dataTypeEnum: String? = "",
        var lookupModule: Module? = null,
        var default: Boolean ? = true,
        var mainField: Boolean?= null,
        var trueVal: String? = "true",
        var falseVal: String? = "false",
        var visibleOptions: List<String> = emptyList(),
        var values: List<EnumValue> = emptyList(),
        var specialType:String? = null,
        var unit: String? = "" ,
        var unitId: Int? = 0
) : Parcelable {

    // Copies the given field, duplicating each of its enum values.
    constructor(field: Field) : this(){
        this.id = field.id
        this.name = field.name
        this.displayName = field.displayName
        this.displayType = field.displayType
        this.displayTypeInt = field.displayTypeInt
        this.dataType = field.dataType
        this.dataTypeEnum = field.dataTypeEnum
        // Only the reference is assigned here, so the copy and the source share the same Module
        // object, and likewise the same visibleOptions list below.
        this.lookupModule = field.lookupModule
        this.default = field.default
        this.mainField = field.mainField
        this.trueVal = field.trueVal
        this.falseVal = field.falseVal
        this.visibleOptions = field.visibleOptions
        this.specialType = field.specialType
        this.unit = field.unit
        this.unitId = field.unitId

        // Each EnumValue goes through its copy constructor, so the new list does not share its
        // elements with the source list.
        val enumValueList = ArrayList<EnumValue>()
        for (enum in field.values) {
            val newEnum = EnumValue(enum)
            enumValueList.add(newEnum)
        }
        values = enumValueList
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(this.id)
        dest.writeString(this.name)
        dest.writeString(this.displayName)
        dest.writeString(this.displayType)
        // Nullable ints are written as a flag then the value: 5 becomes 1, 5 and null becomes a
        // single 0. The reader checks the flag before reading the value.
        if (this.displayTypeInt == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            this.displayTypeInt?.let { dest.writeInt(it) }
        }
        if (this.dataType == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            this.dataType?.let { dest.writeInt(it) }
        }
        dest.writeString(this.dataTypeEnum)
        // The Module is flattened inline after its flag, so Module's writer and Module.CREATOR
        // must consume exactly the same bytes, or every later read shifts.
        if (this.lookupModule == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            this.lookupModule?.writeToParcel(dest, flags)
        }


        // Booleans use two ints: true gives 1, 1; false gives 1, 0; null gives just 0.
        if (this.default == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            this.default?.let { dest.writeInt(if (it) 1 else 0) }
        }

        if (this.mainField == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            this.mainField?.let { dest.writeInt(if (it) 1 else 0) }
        }

        dest.writeString(this.trueVal)
        dest.writeString(this.falseVal)
        dest.writeStringList(this.visibleOptions)

        // The count goes first so the reader knows how many EnumValue records follow, for example
        // 2 followed by two records.
        dest.writeInt(this.values.size)
        for (enum in this.values) {
            enum.writeToParcel(dest, flags)
        }

        dest.writeString(this.specialType)
        dest.writeString(this.unit)
        // unitId is the last item written, and createFromParcel reads it last to match.
        if (this.unitId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            this.unitId?.let { dest.writeInt(it) }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Field> = object : Parcelable.Creator<Field> {
            override fun createFromParcel(source: Parcel): Field {
                val id = source.readInt()
                // A null name read here throws a NullPointerException, because name is
                // non-nullable.
                val name = source.readString()!!
                val displayName = source.readString()
                val displayType = source.readString()
                var displayTypeInt: Int? = null
                if (source.readInt() != 0) {
                    displayTypeInt = source.readInt()
                }
                var dataType: Int? = null
                if (source.readInt() != 0) {
                    dataType = source.readInt()
                }
                val dataTypeEnum = source.readString()
                var lookupModule: Module? = null
                if (source.readInt() != 0) {
                    // Reads the Module only when the flag is nonzero, mirroring the write side.
                    lookupModule = Module.CREATOR.createFromParcel(source)
                }
                var default: Boolean? = null
                if (source.readInt() != 0) {
                    // Any nonzero int becomes true, so the 1 or 0 written for the value
                    // round-trips.
                    default = source.readInt() != 0
                }

                var mainField: Boolean? = null
                if (source.readInt() != 0) {
                    mainField = source.readInt() != 0
                }

                val trueVal = source.readString()
                val falseVal = source.readString()
                // The !! throws if the list read is null, since visibleOptions is non-nullable.
                val visibleOptions = source.createStringArrayList()!!
                val valueSize = source.readInt()
                // The ArrayList is presized to the count read just before the EnumValue records.
                val valueList = ArrayList<EnumValue>(valueSize)
                for (i in 0 until valueSize) {
                    val value = EnumValue.CREATOR.createFromParcel(source)
                    valueList.add(value)
                }
                val specialType = source.readString()
                val unit = source.readString()
                var unitId: Int? = null
                if (source.readInt() != 0) {
                    unitId = source.readInt()
                }
                // Arguments follow the primary constructor's parameter order, which is separate
                // from the parcel order.
                return Field(
                        id,
                        name,
                        displayName,
                        displayType,
                        displayTypeInt,
                        dataType,
                        dataTypeEnum,
                        lookupModule,
                        default,
                        mainField,
                        trueVal,
                        falseVal,
                        visibleOptions,
                        valueList,
                        specialType,
                        unit ,
                        unitId
                )
            }

            // The array starts out all nulls, ready for the framework to fill.
            override fun newArray(size: Int): Array<out Field?> = arrayOfNulls(size)
        }

    }
}
