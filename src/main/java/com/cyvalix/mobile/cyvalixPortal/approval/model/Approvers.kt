package com.cyvalix.mobile.cyvalixPortal.approval.model

/** One row of the approvers card: who approves and what they did (empty while still pending). */
data class Approvers(val name: String, val status: String)
