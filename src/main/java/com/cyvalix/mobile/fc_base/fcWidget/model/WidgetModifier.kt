package com.cyvalix.mobile.fc_base.fcWidget.model

import com.google.gson.JsonElement

/**
 * What a host passes to FcWidget.initialize: the page-builder widget's params, layout detail, id
 * and wrapper type, or the record a stand-alone widget shows.
 */
data class WidgetModifier(
    val params: Any? = null,
    val widgetDetail: JsonElement? = null,
    val id: Long? = null,
    val widgetWrapperType: String? = null,
    val moduleName: String? = null,
    val recordId: Long? = null,
    val navigateId: Long? = null,
    val navigateName: String? = null,
    val currentRecordId: Long? = null,
)
