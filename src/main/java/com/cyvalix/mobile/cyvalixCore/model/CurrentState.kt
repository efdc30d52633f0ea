package com.cyvalix.mobile.cyvalixCore.model

/** The state a record is in (result.currentState of getAvailableState). */
data class CurrentState(var id: Long = -1, var status: String? = null, var displayName: String? = null)
