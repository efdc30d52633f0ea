package com.cyvalix.mobile.cyvalixCore.v2ViewList

import android.util.Log
import com.cyvalix.mobile.cyvalixCore.R
import com.cyvalix.mobile.cyvalixCore.api.API
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.model.ConnectedAppWidgetData
import com.cyvalix.mobile.cyvalixCore.model.Error
import com.cyvalix.mobile.cyvalixCore.model.Type
import com.cyvalix.mobile.cyvalixCore.util.UrlBuilder
import com.cyvalix.mobile.facilioutil.utilities.contains
import com.cyvalix.mobile.facilioutil.utilities.get
import com.cyvalix.mobile.facilioutil.utilities.getInt
import com.cyvalix.mobile.facilioutil.utilities.getString
import com.cyvalix.mobile.facilioutil.utilities.isNotEmptyOrNull
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import org.json.JSONObject

object DataSourceRemote : IDataSource {

    suspend fun deleteRecord(
        moduleName: String,
        id: Int,
        payload: JSONObject
    ): ResponseWrapper<ResponseBody, Error> {

        val url = UrlBuilder.getDeleteUrl(moduleName, id)
        // Every pair of adjacent single quotes is removed from the serialized JSON before it is
        // sent, so a value like it''s goes out as its.
        val body = payload.toString().replace("''", "").toRequestBody("application/json; charset=utf-8".toMediaType())

        // The offline check runs before any request. No network call is made, and the result is a
        // Type.NO_NETWORK error.
        return if (!CyvalixUtil.getInstance().isOnline) {
            ResponseWrapper.Error(Error(Type.NO_NETWORK, "Network Unavailable"))
        } else {
            when (val response = API.newApiSource().delete(url,body)) {
                is ResponseWrapper.Success -> {
                    // The body is handed back unread, so the caller must consume and close it.
                    ResponseWrapper.Success(response.body)
                }
                is ResponseWrapper.Error -> {
                    ResponseWrapper.Error(response.error)
                }
                is ResponseWrapper.Loading -> {
                    ResponseWrapper.Loading()
                }
            }
        }
    }


    suspend fun getConnectedAppWidgetData(widgetId: String): ResponseWrapper<ConnectedAppWidgetData, Error> {
        val url = UrlBuilder.getConnectedAppWidgetDataUrl(widgetId)
        // This call has no online check, so it goes straight to the API even when offline.
        return when (val response = API.newApiSource().get(url)) {
            is ResponseWrapper.Success -> {
                // string() reads the whole body and consumes it, so it can be read only once. Gson
                // throws if the text is not valid JSON.
                val conectedAppWidgetData = JsonParser.parseString(response.body.string())
                var connectedAppLink: String? = null
                var connectedAppWidgetLink: String? = null

                // Both links are filled only when every check passes. If result, either object or
                // either linkName is missing, null or empty, both stay null.
                if (conectedAppWidgetData.isNotEmptyOrNull("result")) {
                    val result = conectedAppWidgetData["result"]
                    if (result.contains("connectedApp") && result.contains("connectedAppWidget")) {
                        val connectedApp = result["connectedApp"]
                        val connectedAppWidget = result["connectedAppWidget"]
                        if (!connectedApp.isJsonNull && !connectedAppWidget.isJsonNull) {
                            if (connectedApp.isJsonObject && connectedAppWidget.isJsonObject) {
                                if (connectedApp.contains("linkName") && connectedAppWidget.contains("linkName")) {
                                    if (connectedApp.isNotEmptyOrNull("linkName") && connectedAppWidget.isNotEmptyOrNull(
                                            "linkName"
                                        )
                                    ) {
                                        connectedAppLink =
                                            connectedApp.getString("linkName")
                                        connectedAppWidgetLink =
                                            connectedAppWidget.getString("linkName")
                                    }
                                }
                            }
                        }
                    }
                }

                // A missing link still gives Success, so callers must handle null links.
                ResponseWrapper.Success(
                    ConnectedAppWidgetData(
                        connectedAppLink,
                        connectedAppWidgetLink
                    )
                )
            }
            is ResponseWrapper.Error -> {
                ResponseWrapper.Error(response.error)
            }
            is ResponseWrapper.Loading -> {
                ResponseWrapper.Loading<ConnectedAppWidgetData>()
            }
        }
    }

