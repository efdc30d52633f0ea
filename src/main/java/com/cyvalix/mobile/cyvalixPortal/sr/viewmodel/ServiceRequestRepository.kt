/*
 * Sends service-request writes to the server. Each method turns its JSONObject payload into a
 * UTF-8 JSON body, gets the URL from ServiceReqUrlBuilder, and posts it through the shared network
 * manager's request interface. The wrapped server result is passed back to the view model
 * unchanged.
 */
package com.cyvalix.mobile.cyvalixPortal.sr.viewmodel

import com.mobile.facilio.fc_network_android.fcNetwork.FcNetworkManager
import com.mobile.facilio.fc_network_android.fcNetwork.FcNetworkRequests
import com.mobile.facilio.fc_network_android.fcNetwork.model.Error
import com.mobile.facilio.fc_network_android.fcNetwork.model.ResultWrapper
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import org.json.JSONObject

object ServiceRequestRepository {

    /**
     * Taken once, when the object is first used; if it is null, every call below returns null
     * without sending anything.
     */
    private val fcNetworkManager = FcNetworkManager.getInstance()

    suspend fun postComments(payload: JSONObject, moduleName: String) : ResultWrapper<ResponseBody, Error>? {
        val mediaType = "application/json; charset=utf-8".toMediaType()
        // payload.toString() gives compact JSON, which is sent as is.
        val rb = payload.toString().toRequestBody(mediaType)
        // The chain stops at the first null, either the manager or the connected interface, and
        // returns null instead of a result.
        return  fcNetworkManager
            ?.connect(FcNetworkRequests::class.java)
            ?.post(ServiceReqUrlBuilder.postComments(moduleName), rb)
    }

    /** Posts the conversion of a service request into its target module (a work order). */
    suspend fun convertSrToWo(payload: JSONObject): ResultWrapper<ResponseBody, Error>? {
        // The same encoding as postComments; only the URL differs.
        val rb = payload.toString().toRequestBody("application/json; charset=utf-8".toMediaType())
        return fcNetworkManager
            ?.connect(FcNetworkRequests::class.java)
            ?.post(ServiceReqUrlBuilder.convertSrToWo(), rb)
    }
}
