package com.cyvalix.mobile.fc_dashboard.data

/** A dashboard user filter: the field it filters, its link name in the placeholders and its default values. */
data class FilterData(
    val id: Long = -1L,
    val linkName: String? = null,
    val moduleName: String? = null,
    val defaultValues: List<String>? = null,
    val field: FilterField? = null
) {
    data class FilterField(val name: String? = null, val module: FilterModule? = null)

    data class FilterModule(val name: String? = null)
}
