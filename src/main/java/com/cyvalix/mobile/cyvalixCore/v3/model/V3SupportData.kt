package com.cyvalix.mobile.cyvalixCore.v3.model

import com.cyvalix.mobile.cyvalixCore.model.MetaFields

/**
 * Paging, view, search, order, filters and extra query parameters of a v3 list request; moduleName
 * and metaFields (filters) name a plain module list.
 */
class V3SupportData(
    val viewName: String? = "",
    var page: Int = 1,
    var perPage: Int = 50,
    var withCount: Boolean = true,
    var orderBy: String? = null,
    var orderType: String? = null,
    var searchQuery: String = "",
    var queryParams: HashMap<String, String> = HashMap(),
    var filterFields: List<MetaFields> = emptyList(),
    val moduleName: String = "",
    var metaFields: List<MetaFields> = emptyList()
) {
    /** Extra query parameters alone, under the name the Q&A page request gives them. */
    constructor(params: HashMap<String, String>) : this(queryParams = params)
}
