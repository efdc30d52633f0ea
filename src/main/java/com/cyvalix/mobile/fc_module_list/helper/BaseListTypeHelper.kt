package com.cyvalix.mobile.fc_module_list.helper

import com.cyvalix.mobile.fc_base.fcList.widget.data.FcBaseListItem
import com.cyvalix.mobile.fc_module_list.model.ModuleListQueryParams

/** Picks the list type that shows a module's records. */
abstract class BaseListTypeHelper {
    abstract fun <T : FcBaseListItem> getListType(data: ModuleListQueryParams): FcModuleListType<T>
}
