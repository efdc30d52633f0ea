package com.cyvalix.mobile.fc_base.fcList.data.model

import com.cyvalix.mobile.fc_base.fcList.util.FcListConstants
import com.cyvalix.mobile.fc_base.fcList.widget.data.FcBaseListItem
import com.cyvalix.mobile.fc_base.fcList.widget.data.FcBaseListType

/**
 * How a list widget shows its rows: the list type, the record it belongs to, the empty state,
 * and, with showCount, at most contentSize rows.
 */
class FcList<T : FcBaseListItem>(
    val listType: FcBaseListType<T>,
    val id: Long = -1L,
    val moduleName: String = "",
    val showCount: Boolean = false,
    val errorDetails: ErrorDetails? = null,
    val contentSize: Int = 0,
    val showMoreOrder: Int = 0,
    val showRefresh: Boolean = true,
) {
    /** The form that names the record moduleId. */
    constructor(listType: FcBaseListType<T>, moduleId: Long, moduleName: String, showCount: Boolean, contentSize: Int, showMoreOrder: Int) :
        this(listType, id = moduleId, moduleName = moduleName, showCount = showCount, contentSize = contentSize, showMoreOrder = showMoreOrder)
    /** A tap on a row picks it (see FcModuleListWidget.selectedListData) unless this is NONE. */
    var selectionMode: FcListConstants.SelectionMode = FcListConstants.SelectionMode.NONE
        private set

    /** A list whose rows are picked as selectionMode says. */
    constructor(type: FcBaseListType<T>, id: Long = -1L, moduleName: String = "", selectionMode: FcListConstants.SelectionMode) :
        this(type, id, moduleName) {
        this.selectionMode = selectionMode
    }

    /** A page's list that refreshes on demand (showRefresh), with errorDetails as its empty state. */
    constructor(
        listType: FcBaseListType<T>, id: Long, moduleName: String, autoRefresh: Boolean, selectedFilter: String?,
        filters: List<String>?, showAdd: Boolean, entriesPerPage: Int, offset: Int, showRefresh: Boolean,
        noIconResource: Int, noMessageResource: Int, errorDetails: ErrorDetails?,
    ) : this(listType, id, moduleName, errorDetails = errorDetails, showRefresh = showRefresh)

    /** A list whose empty state is given as errorData. */
    constructor(listType: FcBaseListType<T>, id: Long, moduleName: String, showCount: Boolean, errorData: ErrorDetails?) :
        this(listType, id, moduleName, showCount, errorDetails = errorData)

    /** A list whose empty state is given as emptyData. */
    constructor(listType: FcBaseListType<T>, id: Long = -1L, moduleName: String = "", emptyData: ErrorDetails?) :
        this(listType, id, moduleName, errorDetails = emptyData)
}
