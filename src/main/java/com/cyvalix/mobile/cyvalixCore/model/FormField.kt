package com.cyvalix.mobile.cyvalixCore.model

import android.os.Parcel
import android.os.Parcelable
import com.cyvalix.mobile.cyvalixCore.Constants

/** A field as placed on a form: its form-level settings, the entered value and the module field behind it. */
data class FormField(
    var id: Long = -1,
    var formId: Long = -1,
    var sectionId: Long = -1,
    var sequenceNumber: Int = 0,
    var name: String? = null,
    var displayName: String? = null,
    var displayTypeEnum: Constants.FORM_DISPLAYTYPE? = null,
    var required: Boolean? = false,
    var value: String? = null,
    var lookupModuleName: String? = null,
    var field: Field? = null,
    var config: FieldConfig? = null
) : Parcelable {

    /** The lookup's context icon (showIcon) and what it opens (type). */
    var contextualDataConfig: ContextualDataConfig? = null

    /** The field's checks, e.g. the pattern an e-mail must match. */
    var validations: FieldValidations? = null

    /** Whether the field sits in a sub-form row (lineItemIndex its row, -1 for none). */
    var lineItem: Boolean = false
    var lineItemIndex: Int = -1

    /** The form's module type (Module.typeEnum). */
    var moduleType: String? = null

    /** A field built on the device: id, name, label and display type. */
    constructor(
        id: Long, name: String, displayName: String, displayTypeEnum: Constants.FORM_DISPLAYTYPE,
        required: Boolean? = false, lookupModuleName: String? = null
    ) : this(id, -1, -1, 0, name, displayName, displayTypeEnum, required, null, lookupModuleName)

    /** Copies the form field; its module field is copied through the Field copy constructor. */
    constructor(other: FormField) : this(
        other.id, other.formId, other.sectionId, other.sequenceNumber, other.name, other.displayName,
        other.displayTypeEnum, other.required, other.value, other.lookupModuleName, other.field?.let { Field(it) }, other.config?.copy()
    ) {
        contextualDataConfig = other.contextualDataConfig
        validations = other.validations
        lineItem = other.lineItem
        lineItemIndex = other.lineItemIndex
        moduleType = other.moduleType
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeLong(formId)
        dest.writeLong(sectionId)
        dest.writeInt(sequenceNumber)
        dest.writeString(name)
        dest.writeString(displayName)
        dest.writeString(displayTypeEnum?.name)
        dest.writeValue(required)
        dest.writeString(value)
        dest.writeString(lookupModuleName)
        dest.writeInt(if (field == null) 0 else 1)
        field?.writeToParcel(dest, flags)
        dest.writeValue(config?.isFiltersEnabled)
        dest.writeString(config?.lookupModuleName)
        dest.writeValue(config?.filterValue)
        dest.writeValue(config?.skipSiteFilter)
        dest.writeInt(if (config == null) 0 else 1)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FormField> {
            override fun createFromParcel(source: Parcel) = FormField(
                source.readLong(), source.readLong(), source.readLong(), source.readInt(), source.readString(),
                source.readString(), source.readString()?.let { Constants.FORM_DISPLAYTYPE.valueOf(it) },
                source.readValue(null) as Boolean?, source.readString(),
                source.readString(), if (source.readInt() == 0) null else Field.CREATOR.createFromParcel(source)
            ).apply {
                val config = FieldConfig(source.readValue(null) as Boolean?, source.readString(), source.readValue(null) as Int?, source.readValue(null) as Boolean?)
                this.config = if (source.readInt() == 0) null else config
            }

            override fun newArray(size: Int): Array<FormField?> = arrayOfNulls(size)
        }
    }
}

/** A field's checks: emailRegexPattern is the whole-string pattern an e-mail value must match. */
data class FieldValidations(var emailRegexPattern: String? = null)
