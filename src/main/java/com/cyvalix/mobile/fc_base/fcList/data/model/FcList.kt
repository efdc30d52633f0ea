package com.cyvalix.mobile.fc_base.fcList.data.model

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
}
