package com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixStateFlow

import com.cyvalix.mobile.cyvalixPortal.stateflow.ui.StateFlowView

/** The state-flow buttons view under the name that the deal tab gives it (its styleable and tag carry this name). */
typealias CyvalixStateflowView = StateFlowView
