package com.cyvalix.mobile.cyvalixPortal.approval

import com.cyvalix.mobile.cyvalixPortal.approval.model.ApprovalStates

/** The approvers card's Approve / Reject: the record's open approval states and the tapped button type. */
interface ApproverListener {
    fun onActionClick(states: MutableList<ApprovalStates>, type: Int)
}
