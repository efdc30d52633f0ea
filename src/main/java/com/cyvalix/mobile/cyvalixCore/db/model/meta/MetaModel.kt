package com.cyvalix.mobile.cyvalixCore.db.model.meta

import android.os.Parcelable
import com.cyvalix.mobile.cyvalixCore.Constants
import kotlinx.parcelize.Parcelize

/**
 * A field of a module as its meta describes it; mainField marks the module's primary field,
 * displayType how forms show it, enumMap (JSON) the labels of an enum field's values, values (JSON)
 * an enum field's values list.
 */
@Parcelize
data class MetaModel(
    val moduleName: String = "",
    val name: String = "",
    val displayName: String? = null,
    val dataTypeString: String? = null,
    val mainField: Boolean = false,
    val displayType: Constants.FORM_DISPLAYTYPE? = null,
    @get:JvmName("enumMapValue")
    val enumMap: String? = null,
    val values: String? = null
) : Parcelable {
    fun getEnumMap(): String? = enumMap

    val dataTypeEnum: Constants.DataTypeEnum?
        get() = Constants.DataTypeEnum.values().firstOrNull { it.name == dataTypeString }
}
