package com.cyvalix.mobile.fc_pagebuilder.pagebuilder.model

/** A widget the page adds itself (not from the layout), known by its type and a local id. */
data class PreconfiguredWidgetInfo(
    val widgetType: String,
    val localId: Long,
)
