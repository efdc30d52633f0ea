package com.cyvalix.mobile.cyvalixPortal.fsm.data

import com.cyvalix.mobile.fc_module_android.systemButton.viewmodel.SystemBtnSupportData
import com.mobile.facilio.fc_network_android.fcNetwork.FcNetworkManager
import com.mobile.facilio.fc_network_android.fcNetwork.FcNetworkRequests
import com.mobile.facilio.fc_network_android.fcNetwork.model.Error
import com.mobile.facilio.fc_network_android.fcNetwork.model.ResultWrapper
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import org.json.JSONObject

/** The field-service actions on the server: a record's system button (transition), trips, location history. */
object FsmRepository {

    private fun api() = FcNetworkManager.getInstance().connect(FcNetworkRequests::class.java)

    private fun url(path: String) = "/${FcNetworkManager.getInstance().appType}/api/v3/fsm/$path"

    private fun JSONObject.body() = toString().toRequestBody("application/json; charset=utf-8".toMediaType())

    /** PATCH v3/fsm/{module}/{id}/{identifier} with the button's payload. */
    suspend fun patchTransition(supportData: SystemBtnSupportData): ResultWrapper<ResponseBody, Error> =
        api().patch(url("${supportData.moduleName}/${supportData.id}/${supportData.identifier}"), supportData.payload.body())

    /** Ends the trips named in the payload's recordIds, at its endLocation. */
    suspend fun bulkStopTrip(payload: JSONObject): ResultWrapper<ResponseBody, Error> =
        api().post(url("trip/bulkStop"), payload.body())

    /** Uploads the fixes of a location session ({sessionId, sessionType, locations[{lat,lng,time}]}). */
    suspend fun addLocationHistory(payload: JSONObject): ResultWrapper<ResponseBody, Error> =
        api().post(url("locationHistory"), payload.body())
}