    suspend fun getSessionInActiveMsg(): ResponseWrapper<String, Error> {
        // Offline is reported as Type.DB_ERROR with the localized no_network text.
        if (!CyvalixUtil.getInstance().isOnline) {
            return ResponseWrapper.Error(
                Error(
                    Type.DB_ERROR,
                    CyvalixUtil.getInstance().getAppContext().getString(R.string.no_network)
                )
            )
        } else {
            when (val response = API.newApiSource().get(UrlBuilder.getSessionInActiveUrl())) {
                is ResponseWrapper.Success -> {
                    val result = JsonParser.parseString(response.body.string())
                    // A message is returned only when responseCode is 0 and result.response is
                    // present.
                    if (result.isNotEmptyOrNull("responseCode") && result.getInt("responseCode")==0 && result.isNotEmptyOrNull("result")){
                        val res = result.get("result")
                        if (res.isNotEmptyOrNull("response")){
                            Log.d("Session","Session Active : ${res.get("response").asString}")
                            return ResponseWrapper.Success(res.get("response").asString)
                        }
                    }
                    // Any other payload gives Success with an empty string, not an Error.
                    return ResponseWrapper.Success("")

                }

                is ResponseWrapper.Error -> {
                    return ResponseWrapper.Error(response.error)
                }

                is ResponseWrapper.Loading -> {
                    return ResponseWrapper.Loading()
                }
            }
        }
    }


    suspend fun createQuoteDownload(jsonObject: JsonObject): ResponseWrapper<JsonElement, Error> {
        val body = jsonObject.toString().toRequestBody("application/json; charset=utf-8".toMediaType())

        return if (!CyvalixUtil.getInstance().isOnline) {
            // Offline is reported as Type.DB_ERROR here.
            ResponseWrapper.Error(Error(Type.DB_ERROR, "Network Unavailable"))
        } else {
            when (val response = API.newApiSource().post(UrlBuilder.quoteDownloadCreate(),body)) {
                is ResponseWrapper.Success -> {
                    // The whole body is parsed eagerly. A malformed body throws instead of
                    // returning an Error.
                    ResponseWrapper.Success(JsonParser.parseString(response.body.string()))
                }
                is ResponseWrapper.Error -> {
                    ResponseWrapper.Error(response.error)
                }
                is ResponseWrapper.Loading -> {
                    ResponseWrapper.Loading()
                }
            }
        }
    }

    suspend fun getComments(
        notesName: String,
        id: String,
        parentModuleName: String
    ): ResponseWrapper<ResponseBody, Error> {
        return if (!CyvalixUtil.getInstance().isOnline) {
            ResponseWrapper.Error(Error(Type.DB_ERROR, "Network Unavailable"))
        } else {
            // This uses the three-argument getComments URL, without a parent note id.
            when (val response = API.newApiSource().get(UrlBuilder.getComments(notesName,id, parentModuleName))) {
                is ResponseWrapper.Success -> {
                    ResponseWrapper.Success(response.body)
                }
                is ResponseWrapper.Error -> {
                    ResponseWrapper.Error(response.error)
                }
                is ResponseWrapper.Loading -> {
                    ResponseWrapper.Loading()
                }
            }
        }
    }

    suspend fun getChildComments(
        notesName: String,
        id: String,
        parentModuleName: String,
        parentNoteId: Long = -1L
    ): ResponseWrapper<ResponseBody, Error> {
        return if (!CyvalixUtil.getInstance().isOnline) {
            ResponseWrapper.Error(Error(Type.DB_ERROR, "Network Unavailable"))
        } else {
            // The same comment URL builder is used, with parentNoteId added as a fourth argument.
            when (val response = API.newApiSource().get(UrlBuilder.getComments(notesName,id, parentModuleName, parentNoteId))) {
                is ResponseWrapper.Success -> {
                    ResponseWrapper.Success(response.body)
                }
                is ResponseWrapper.Error -> {
                    ResponseWrapper.Error(response.error)
                }
                is ResponseWrapper.Loading -> {
                    ResponseWrapper.Loading()
                }
            }
        }
    }

}
