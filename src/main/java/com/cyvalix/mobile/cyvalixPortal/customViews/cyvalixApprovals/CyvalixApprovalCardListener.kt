package com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixApprovals

/** The screen of a CyvalixApprovalCardView: reloads the record once it is approved or rejected. */
interface CyvalixApprovalCardListener {
    fun refresh()
}
