package com.cyvalix.mobile.fc_pagebuilder.pagebuilder.viewmodel

/** The tab (id) chosen inside a widget group. */
data class WidgetGroupTabData(
    val widgetGroupId: Long,
    val id: Long,
)
