package com.cyvalix.mobile.cyvalixCore.model

/** The approval transitions open to the user (the result of approval/availableTransitions). */
data class ApprovalWOStates(var states: List<States>? = null, var currentState: CurrentState? = null)
