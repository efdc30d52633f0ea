package com.cyvalix.mobile.cyvalixPortal.flaggedEvent.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import org.json.JSONObject

/** The flagged alarm's buttons on the server: custody, forward, work order, and the close check and close. */
class FlaggedAlarmSystemButtonVM : ViewModel() {

    suspend fun takeCustody(id: Long) = FlaggedAlarmRequests.post(id, "takeCustody")

    /** Hands the alarm on to the next bureau. */
    suspend fun forwardFlaggedEvent(id: Long) = FlaggedAlarmRequests.post(id, "passToNextBureau")

    suspend fun createWorkorder(id: Long) = FlaggedAlarmRequests.post(id, "createWorkorder")

    /** data.message {canClose, message}: whether the alarm may be closed now, and the warning shown before. */
    suspend fun checkCloseButton(id: Long) = FlaggedAlarmRequests.get(id, "canClose")

    /** payload {"closeIssueValues": [reason ids]}. */
    suspend fun closeWithReasons(id: Long, payload: JSONObject) = FlaggedAlarmRequests.post(id, "close", payload)

    class Factory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = FlaggedAlarmSystemButtonVM() as T
    }
}
