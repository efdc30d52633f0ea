/*
 * Posts a module name and record id to the server's getAvailableButtons endpoint and turns the
 * reply into SystemButton objects. The URL path starts with the network manager's appType. Network
 * errors are returned unchanged. On success, a missing result or systemButtons gives an empty list
 * rather than an error.
 */
package com.cyvalix.mobile.fc_module_android.systemButton.data

import com.cyvalix.mobile.fc_module_android.data.model.SystemButton
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.mobile.facilio.fc_network_android.fcNetwork.FcNetworkManager
import com.mobile.facilio.fc_network_android.fcNetwork.FcNetworkRequests
import com.mobile.facilio.fc_network_android.fcNetwork.model.Error
import com.mobile.facilio.fc_network_android.fcNetwork.model.ResultWrapper
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/** The system buttons that the server offers on one record. */
object SystemButtonRepository {

    fun availableButtonsUrl(moduleName: String) =
        "/${FcNetworkManager.getInstance().appType}/api/v2/systemButton/$moduleName/getAvailableButtons"

    /** POST {"moduleName","id"}; the answer's result.systemButtons, in the server's order. */
    suspend fun getAvailableButtons(moduleName: String, id: Long): ResultWrapper<ArrayList<SystemButton>, Error> {
        // The body is a JSON object such as {"moduleName":"task","id":42}, sent with a UTF-8 JSON
        // media type.
        val body = JSONObject().put("moduleName", moduleName).put("id", id).toString()
            .toRequestBody("application/json; charset=utf-8".toMediaType())
        return when (val response = FcNetworkManager.getInstance().connect(FcNetworkRequests::class.java)
            .post(availableButtonsUrl(moduleName), body)) {
            is ResultWrapper.Success -> {
                // getAsJsonObject gives null when there is no result member, and the safe calls
                // below carry that null on to the empty list.
                val result = JsonParser.parseString(response.body.string()).asJsonObject.getAsJsonObject("result")
                // Gson maps each array element to a SystemButton, and the list keeps the server's
                // order.
                val buttons = result?.getAsJsonArray("systemButtons")?.map { Gson().fromJson(it, SystemButton::class.java) }
                ResultWrapper.Success(ArrayList(buttons.orEmpty()))
            }
            is ResultWrapper.Error -> response
        }
    }
}
