package com.cyvalix.mobile.fc_pagebuilder.pagebuilder.util

/** A tab of a page laid out in code: its widgets in order. */
data class TabInfo(
    val name: String,
    val id: Long,
    val displayName: String,
    val widgets: List<WidgetInfo>,
)

/**
 * A widget of a page laid out in code. displayName is the widget type the builder switches on,
 * layout its config type (FLEXIBLE, FIXED, HARDCODED_WIDGET); a WIDGET_GROUP holds subTabs.
 */
data class WidgetInfo(
    val name: String,
    val id: Long,
    val displayName: String,
    val layout: String,
    val subTabs: List<TabInfo>? = null,
)
