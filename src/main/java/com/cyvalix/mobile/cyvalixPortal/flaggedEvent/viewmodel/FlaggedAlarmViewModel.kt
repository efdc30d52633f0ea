package com.cyvalix.mobile.cyvalixPortal.flaggedEvent.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.mobile.facilio.fc_network_android.fcNetwork.FcNetworkManager
import com.mobile.facilio.fc_network_android.fcNetwork.FcNetworkRequests
import com.mobile.facilio.fc_network_android.fcNetwork.model.Error
import com.mobile.facilio.fc_network_android.fcNetwork.model.ResultWrapper
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import org.json.JSONObject

/** A flagged alarm on the server: /<appType>/api/v3/flaggedAlarm/{id}/{what}. */
internal object FlaggedAlarmRequests {
    private val requests get() = FcNetworkManager.getInstance().connect(FcNetworkRequests::class.java)

    private fun url(id: Long, what: String) = "/${FcNetworkManager.getInstance().appType}/api/v3/flaggedAlarm/$id/$what"

    suspend fun get(id: Long, what: String): ResultWrapper<ResponseBody, Error> = requests.get(url(id, what))

    suspend fun post(id: Long, what: String, payload: JSONObject = JSONObject()): ResultWrapper<ResponseBody, Error> =
        requests.post(url(id, what), payload.toString().toRequestBody("application/json; charset=utf-8".toMediaType()))
}

/** What a flagged alarm's page shows of its current bureau, and the inhibit its InhibitActivity sends. */
class FlaggedAlarmViewModel : ViewModel() {

    /**
     * The alarm's current bureau as data.<key> (key "flaggedEventBureauActions"): team{name}, assignedPeople{name},
     * statusDisplayName, troubleShootingTips, closeIssueReasonOptionList and configuredinhibitReasonList.
     */
    suspend fun getEvaluationTeamDetails(id: Long, key: String) = FlaggedAlarmRequests.get(id, key)

    /** Inhibits the alarm for one of its bureau's configured reasons. */
    suspend fun inhibit(id: Long, reasonId: Long) = FlaggedAlarmRequests.post(id, "inhibit", JSONObject().put("inhibitReason", reasonId))

    class FlaggedAlarmVMFactory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = FlaggedAlarmViewModel() as T
    }
}
