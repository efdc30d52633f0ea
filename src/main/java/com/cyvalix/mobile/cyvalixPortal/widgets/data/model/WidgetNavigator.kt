package com.cyvalix.mobile.cyvalixPortal.widgets.data.model

/** The record a stand-alone widget (comment editor, offline list, attachments) works on. */
data class WidgetNavigator(
    val moduleName: String,
    val id: Long,
)
