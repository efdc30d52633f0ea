package com.cyvalix.mobile.cyvalixCore.v3.model

import com.cyvalix.mobile.cyvalixCore.model.MetaFields

/**
 * Paging, view, search, order, filters and extra query parameters of a v3 list request; moduleName
 * and metaFields (filters) name a plain module list. search holds more query parameters that go
 * with the text searched (the inventory lists' showForWorkorder, includeServingSite, searchQuery);
 * a null given for a list, map or text is taken as empty.
 */
class V3SupportData(
    val viewName: String? = "",
    var page: Int = 1,
    var perPage: Int = 50,
    var withCount: Boolean = true,
    var orderBy: String? = null,
    var orderType: String? = null,
    searchQuery: String? = "",
    var search: Map<String, Any?>? = null,
    queryParams: HashMap<String, String>? = HashMap(),
    filterFields: List<MetaFields>? = emptyList(),
    moduleName: String? = "",
    var metaFields: List<MetaFields> = emptyList()
) {
    var searchQuery: String = searchQuery.orEmpty()
    var queryParams: HashMap<String, String> = queryParams ?: HashMap()
    var filterFields: List<MetaFields> = filterFields.orEmpty()
    val moduleName: String = moduleName.orEmpty()

    /** Extra query parameters alone, under the name the Q&A page request gives them. */
    constructor(params: HashMap<String, String>) : this(queryParams = params)
}
