package com.cyvalix.mobile.fc_pagebuilder.pagebuilder.viewmodel

import androidx.compose.foundation.lazy.LazyListState

/** Where to scroll: the tab's position, the item in its list, and that tab's list state. */
data class NavigationInfo(
    val tabPosition: Int,
    val widgetPosition: Int,
    val lazyListState: LazyListState?,
)
