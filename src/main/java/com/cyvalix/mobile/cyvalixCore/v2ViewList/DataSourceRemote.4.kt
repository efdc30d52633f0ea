package com.cyvalix.mobile.cyvalixCore.v2ViewList

import com.cyvalix.mobile.cyvalixCore.api.API
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.model.CurrentState
import com.cyvalix.mobile.cyvalixCore.model.DashboardFolder
import com.cyvalix.mobile.cyvalixCore.model.Error
import com.cyvalix.mobile.cyvalixCore.model.Type
import com.cyvalix.mobile.cyvalixCore.util.UrlBuilder
import com.cyvalix.mobile.facilioutil.utilities.contains
import com.cyvalix.mobile.facilioutil.utilities.get
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import org.json.JSONObject

/**
 * Maps each `ResponseWrapper` outcome from `API` onto this layer's `Success`, `Error` or
 * `Loading`, keeping the error unchanged.
 */
object DataSourceRemote : IDataSource {

    suspend fun getServicecatalogSummary(id: Long): ResponseWrapper<ResponseBody, Error> {
        // When offline, no request is made, and the failure is typed `DB_ERROR` with "Network
        // Unavailable".
        if(!CyvalixUtil.instance.isOnline())
            return ResponseWrapper.Error(Error(Type.DB_ERROR,"Network Unavailable"))

        val request = API.newApiSource().get(UrlBuilder.serviceCatalogSummaryUrl(id))
        return  when(request){
            is ResponseWrapper.Success -> {
                // The raw body is passed on unread. The caller must read it exactly once.
                ResponseWrapper.Success(request.body)
            }
            is ResponseWrapper.Error -> ResponseWrapper.Error(request.error)
            is ResponseWrapper.Loading -> ResponseWrapper.Loading()
        }
    }

    suspend fun getNotes(notesName: String, id: String, parentModuleName: String): ResponseWrapper<ResponseBody, Error> {
        if(!CyvalixUtil.instance.isOnline())
            return ResponseWrapper.Error(Error(Type.DB_ERROR,"Network Unavailable"))

        val request = API.newApiSource().get(UrlBuilder.getNOtes(notesName,id,parentModuleName))
        return  when(request){
            is ResponseWrapper.Success -> {
                ResponseWrapper.Success(request.body)
            }
            is ResponseWrapper.Error -> ResponseWrapper.Error(request.error)
            is ResponseWrapper.Loading -> ResponseWrapper.Loading()
        }
    }

    /**
     * `jsonObject` must hold `moduleName` and `id`, or `getString`/`getLong` throw
     * `JSONException`. The whole object, including these keys, is sent as the PATCH body.
     */
    suspend fun updateApprovalTransition(jsonObject: JSONObject): ResponseWrapper<ResponseBody, Error> {
        val body = jsonObject.toString().toRequestBody("application/json; charset=utf-8".toMediaType())
        val request = API.newApiSource().patch(UrlBuilder.patchUrl(jsonObject.getString("moduleName"),
            jsonObject.getLong("id"),"approval")
            , body)
        return  when(request){
            is ResponseWrapper.Success -> {
                ResponseWrapper.Success(request.body)
            }
            is ResponseWrapper.Error -> ResponseWrapper.Error(request.error)
            is ResponseWrapper.Loading -> ResponseWrapper.Loading()
        }
    }

    suspend fun getCurrentState(jsonObject: JSONObject): ResponseWrapper<CurrentState, Error> {
        val body = jsonObject.toString().toRequestBody("application/json; charset=utf-8".toMediaType())
        if(!CyvalixUtil.instance.isOnline())
            return ResponseWrapper.Error(Error(Type.DB_ERROR,"Network Unavailable"))

        val moduleName = jsonObject.getString("moduleName")
        val id = jsonObject.getLong("id")
        val request =API.newApiSource().post(UrlBuilder.getAvailableStatesUrl(moduleName
            , id))
        return  when(request){
            is ResponseWrapper.Success -> {
                // `string()` consumes the OkHttp body, which can be read only once.
                val result = JsonParser.parseString(request.body.string())
                var data = CurrentState()
                // A null or empty `currentState` leaves the default `CurrentState()`, so callers
                // get Success with an empty state rather than an error.
                if(!result["result"]["currentState"].isJsonNull
                    && result["result"]["currentState"].toString() != "{}") {
                    val currentState = result["result"]["currentState"] as JsonObject
                    data = Gson().fromJson(currentState.toString(),CurrentState::class.java)

                }
                ResponseWrapper.Success(data)
            }
            is ResponseWrapper.Error -> ResponseWrapper.Error(request.error)
            is ResponseWrapper.Loading -> ResponseWrapper.Loading()
        }
    }

    /**
     * Never reports failure. Being offline, an error or Loading result, a non-zero `code`, or
     * missing or null `data`/`dashboardFolders` all yield an empty list.
     */
    suspend fun getDashboardFolders(): List<DashboardFolder> {
        val appId = CyvalixUtil.instance.preference.appId

        if(!CyvalixUtil.instance.isOnline())
            return emptyList()

        val request = API.newApiSource().get(UrlBuilder.dashboardListUrl(appId))
        return  when(request){
            is ResponseWrapper.Success -> {
                val dashboardFoldersList = mutableListOf<DashboardFolder>()
                val jsonResult = JsonParser.parseString(request.body.string())

                // Only a response with `code` equal to 0 is parsed for folders.
                if(jsonResult.contains("code")
                    && jsonResult["code"].asInt == 0){

                    if(jsonResult.contains("data")
                        && !jsonResult["data"].isJsonNull){

                        val jsonResultData = jsonResult["data"] as JsonObject

                        if(jsonResultData.contains("dashboardFolders")
                            && !jsonResultData["dashboardFolders"].isJsonNull){

                            val dashboardFoldersJsonObject = jsonResultData["dashboardFolders"] as JsonArray

                            for(folder in dashboardFoldersJsonObject){
                                dashboardFoldersList.add(Gson().fromJson(folder.asJsonObject,DashboardFolder::class.java))
                            }
                        }
                    }
                }
                // `sortBy` is stable, so folders with equal `displayOrder` keep the server's
                // order.
                dashboardFoldersList.sortBy { it.displayOrder }
                dashboardFoldersList
            }
            is ResponseWrapper.Error -> {
                mutableListOf()
            }
            is ResponseWrapper.Loading -> mutableListOf()
        }
    }

    /**
     * `skipValidation` defaults to true and only affects the URL built, not the body.
     */
    suspend fun updateTaskData(jsonObject: JSONObject, skipValidation:Boolean = true): ResponseWrapper<ResponseBody, Error> {
        val body = jsonObject.toString().toRequestBody("application/json; charset=utf-8".toMediaType())
        val dataSource = API.newApiSource()
        val request = dataSource.post(UrlBuilder.updateTaskInputUrl(skipValidation),body)
        return  when(request){
            is ResponseWrapper.Success -> {
                ResponseWrapper.Success(request.body)
            }
            is ResponseWrapper.Error -> ResponseWrapper.Error(request.error)
            is ResponseWrapper.Loading -> ResponseWrapper.Loading()
        }
    }
}
