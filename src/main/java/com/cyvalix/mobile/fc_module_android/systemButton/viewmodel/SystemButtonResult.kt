package com.cyvalix.mobile.fc_module_android.systemButton.viewmodel

import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.mobile.facilio.fc_network_android.fcNetwork.model.Error as NetworkError
import com.mobile.facilio.fc_network_android.fcNetwork.model.ResultWrapper
import okhttp3.ResponseBody

/** The server's answer to a system button, tagged with the widget that ran it. */
sealed class SystemButtonResult {
    abstract val widgetId: Int
    abstract val identifier: String

    data class Success(override val widgetId: Int, override val identifier: String, val response: JsonElement) : SystemButtonResult()

    data class Error(override val widgetId: Int, override val identifier: String, val error: NetworkError) : SystemButtonResult()

    companion object {
        /** A successful body is parsed as JSON; an error keeps the request's error. */
        operator fun invoke(widgetId: Int, response: ResultWrapper<ResponseBody, NetworkError>, supportData: SystemBtnSupportData): SystemButtonResult =
            when (response) {
                is ResultWrapper.Success -> Success(widgetId, supportData.identifier, JsonParser.parseString(response.body.string()))
                is ResultWrapper.Error -> Error(widgetId, supportData.identifier, response.error)
            }
    }
}
