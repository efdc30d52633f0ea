package com.cyvalix.mobile.cyvalixCore.v2ViewList

import android.util.Log

import com.cyvalix.mobile.cyvalixCore.R
import com.cyvalix.mobile.cyvalixCore.api.API
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.model.Error
import com.cyvalix.mobile.cyvalixCore.model.Type
import com.cyvalix.mobile.cyvalixCore.util.UrlBuilder
import com.cyvalix.mobile.facilioutil.utilities.get
import com.cyvalix.mobile.facilioutil.utilities.getInt
import com.google.gson.JsonArray
import com.google.gson.JsonParser

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import org.json.JSONObject

/**
 * A stateless singleton. Every call asks API for a new source, so nothing is cached between
 * requests.
 */
object DataSourceRemote : IDataSource
{
    
    
    // Every failure path yields an empty array: offline, an Error (only logged), Loading, a JSON
    // null body, or responseCode 1. Callers cannot tell "no activity" from a failure.
    override suspend fun getActivityData(moduleName: String, recordId: Long): JsonArray {
        return if (CyvalixUtil.getInstance().isOnline()) {
            val activityUrl: String? = UrlBuilder.summaryActivityUrl(moduleName, recordId)
            val activityResponse = API.newApiSource()
                .getAttachments(activityUrl)
            
            when (activityResponse) {
                is ResponseWrapper.Success -> {
                    // The body can be read only once
                    val activityString = activityResponse.body.string()
                    val activityElement = JsonParser.parseString(activityString)
                    
                    // A body that parses to JSON null (for example the literal text "null")
                    // returns an empty array before any field is read.
                    if(!JsonParser.parseString(activityString).isJsonNull)
                    {
                        // Activity is taken only when the response code is not 1
                        if(JsonParser.parseString(activityString).getInt("responseCode") != 1)
                        {
                            // The result is cast to JsonArray, so "result.activity" must hold an
                            // array.
                            activityElement["result"]["activity"] as JsonArray
                        }else {
                            JsonArray()
                        }
                        
                    }else {
                        JsonArray()
                    }
                }
                is ResponseWrapper.Error -> {
                    Log.i("TAG", "getActivityData: "+activityResponse.error)
                    JsonArray()
                }
                is ResponseWrapper.Loading -> {
                    JsonArray()
                }
            }
        } else {
            JsonArray()
        }
    }
    
    // Unlike getActivityData, there is no JSON null or responseCode check before reading
    // "result.activity". Error, Loading and offline all return an empty array.
    override suspend fun getInspectionActivityData(jsonObject: JSONObject,moduleName: String): JsonArray {
        // The charset in the media type makes toRequestBody encode the JSON text as UTF-8. The
        // body is built even when the device is offline.
        val mediaType: MediaType = "application/json; charset=utf-8".toMediaType()
        val body = jsonObject.toString().toRequestBody(mediaType)
        
        return if (CyvalixUtil.getInstance().isOnline()) {
            val activityResponse = API.newApiSource()
                .post(url = UrlBuilder.inspectionActivities(moduleName), body = body)
            
            when (activityResponse) {
                is ResponseWrapper.Success -> {
                    val activityElement = JsonParser.parseString(activityResponse.body.string())
                    activityElement["result"]["activity"] as JsonArray
                }
                is ResponseWrapper.Error -> {
                    Log.i("TAG", "getActivityData: "+activityResponse.error)
                    JsonArray()
                }
                is ResponseWrapper.Loading -> {
                    JsonArray()
                }
            }
        } else {
            JsonArray()
        }
    }
    
    override suspend fun postCommentData(
        jsonObject: JSONObject,
        notesName: String,
        id: String,
        parentModuleName: String
    ): ResponseWrapper<ResponseBody, Error> {
        val mediaType: MediaType = "application/json; charset=utf-8".toMediaType()
        val body = jsonObject.toString().toRequestBody(mediaType)
        
        if (CyvalixUtil.getInstance().isOnline()) {
            val url = UrlBuilder.commentsUrl()
            val commentResponse = API.newApiSource().post(url = url, body = body)
            
            // Each case is rebuilt as a new wrapper, so the caller gets the same Success body or
            // Error. A Loading result becomes a fresh Loading with no payload.
            return when (commentResponse) {
                is ResponseWrapper.Success -> {
                    ResponseWrapper.Success(commentResponse.body)
                }
                
                is ResponseWrapper.Error -> {
                    ResponseWrapper.Error(commentResponse.error)
                }
                
                is ResponseWrapper.Loading -> {
                    ResponseWrapper.Loading()
                }
            }
        } else {
            // Offline is reported here as Type.DB_ERROR with the localized no_network string.
            // updateCommentSharing and postAssetCommandsData use Type.NO_NETWORK instead, so
            // callers branching on type see different values for the same condition.
            return ResponseWrapper.Error(
                Error(Type.DB_ERROR,  CyvalixUtil.getInstance().getAppContext()
                    .getString(R.string.no_network))
            )
        }
    }
    
