package com.cyvalix.mobile.cyvalixPortal.comments.widget

import com.cyvalix.mobile.fc_base.fcWidget.BaseWidgetData

/** The record a comment editor writes on: notes module, the record's module and id. */
data class FcCommentsData(
    val attachmentModuleName: String,
    val moduleName: String,
    override val id: Long,
) : BaseWidgetData()
