package com.cyvalix.mobile.cyvalixCore.model

import com.cyvalix.mobile.cyvalixCore.Constants
import com.google.gson.JsonElement

/**
 * One entry of an approval rule's approvalList: who approves (type, and value: the user, role,
 * team, .. or for FIELD the record field's value) and what they did so far (status).
 */
data class PendingApprovalList(
    var type: Constants.ApproverTypes? = null,
    var value: JsonElement? = null,
    var status: String? = null,
)
