package com.cyvalix.mobile.fc_module_list.model

import android.os.Parcelable
import com.cyvalix.mobile.cyvalixCore.model.MetaFields
import kotlinx.parcelize.Parcelize

/** The query of a module list: view, applied filters, extra query parameters and sort order. */
@Parcelize
class ModuleListQueryParams(
    var moduleName: String,
    var viewName: String = "all",
    var filters: List<MetaFields> = emptyList(),
    var queryParams: HashMap<String, String> = HashMap(),
    var orderBy: String = "",
    var orderType: String = "",
    var offlineView: Boolean = false,
) : Parcelable {
    constructor(
        moduleName: String,
        viewName: String,
        filterFields: List<MetaFields>,
        queryParams: HashMap<String, String>,
        orderBy: String,
        orderType: String,
    ) : this(moduleName, viewName, filterFields, queryParams, orderBy, orderType, false)
    /** The query of an offline (true) or online list of a view with its filters and parameters. */
    constructor(
        moduleName: String, viewName: String, offlineView: Boolean, filters: List<MetaFields>, queryParams: HashMap<String, String>
    ) : this(moduleName, viewName, filters, queryParams, offlineView = offlineView)

    /** The same, sorted by orderBy (orderType) and searched for search where they are given. */
    constructor(
        moduleName: String, viewName: String, offlineView: Boolean, filters: List<MetaFields>, queryParams: HashMap<String, String>,
        orderBy: String?, orderType: String?, search: String?,
    ) : this(moduleName, viewName, filters, queryParams.apply { search?.let { put("search", it) } }, orderBy.orEmpty(), orderType.orEmpty(), offlineView)

    var filterFields: List<MetaFields>
        get() = filters
        @JvmName("updateFilterFields") set(value) {
            filters = value
        }

    fun setFilterFields(value: List<MetaFields>) {
        filters = value
    }
}
