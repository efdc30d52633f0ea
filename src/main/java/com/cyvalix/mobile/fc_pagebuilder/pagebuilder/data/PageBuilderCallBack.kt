package com.cyvalix.mobile.fc_pagebuilder.pagebuilder.data

/** Page events a host may follow; a host overrides only those it acts on. */
interface PageBuilderCallBack {
    fun onTabSwitch() {}

    fun currentTab(tabName: String) {}

    fun onWidgetGroupTabSwitch() {}

    fun onRefreshTab() {}
}
