package com.cyvalix.mobile.cyvalixPortal.flaggedEvent.list.model

/** A reason a bureau offers for closing a flagged alarm (closeIssueReasonOptionList). */
data class CloseReasonListData(val id: Long = -1L, val name: String = "")
