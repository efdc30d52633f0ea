package com.cyvalix.mobile.cyvalixCore.model

/** A form field's lookup settings: with filters on, lookupModuleName or filterValue picks the child module;
 * skipSiteFilter lists lookups of every site. */
data class FieldConfig(
    var isFiltersEnabled: Boolean? = null,
    var lookupModuleName: String? = null,
    var filterValue: Int? = null,
    var skipSiteFilter: Boolean? = null
)
