package com.cyvalix.mobile.fc_module_list.util

object ModuleListConstants {
    /** Where a module list's records come from: the module's own view, a parent's related list, or an unrelated fetch. */
    enum class ListApiType { DEFAULT_LIST, RELATED_LIST, UNRELATED_LIST }

    const val PER_PAGE = 20
}
