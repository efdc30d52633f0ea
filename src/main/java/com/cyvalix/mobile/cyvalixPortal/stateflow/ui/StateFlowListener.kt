package com.cyvalix.mobile.cyvalixPortal.stateflow.ui

import com.cyvalix.mobile.cyvalixPortal.stateflow.data.model.StateFlowState

/** Told when a transition button of a StateFlowView is tapped. */
interface StateFlowListener {
    fun executeTransition(state: StateFlowState)
}
