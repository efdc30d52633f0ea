package com.cyvalix.mobile.cyvalixCore.model

/** A state-flow transition the record can take now (result.states of getAvailableState). */
data class States(
    var id: Long = -1,
    var name: String? = null,
    var displayName: String? = null,
    var toStateId: Long = -1,
    var formId: Long = -1,
    var buttonType: Int = -1
)
