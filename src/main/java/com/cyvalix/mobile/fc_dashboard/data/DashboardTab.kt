package com.cyvalix.mobile.fc_dashboard.data

import com.google.gson.annotations.SerializedName

/** A dashboard tab, or a widget group with the page it starts at. */
data class DashboardTab(
    val name: String? = null,
    val position: Int? = null,
    @SerializedName("id") val tabId: Long? = null
)