    override suspend fun updateCommentSharing(jsonObject: JSONObject): ResponseWrapper<ResponseBody, Error> {
        val mediaType: MediaType = "application/json; charset=utf-8".toMediaType()
        val body = jsonObject.toString().toRequestBody(mediaType)
        
        return if (CyvalixUtil.getInstance().isOnline()) {
            val commentResponse = API.newApiSource()
                .post(url = UrlBuilder.updateCommentSharing(), body = body)
            
            when (commentResponse) {
                is ResponseWrapper.Success -> {
                    ResponseWrapper.Success(commentResponse.body)
                }
                
                is ResponseWrapper.Error -> {
                    ResponseWrapper.Error(commentResponse.error)
                }
                
                is ResponseWrapper.Loading -> {
                    ResponseWrapper.Loading()
                }
            }
        } else {
            // Offline returns an Error rather than throwing, so callers handle it like a failed
            // request.
            ResponseWrapper.Error(Error(type = Type.NO_NETWORK, message = "Network Unavailable"))
        }
    }
    
    override suspend fun postAssetCommandsData(jsonObject: JSONObject): ResponseWrapper<ResponseBody, Error> {
        // The URL is resolved before the online check, so it is built even when no request is
        // sent.
        val url = UrlBuilder.postCommandsValue()
        val mediaType: MediaType = "application/json; charset=utf-8".toMediaType()
        val body = jsonObject.toString().toRequestBody(mediaType)
        return  if (CyvalixUtil.getInstance().isOnline()) {
            
            val commandsResponse = API.newApiSource().post(url = url,body = body)
            
            when (commandsResponse) {
                is ResponseWrapper.Success -> {
                    ResponseWrapper.Success(commandsResponse.body)
                }
                
                is ResponseWrapper.Error -> {
                    ResponseWrapper.Error(commandsResponse.error)
                }
                
                is ResponseWrapper.Loading -> {
                    ResponseWrapper.Loading()
                }
            }
        } else {
            ResponseWrapper.Error(Error(type = Type.NO_NETWORK, message = "Network Unavailable"))
        }
    }
    
    // The body is sent unchanged; its content type comes from whoever built it, not from this
    // method.
    override suspend fun postAttachmentData(requestBody: RequestBody): ResponseWrapper<ResponseBody, Error> {
        return if (CyvalixUtil.getInstance().isOnline()) {
            val apiSource = API.newApiSource()
            val url = UrlBuilder.attachmentsUrl()
            
            val attachmentResponse = apiSource.post(url = url,body = requestBody)
            
            when (attachmentResponse) {
                is ResponseWrapper.Success -> {
                    ResponseWrapper.Success(attachmentResponse.body)
                }
                
                is ResponseWrapper.Error -> {
                    ResponseWrapper.Error(attachmentResponse.error)
                }
                
                is ResponseWrapper.Loading -> {
                    ResponseWrapper.Loading()
                }
            }
        } else {
            // Offline is reported as Type.DB_ERROR, not NO_NETWORK, with a fixed English message.
            ResponseWrapper.Error(Error(type = Type.DB_ERROR, message = "Network Unavailable"))
        }
    }
    
    override suspend fun deleteTaskAttachment(jsonObject: JSONObject): ResponseWrapper<ResponseBody, Error> {
        val mediaType: MediaType = "application/json; charset=utf-8".toMediaType()
        val body = jsonObject.toString().toRequestBody(mediaType)
        
        return if (CyvalixUtil.getInstance().isOnline())
        {
            val taskAttachmentResponse = API.newApiSource()
                .post(url = UrlBuilder.taskAttachmentDeleteUrl(), body = body)
    
            when (taskAttachmentResponse) {
                is ResponseWrapper.Success -> {
                    ResponseWrapper.Success(taskAttachmentResponse.body)
                }
        
                is ResponseWrapper.Error -> {
                    ResponseWrapper.Error(taskAttachmentResponse.error)
                }
        
                is ResponseWrapper.Loading -> {
                    ResponseWrapper.Loading()
                }
            }
        } else {
            // As in postAttachmentData, offline maps to Type.DB_ERROR with a fixed English
            // message.
            ResponseWrapper.Error(Error(type = Type.DB_ERROR, message = "Network Unavailable"))
        }
    }
    
    }
