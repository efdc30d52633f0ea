package com.cyvalix.mobile.fc_dashboard.data

import com.cyvalix.mobile.fc_base.fcWidget.BaseWidgetData

/** A dashboard widget: web_url is the chart's path on the server, relative to the base URL. */
data class DashboardWidget(
    val title: String? = null,
    override val id: Long = -1L,
    val web_url: String? = null,
    val type: String? = null
) : BaseWidgetData()
