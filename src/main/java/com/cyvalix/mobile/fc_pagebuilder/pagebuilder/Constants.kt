package com.cyvalix.mobile.fc_pagebuilder.pagebuilder

object Constants {
    /** MULTI_TAB shows the layout's tabs; SINGLE_TAB shows one page without a tab row. */
    enum class PageType { MULTI_TAB, SINGLE_TAB }
}
