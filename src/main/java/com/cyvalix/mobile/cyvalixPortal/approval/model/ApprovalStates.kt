package com.cyvalix.mobile.cyvalixPortal.approval.model

/** One open approval transition: buttonType 1 approves, 2 rejects; a formId above 0 asks for that form first. */
data class ApprovalStates(
    val id: Long = -1,
    val formId: Long = -1,
    val buttonType: Int = -1,
    val moduleDisplayName: String = "",
    val formDisplayName: String = "",
)
