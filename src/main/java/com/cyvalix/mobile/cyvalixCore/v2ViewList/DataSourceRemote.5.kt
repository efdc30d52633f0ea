package com.cyvalix.mobile.cyvalixCore.v2ViewList

import com.cyvalix.mobile.cyvalixCore.api.API
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.model.Error
import com.cyvalix.mobile.cyvalixCore.util.UrlBuilder
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import org.json.JSONObject

/**
 * Every method here sends one request and returns its outcome as a value. Failures come back as
 * ResponseWrapper.Error, not as thrown exceptions, and nothing is retried or cached.
 */
object DataSourceRemote : IDataSource {
    suspend fun updateTaskStatus(jsonObject: JSONObject): ResponseWrapper<ResponseBody, Error> {
        // The whole JSONObject is sent as the request body unchanged, declared as UTF-8 JSON.
        // Callers must build the full payload themselves, since no fields are added here.
        val body = jsonObject.toString()
            .toRequestBody("application/json; charset=utf-8".toMediaType())

        // A new API source is requested for every call, so no request state is shared between
        // these methods.
        val responseWrapper = API.newApiSource().post(UrlBuilder.updateTaskStatusUrl(), body)

        // The when must cover every ResponseWrapper case because it is used as a value, so adding
        // a new case to ResponseWrapper stops this file compiling until each method handles it.
        // Each branch builds a new wrapper with the same body or error, and Loading is rebuilt
        // empty.
        return when (responseWrapper) {
            is ResponseWrapper.Loading -> ResponseWrapper.Loading()
            is ResponseWrapper.Success -> ResponseWrapper.Success(responseWrapper.body)
            is ResponseWrapper.Error -> ResponseWrapper.Error(responseWrapper.error)
        }
    }

    suspend fun getReadingsData(
        jsonObject: JSONObject,
        assetId: Long
    ): ResponseWrapper<ResponseBody, Error> {
        val body = jsonObject.toString()
            .toRequestBody("application/json; charset=utf-8".toMediaType())

        val responseWrapper =
            API.newApiSource().post(UrlBuilder.getReadingsUrl(assetId), body)

        return when (responseWrapper) {
            is ResponseWrapper.Loading -> ResponseWrapper.Loading()
            is ResponseWrapper.Success -> ResponseWrapper.Success(responseWrapper.body)
            is ResponseWrapper.Error -> ResponseWrapper.Error(responseWrapper.error)
        }
    }

    suspend fun getAssetReadingsCommandsLists(
        assetId: Long,
        readingType: String
    ): ResponseWrapper<ResponseBody, Error> {

        // This is the only GET here and it sends no body. assetId and readingType reach the server
        // only through the URL that UrlBuilder builds.
        val responseWrapper =
            API.newApiSource().get(UrlBuilder.assetCommandsUrl(assetId, readingType))

        return when (responseWrapper) {
            is ResponseWrapper.Loading -> ResponseWrapper.Loading()
            is ResponseWrapper.Success -> ResponseWrapper.Success(responseWrapper.body)
            is ResponseWrapper.Error -> ResponseWrapper.Error(responseWrapper.error)
        }
    }

    suspend fun addTaskData(jsonObject: JSONObject): ResponseWrapper<ResponseBody, Error> {
        val body = jsonObject.toString()
            .toRequestBody("application/json; charset=utf-8".toMediaType())

        val responseWrapper = API.newApiSource().post(UrlBuilder.addTaskUrl(), body)

        return when (responseWrapper) {
            is ResponseWrapper.Loading -> ResponseWrapper.Loading()
            is ResponseWrapper.Success -> ResponseWrapper.Success(responseWrapper.body)
            is ResponseWrapper.Error -> ResponseWrapper.Error(responseWrapper.error)
        }
    }

    suspend fun closeAllTask(jsonObject: JSONObject): ResponseWrapper<ResponseBody, Error> {
        val body = jsonObject.toString()
            .toRequestBody("application/json; charset=utf-8".toMediaType())

        val responseWrapper = API.newApiSource().post(UrlBuilder.closeAllTasksUrl(), body)

        return when (responseWrapper) {
            is ResponseWrapper.Loading -> ResponseWrapper.Loading()
            is ResponseWrapper.Success -> ResponseWrapper.Success(responseWrapper.body)
            is ResponseWrapper.Error -> ResponseWrapper.Error(responseWrapper.error)
        }
    }

    suspend fun updateCostData(jsonObject: JSONObject): ResponseWrapper<ResponseBody, Error> {
        val body = jsonObject.toString()
            .toRequestBody("application/json; charset=utf-8".toMediaType())

        val responseWrapper = API.newApiSource().post(UrlBuilder.addCostUrl(), body)

        return when (responseWrapper) {
            is ResponseWrapper.Loading -> ResponseWrapper.Loading()
            is ResponseWrapper.Success -> ResponseWrapper.Success(responseWrapper.body)
            is ResponseWrapper.Error -> ResponseWrapper.Error(responseWrapper.error)
        }
    }

    suspend fun addUpdateInventory(
        jsonObject: JSONObject,
        key: String
    ): ResponseWrapper<ResponseBody, Error> {
        val body = jsonObject.toString()
            .toRequestBody("application/json; charset=utf-8".toMediaType())

        // The same key is passed to removeInventoryUrl, so a given key picks the matching
        // add/update and remove URLs.
        val responseWrapper = API.newApiSource().post(UrlBuilder.addUpdateInventoryUrl(key), body)

        return when (responseWrapper) {
            is ResponseWrapper.Loading -> ResponseWrapper.Loading()
            is ResponseWrapper.Success -> ResponseWrapper.Success(responseWrapper.body)
            is ResponseWrapper.Error -> ResponseWrapper.Error(responseWrapper.error)
        }
    }

    suspend fun removeInventory(
        jsonObject: JSONObject,
        key: String
    ): ResponseWrapper<ResponseBody, Error> {
        val body = jsonObject.toString()
            .toRequestBody("application/json; charset=utf-8".toMediaType())

        val responseWrapper = API.newApiSource().post(UrlBuilder.removeInventoryUrl(key), body)

        return when (responseWrapper) {
            is ResponseWrapper.Loading -> ResponseWrapper.Loading()
            is ResponseWrapper.Success -> ResponseWrapper.Success(responseWrapper.body)
            is ResponseWrapper.Error -> ResponseWrapper.Error(responseWrapper.error)
        }
    }
}
