package com.cyvalix.mobile.cyvalixPortal.splashSync.workers

import androidx.work.ListenableWorker
import androidx.work.workDataOf
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.mobile.facilio.fc_network_android.fcNetwork.FcNetworkManager
import com.mobile.facilio.fc_network_android.fcNetwork.FcNetworkRequests
import com.mobile.facilio.fc_network_android.fcNetwork.model.ResultWrapper
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

/** The path of the portal app's API: "/<app type>/api/<rest>". */
internal fun portalPath(rest: String) = "/${CyvalixUtil.getInstance().preference.portalAppType}/api/$rest"

/**
 * Calls a path of the server (GET, or POST of the JSON body) and hands the answer to store; the
 * worker fails with the "error" message the splash shows when the call or its answer fails.
 */
internal suspend fun syncCall(path: String, body: String? = null, store: (JsonObject) -> Unit): ListenableWorker.Result {
    if (!CyvalixUtil.getInstance().isOnline) return failure("Network Unavailable")
    val requests = FcNetworkManager.getInstance().connect(FcNetworkRequests::class.java)
    val response = if (body == null) requests.get(path)
    else requests.post(path, body.toRequestBody("application/json".toMediaType()))
    return when (response) {
        is ResultWrapper.Error -> failure(response.error.message ?: "")
        is ResultWrapper.Success -> {
            val json = JsonParser.parseString(response.body.string()).asJsonObject
            val code = (json["responseCode"] ?: json["code"])?.asInt ?: 0
            if (code != 0) return failure(json["message"]?.asString ?: "")
            store(json)
            ListenableWorker.Result.success()
        }
    }
}

internal fun failure(message: String) = ListenableWorker.Result.failure(workDataOf("error" to message))
