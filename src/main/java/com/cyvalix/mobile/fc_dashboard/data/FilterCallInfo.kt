package com.cyvalix.mobile.fc_dashboard.data

/** Names a dashboard widget by type and id, the key of its execute-filter results. */
data class FilterCallInfo(val type: String?, val id: Long)
