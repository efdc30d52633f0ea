package com.cyvalix.mobile.cyvalixCore.db.model.meta

/** A field of a module as its meta describes it; mainField marks the module's primary field. */
data class MetaModel(
    val moduleName: String = "",
    val name: String? = null,
    val displayName: String? = null,
    val dataTypeString: String? = null,
    val mainField: Boolean = false
)
