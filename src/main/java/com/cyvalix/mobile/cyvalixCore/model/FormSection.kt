/*
 * Holds one section of a form: its ids, ordering number, label flag, fields and an optional
 * embedded sub-form. It carries all of this through an Android Parcel. writeToParcel and
 * Creator.createFromParcel keep one fixed field order, and each nullable non-string value travels
 * behind a presence int. Fields are nested FormField parcels and a sub-form is a full Form parcel,
 * so Form and FormSection parcel each other recursively until a section without a sub-form ends
 * the chain. The copy constructor starts from the default values and then overwrites members one
 * at a time, rebuilding the sub-form and the fields through their own copy constructors.
 */
package com.cyvalix.mobile.cyvalixCore.model

import android.os.Parcel
import android.os.Parcelable

data class FormSection(override var id: Long = -1,
                       var formId: Long = -1,
                       var sequenceNumber: Int = 0,
                       var showLabel: Boolean? = null,
                       var name: String? = "",
                       var fields: List<FormField>? = emptyList(),
                       var lookupFieldName: String? = "",
                       var sectionTypeEnum: String? = "",
                       var subForm: Form? = null,
                       var subFormId: Long? = -1,
                       var subFormValueStr: String? = "",
                       var index: Int? = 0
) : Widget(), Parcelable {

    /**
     * Calling this() first fills every property with its default value. The assignments that
     * follow then replace those values with the source's.
     */
    constructor(section: FormSection) : this() {
        id = section.id
        formId = section.formId
        sequenceNumber = section.sequenceNumber
        name = section.name
        lookupFieldName = section.lookupFieldName
        sectionTypeEnum = section.sectionTypeEnum
        // A non-null sub-form is rebuilt with Form's copy constructor, which rebuilds that form's
        // sections in turn, so the whole nested tree is walked.
        subForm = if (section.subForm != null) Form(section.subForm!!) else null
        subFormId = section.subFormId
        subFormValueStr = section.subFormValueStr
        val fieldsTemp : MutableList<FormField> = mutableListOf()
        // Null fields in the source produce an empty list in the copy, not null.
        section.fields?.forEach {
            fieldsTemp.add(FormField(it))
        }
        fields = fieldsTemp.toList()
    }

    override fun describeContents(): Int {
        return 0
    }

    // Nullable values are written with a leading 0/1 presence flag
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // id, formId and sequenceNumber are primitives, so they are written without presence
        // flags.
        parcel.writeLong(id)
        parcel.writeLong(formId)
        parcel.writeInt(sequenceNumber)
        val showLabel = this.showLabel
        if (showLabel == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // A Boolean takes two ints: false writes 1 then 0, true writes 1 then 1, and null
            // writes only 0.
            parcel.writeInt(if (showLabel) 1 else 0)
        }
        parcel.writeString(name)
        val fields = this.fields
        if (fields == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(fields.size)
            for (field in fields) {
                field.writeToParcel(parcel, flags)
            }
        }
        parcel.writeString(lookupFieldName)
        parcel.writeString(sectionTypeEnum)
        val subForm = this.subForm
        if (subForm == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // This writes the sub-form's entire parcel, including its sections, before subFormId.
            subForm.writeToParcel(parcel, flags)
        }
        val subFormId = this.subFormId
        if (subFormId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(subFormId)
        }
        // Like name and the other strings, this uses writeString's own null handling.
        parcel.writeString(subFormValueStr)
        val index = this.index
        if (index == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(index)
        }
    }

    companion object {
        /**
         * CREATOR must be a static field so the Android framework, and Form's reader, can rebuild
         * sections.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<FormSection> = Creator()
    }

    class Creator : Parcelable.Creator<FormSection> {
        /**
         * The reads mirror writeToParcel value for value. Adding or reordering a field on one side
         * shifts every read that comes after it.
         */
        override fun createFromParcel(parcel: Parcel): FormSection {
            val id = parcel.readLong()
            val formId = parcel.readLong()
            val sequenceNumber = parcel.readInt()
            // The second readInt runs only when the flag is 1. For example, 1, 0 reads as false,
            // and a lone 0 reads as null without consuming another int.
            val showLabel = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val name = parcel.readString()
            val fields: List<FormField>? = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                val list = ArrayList<FormField>(size)
                for (i in 0 until size) {
                    list.add(FormField.CREATOR.createFromParcel(parcel))
                }
                list
            }
            val lookupFieldName = parcel.readString()
            val sectionTypeEnum = parcel.readString()
            // This recurses into Form's reader, which may read further sections and sub-forms
            // before control returns here.
            val subForm = if (parcel.readInt() == 0) null else Form.CREATOR.createFromParcel(parcel)
            val subFormId = if (parcel.readInt() == 0) null else parcel.readLong()
            val subFormValueStr = parcel.readString()
            val index = if (parcel.readInt() == 0) null else parcel.readInt()
            // Named arguments tie each value read from the parcel to its constructor parameter,
            // independent of parameter order.
            return FormSection(
                id = id,
                formId = formId,
                sequenceNumber = sequenceNumber,
                showLabel = showLabel,
                name = name,
                fields = fields,
                lookupFieldName = lookupFieldName,
                sectionTypeEnum = sectionTypeEnum,
                subForm = subForm,
                subFormId = subFormId,
                subFormValueStr = subFormValueStr,
                index = index
            )
        }

        /**
         * Returns an array of nulls sized as the framework requests, as the Parcelable.Creator
         * contract expects.
         */
        override fun newArray(size: Int): Array<FormSection?> {
            return arrayOfNulls(size)
        }
    }
}
