/*
 * Wraps the app's REST endpoints in suspend functions that usually check connectivity, build a URL
 * through UrlBuilder, send the request through a fresh API source and translate the returned
 * ResponseWrapper for the caller. Many methods pass the unread ResponseBody straight through and
 * leave parsing to the caller. Others parse the JSON with JsonParser, org.json or Gson into
 * states, sites, catalogs, fields and similar models. getData and getSites also write what they
 * fetch into local storage, and the list they return is read back from there rather than from the
 * response. The object's only field is a shared FcNetworkManager, used by getResources and
 * getAvailableButtons. A ResponseBody returned in a Success can be read only once, so the receiver
 * is responsible for consuming it.
 */
package com.cyvalix.mobile.cyvalixCore.v2ViewList

import android.content.Context
import android.util.Log
import com.cyvalix.mobile.cyvalixCore.R
import com.cyvalix.mobile.cyvalixCore.api.API
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.auth.dataBase.DBInteraction
import com.cyvalix.mobile.cyvalixCore.auth.model.HeaderDetails
import com.cyvalix.mobile.cyvalixCore.auth.model.Site
import com.cyvalix.mobile.cyvalixCore.auth.util.Logger
import com.cyvalix.mobile.cyvalixCore.db.model.ModuleMapper
import com.cyvalix.mobile.cyvalixCore.db.model.baseModel.View
import com.cyvalix.mobile.cyvalixCore.db.model.baseModel.ViewGroup
import com.cyvalix.mobile.cyvalixCore.db.model.baseModel.ViewWithViewGroup
import com.cyvalix.mobile.cyvalixCore.db.util.BaseModuleUtil
import com.cyvalix.mobile.cyvalixCore.model.ApprovalWOStates
import com.cyvalix.mobile.cyvalixCore.model.CatalogView
import com.cyvalix.mobile.cyvalixCore.model.Config
import com.cyvalix.mobile.cyvalixCore.model.ConnectedAppWidgetData
import com.cyvalix.mobile.cyvalixCore.model.CurrentState
import com.cyvalix.mobile.cyvalixCore.model.CustomButton
import com.cyvalix.mobile.cyvalixCore.model.DashboardFolder
import com.cyvalix.mobile.cyvalixCore.model.Error
import com.cyvalix.mobile.cyvalixCore.model.MetaFields
import com.cyvalix.mobile.cyvalixCore.model.Operators
import com.cyvalix.mobile.cyvalixCore.model.ResourceResult
import com.cyvalix.mobile.cyvalixCore.model.ServiceCatalog
import com.cyvalix.mobile.cyvalixCore.model.SpaceAssetResult
import com.cyvalix.mobile.cyvalixCore.model.States
import com.cyvalix.mobile.cyvalixCore.model.Type
import com.cyvalix.mobile.cyvalixCore.model.VisitorType
import com.cyvalix.mobile.cyvalixCore.requestInterface.SpaceAssetRequests
import com.cyvalix.mobile.cyvalixCore.util.FilterFieldUtil
import com.cyvalix.mobile.cyvalixCore.util.UrlBuilder
import com.cyvalix.mobile.cyvalixCore.v2ViewList.requestInterface.CustomButtonRequests
import com.cyvalix.mobile.cyvalixCore.v3.model.DefaultListAndSummary
import com.cyvalix.mobile.cyvalixCore.v3.model.V3SupportData
import com.cyvalix.mobile.facilioutil.utilities.contains
import com.cyvalix.mobile.facilioutil.utilities.get
import com.cyvalix.mobile.facilioutil.utilities.getInt
import com.cyvalix.mobile.facilioutil.utilities.getString
import com.cyvalix.mobile.facilioutil.utilities.isNotEmptyOrNull
import com.cyvalix.mobile.facilioutil.utilities.isNotNullOrEmpty
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.mobile.facilio.fc_network_android.fcNetwork.FcNetworkManager
import com.mobile.facilio.fc_network_android.fcNetwork.model.ResultWrapper
import java.io.IOException
import java.net.URLEncoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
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
// Remote data source for the view list: attachments, states, confirmation dialogs,
// approval transitions and service catalog data.
/**
 * Every method here sends one request and returns its outcome as a value. Failures come back as
 * ResponseWrapper.Error, not as thrown exceptions, and nothing is retried or cached.
 */
// Remote calls that fetch stores, resources and inventory data from the network.
/**
 * Stateless singleton. Each call builds its own API source, so calls share no connection state.
 */
// Remote data-fetching routines of the view-list data source:
// filter fields, QR scan results and the several site lookups, each talking to the
// API and mapping the JSON reply into app models.
object DataSourceRemote : IDataSource {
    /**
     * Obtained once, when the object initialises. Only getResources and getAvailableButtons use
     * it, to create typed request interfaces; every other method goes through API.newApiSource().
     */
    private val fcNetworkManager: FcNetworkManager = FcNetworkManager.getInstance()
    /**
     * Fetches the view groups for module and flattens them into ViewGroup rows and their nested
     * View rows. Both lists are saved through DataSourceLocal, and the method returns what
     * DataSourceLocal.getViews reads back for moduleMapper. A server 'responseCode' other than 0
     * becomes a Type.API error. moduleMapper is only safe-called while the row keys are built, but
     * it is forced non-null before the read-back, so a null mapper gets through both saves and
     * then throws.
     */
    override suspend fun getData(
        module: String,
        moduleMapper: ModuleMapper?
    ): ResponseWrapper<out List<ViewWithViewGroup>, com.cyvalix.mobile.cyvalixCore.model.Error> {
        // The offline check runs before the URL is built and reports DB_ERROR. Several methods
        // further down report the same condition as NO_NETWORK, so callers that branch on the
        // error type see both.
        if (!CyvalixUtil.getInstance().isOnline) {
            return ResponseWrapper.Error(
                com.cyvalix.mobile.cyvalixCore.model.Error(
                    Type.DB_ERROR,
                    "Network Unavailable"
                )
            )
        }

        val url = UrlBuilder.viewListUrl(module)
        // This method uses getG, while getViewsData calls get on the same viewListUrl.
        when (val response = API.newApiSource().getG(url)) {
            is ResponseWrapper.Success -> {
                // The body is read exactly once here, and everything below works on the parsed
                // tree.
                val mJsonResponse = JsonParser.parseString(response.body.string())
                val responseCode = mJsonResponse.get("responseCode").asInt
                if (responseCode == 0) {
                    // 'result.views' holds an array of groups, and each group carries its own
                    // 'views' array. If the value is not an array, both lists stay empty, but the
                    // saves and the read-back below still run.
                    val viewsArrayElement =
                        mJsonResponse.get("result").get("views")
                    val listViewGroupToAdd = ArrayList<ViewGroup>()
                    val listViewToAdd = ArrayList<View>()
                        if (viewsArrayElement.isJsonArray) {
                            val viewsArray = viewsArrayElement.asJsonArray

                            for (viewGroupElement in viewsArray) {
                                // The four group attributes are read without any presence check,
                                // so each group in the response has to carry all of them.
                                val id: Long = viewGroupElement.get("id").asLong
                                val sequenceNumber: Long = viewGroupElement.get("sequenceNumber").asLong
                                val name: String = viewGroupElement.get("name").asString
                                val displayName: String =
                                    viewGroupElement.get("displayName").asString
                                // The last argument tags each row with its mapper. For a mapper
                                // with id 12 it is "ViewGroup12", and for a null mapper Kotlin's
                                // string concatenation gives "ViewGroupnull".
                                val viewGroup = BaseModuleUtil.getViewGroupData(
                                    id,
                                    sequenceNumber,
                                    module,
                                    name,
                                    displayName,
                                    "ViewGroup"+moduleMapper?.id
                                ) as ViewGroup
                                listViewGroupToAdd.add(viewGroup)

                                // A group without a non-empty 'views' entry is still saved; only
                                // its child loop is skipped.
                                if (viewGroupElement.isNotEmptyOrNull("views")) {
                                    val viewArray = viewGroupElement.get("views").asJsonArray
                                    if (viewArray.isJsonArray) {
                                        // From here on, the inner id, name and displayName shadow
                                        // the group's values of the same names.
                                        val viewArray = viewArray.asJsonArray
                                        for (view in viewArray) {
                                            val id = view.get("id").asLong
                                            val groupId = view.get("groupId").asLong
                                            val name = view.get("name").asString
                                            val displayName = view.get("displayName").asString
                                            // Each View is linked to its group by the 'groupId'
                                            // the server sends, not by the enclosing group's id.
                                            // The fifth argument is fixed at 0, and the key
                                            // follows the same pattern as above, for example
                                            // "View12".
                                            val viewToAdd = BaseModuleUtil.getView(
                                                id,
                                                groupId,
                                                name,
                                                displayName,
                                                0,
                                                "View"+moduleMapper?.id
                                            ) as View
                                            listViewToAdd.add(viewToAdd)
                                        }
                                    }
                                }
                            }
                        }
                    // Groups are saved before views, and both saves finish before getViews runs,
                    // so the read-back sees the rows just written.
                    DataSourceLocal.saveGroupViewData(listViewGroupToAdd, moduleMapper)
                    DataSourceLocal.saveViewData(listViewToAdd, moduleMapper)

                    // The returned list comes from local storage, not from the JSON, so its
                    // contents and order are whatever DataSourceLocal.getViews produces.
                    val data = DataSourceLocal.getViews(moduleMapper!!).toMutableList()

                    return ResponseWrapper.Success(data)
                } else {
                    // A non-zero responseCode is reported as a Type.API error that carries the
                    // server's own 'message' text.
                    return ResponseWrapper.Error(
                        com.cyvalix.mobile.cyvalixCore.model.Error(
                            Type.API,
                            mJsonResponse.get("message").asString
                        )
                    )
                }
            }

            is ResponseWrapper.Error -> {
                return ResponseWrapper.Error(response.error)
            }

            else -> {
                // The remaining wrapper state is returned as Loading, so callers of this and the
                // other pass-through methods must accept Loading as a possible final result.
                return ResponseWrapper.Loading()
            }
        }
    }

    /**
     * Calls the same view-list endpoint as getData but returns the unparsed body and stores
     * nothing locally, so the caller does the parsing.
     */
    suspend fun getViewsData(module: String): ResponseWrapper<ResponseBody, com.cyvalix.mobile.cyvalixCore.model.Error> {

        val listData: MutableList<Any> = mutableListOf()

        if (!CyvalixUtil.getInstance().isOnline) {
            return ResponseWrapper.Error(
                com.cyvalix.mobile.cyvalixCore.model.Error(
                    Type.DB_ERROR,
                    "Network Unavailable"
                )
            )
        }
        val url = UrlBuilder.viewListUrl(module)
        val viewData = API.newApiSource().get(url)
    return viewData

    }

    /**
     * Lists the attachments of one record. The URL is built from the attachment module, the record
     * id and the parent module, and the body is passed back unread.
     */
    suspend fun getAttachmentData(attachmentModuleName: String,recordId:Long,parentModuleName:String): ResponseWrapper<ResponseBody, com.cyvalix.mobile.cyvalixCore.model.Error> {

        if (!CyvalixUtil.getInstance().isOnline) {
            return ResponseWrapper.Error(
                com.cyvalix.mobile.cyvalixCore.model.Error(
                    Type.DB_ERROR,
                    "Network Unavailable"
                )
            )
        }
        val url = UrlBuilder.attachmentsUrl(attachmentModuleName,recordId,parentModuleName)
       // The same getAttachments call serves the portal-users and activity reads below, each with
       // its own URL.
       return when (val response = API.newApiSource().getAttachments(url)) {
            is ResponseWrapper.Success -> {
                val data=response.body
                ResponseWrapper.Success(data)
            }
            is ResponseWrapper.Error -> {
                ResponseWrapper.Error(response.error)
            }
            else -> {
                ResponseWrapper.Loading()
            }
        }

    }

    /**
     * Task form of getAttachmentData: only the module and the record id go into the URL.
     */
    suspend fun getTaskAttachmentData(module: String,recordId:Long): ResponseWrapper<ResponseBody, com.cyvalix.mobile.cyvalixCore.model.Error> {

        if (!CyvalixUtil.getInstance().isOnline) {
            return ResponseWrapper.Error(
                com.cyvalix.mobile.cyvalixCore.model.Error(
                    Type.DB_ERROR,
                    "Network Unavailable"
                )
            )
        }
        val url = UrlBuilder.taskAttachmentsUrl(module,recordId)
        return when (val response = API.newApiSource().getAttachments(url)) {
            is ResponseWrapper.Success -> {
                val data=response.body
                ResponseWrapper.Success(data)
            }
            is ResponseWrapper.Error -> {
                ResponseWrapper.Error(response.error)
            }
            else -> {
                ResponseWrapper.Loading()
            }
        }

    }

    /**
     * Returns the 'users' array from the portal-users response. The catch block rethrows any
     * exception unchanged, so parse and cast failures reach the caller as exceptions rather than
     * as an Error wrapper.
     */
    suspend fun getUsersData(): ResponseWrapper<JsonArray, com.cyvalix.mobile.cyvalixCore.model.Error> {
        try {
            if (!CyvalixUtil.getInstance().isOnline) {
                return ResponseWrapper.Error(
                    com.cyvalix.mobile.cyvalixCore.model.Error(
                        Type.DB_ERROR,
                        "Network Unavailable"
                    )
                )
            }
            val url = UrlBuilder.portalUsersUrl()
            return when (val response = API.newApiSource().getAttachments(url)) {
                is ResponseWrapper.Success -> {
                    val data=response.body
                    val jsonResponse = JsonParser.parseString(data.string())
                    val userArray = jsonResponse.get("users")
                    // The cast needs 'users' to be a JSON array; any other value ends the call
                    // with an exception.
                    ResponseWrapper.Success(userArray as JsonArray)
                }
                is ResponseWrapper.Error -> {
                    ResponseWrapper.Error(response.error)
                }
                else -> {
                    ResponseWrapper.Loading()
                }
            }
        } catch (e: Exception) {
            throw e
        }

    }

    
    
    /**
     * Returns the 'result.activity' array of a record's activity feed. It returns an empty
     * JsonArray when offline, on a request error, on Loading, when the body parses to JSON null,
     * or when responseCode is 1. None of these cases is reported to the caller as an error.
     */
    override suspend fun getActivityData(moduleName: String, recordId: Long): JsonArray {
        return if (CyvalixUtil.getInstance().isOnline()) {
            // activityUrl has a nullable type and is passed to getAttachments without a check.
            val activityUrl: String? = UrlBuilder.summaryActivityUrl(moduleName, recordId)
            val activityResponse = API.newApiSource()
                .getAttachments(activityUrl)
            
            when (activityResponse) {
                is ResponseWrapper.Success -> {
                    // The body can be read only once
                    val activityString = activityResponse.body.string()
                    val activityElement = JsonParser.parseString(activityString)
                    
                    if(!JsonParser.parseString(activityString).isJsonNull)
                    {
                        // Activity is taken only when the response code is not 1
                        if(JsonParser.parseString(activityString).getInt("responseCode") != 1)
                        {
                            // For example, {"responseCode":0,"result":{"activity":[...]}} yields
                            // that array, while {"responseCode":1} yields an empty one.
                            activityElement["result"]["activity"] as JsonArray
                        }else {
                            JsonArray()
                        }
                        
                    }else {
                        JsonArray()
                    }
                }
                is ResponseWrapper.Error -> {
                    // The request error is only logged at info level under a generic tag before
                    // being turned into an empty result.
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
    
    /**
     * POSTs jsonObject to the module's inspection-activity URL and returns 'result.activity'.
     * Unlike getActivityData, it checks neither responseCode nor a JSON-null body before reading
     * that path.
     */
    override suspend fun getInspectionActivityData(jsonObject: JSONObject,moduleName: String): JsonArray {
        // The JSON body is built before the connectivity check, so it is created even when the
        // device is offline.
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
    
    /**
     * POSTs a comment payload to commentsUrl(). That URL takes no arguments, so the record being
     * commented on is identified only by what jsonObject carries.
     */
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
            // Offline returns DB_ERROR with the localised no_network string from the app context,
            // instead of the fixed English text most other methods use.
            return ResponseWrapper.Error(
                Error(Type.DB_ERROR,  CyvalixUtil.getInstance().getAppContext()
                    .getString(R.string.no_network))
            )
        }
    }
    
    /**
     * POSTs jsonObject to the comment-sharing URL and passes the reply body through.
     */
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
            // Offline is reported here as NO_NETWORK, whereas postCommentData reports it as
            // DB_ERROR.
            ResponseWrapper.Error(Error(type = Type.NO_NETWORK, message = "Network Unavailable"))
        }
    }
    
    /**
     * Sends asset command values. The URL and the body are both built before the connectivity
     * check, and offline is reported as NO_NETWORK.
     */
    override suspend fun postAssetCommandsData(jsonObject: JSONObject): ResponseWrapper<ResponseBody, Error> {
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
    
    /**
     * requestBody is sent exactly as the caller built it, including its content type; nothing here
     * adds JSON framing.
     */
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
            ResponseWrapper.Error(Error(type = Type.DB_ERROR, message = "Network Unavailable"))
        }
    }
    
    /**
     * Deletion is sent as a POST of jsonObject to the task-attachment delete URL, not as an HTTP
     * DELETE.
     */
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
            ResponseWrapper.Error(Error(type = Type.DB_ERROR, message = "Network Unavailable"))
        }
    }

  /**
   * Deletes attachments with a POST to a URL built from module, moduleName and id, in that order.
   * The out-projected return type lets the result hold any ResponseBody subtype.
   */
  override suspend fun deleteAttachment(
    jsonObject: JSONObject,
    moduleName: String,
    module: String,
    id: Long
  ): ResponseWrapper<out ResponseBody, Error> {
    val jsonType = "application/json; charset=utf-8".toMediaType()
    val data = jsonObject.toString().toRequestBody(jsonType)

    return if (CyvalixUtil.getInstance().isOnline()) {
      val url = UrlBuilder.deleteAttachments(module, moduleName, id)
      val responseData: ResponseWrapper<out ResponseBody, Error> =
          API.newApiSource().post(url, data)

      val response: ResponseWrapper<out ResponseBody, Error> = when (responseData) {
        is ResponseWrapper.Success -> {
          ResponseWrapper.Success(responseData.body)
        }
        is ResponseWrapper.Error -> {
          ResponseWrapper.Error(responseData.error)
        }
        is ResponseWrapper.Loading -> {
          ResponseWrapper.Loading()
        }
      }
      response
    } else {
      ResponseWrapper.Error(Error(Type.DB_ERROR, "Network Unavailable"))
    }
  }

  /**
   * Fetches the states a record can move to, posting the same jsonObject that supplies the URL
   * parts.
   */
  override suspend fun getAvailableStates(jsonObject: JSONObject): ResponseWrapper<List<States>, Error> {
    val jsonType = "application/json; charset=utf-8".toMediaType()
    val data = jsonObject.toString().toRequestBody(jsonType)

    return if (CyvalixUtil.getInstance().isOnline()) {
      // moduleName and id are read from the payload itself. org.json's getString and getLong throw
      // JSONException when a key is missing, so both keys must be present.
      val moduleNameValue = jsonObject.getString("moduleName")
      val idVal = jsonObject.getLong("id")
      val url = UrlBuilder.getAvailableStatesUrl(moduleNameValue, idVal)
      val responseData: ResponseWrapper<out ResponseBody, Error> = API.newApiSource().post(url, data)

      val response: ResponseWrapper<List<States>, Error> = when (responseData) {
        is ResponseWrapper.Success -> {
          val responseJsonObj = JsonParser.parseString(responseData.body.string())


          var listState : MutableList<States> = mutableListOf()
          Log.i("TAG", "getAvailableStates: "+ responseJsonObj["result"]["states"])

          // 'result.states' is converted only when it is neither JSON null nor an empty object.
          // For example, "states":{} or "states":null gives an empty list, and an array of two
          // states gives a list of two. Any other non-empty object fails the JsonArray cast.
          if (!responseJsonObj["result"]["states"].isJsonNull && responseJsonObj["result"]["states"].toString() != "{}"){
            listState = Gson().fromJson(responseJsonObj["result"]["states"] as JsonArray, Array<States>::class.java).toMutableList()
          }

          ResponseWrapper.Success(listState)
        }
        is ResponseWrapper.Error -> {
          ResponseWrapper.Error(responseData.error)
        }
        is ResponseWrapper.Loading -> {
          ResponseWrapper.Loading()
        }
      }
      response
    } else {
      ResponseWrapper.Error(Error(Type.DB_ERROR, "Network Unavailable"))
    }
  }

  /**
   * POSTs jsonObject to the confirmation-dialog URL and returns the raw body for the caller to
   * parse.
   */
  override suspend fun getConfirmationDialog(jsonObject: JSONObject): ResponseWrapper<out ResponseBody, Error> {
    val jsonType = "application/json; charset=utf-8".toMediaType()
    val data = jsonObject.toString().toRequestBody(jsonType)

    return if (CyvalixUtil.getInstance().isOnline()) {
      val url = UrlBuilder.getConfirmationDialog()
      val responseData = API.newApiSource().post(url, data)

      val response: ResponseWrapper<out ResponseBody, Error> = when (responseData) {
        is ResponseWrapper.Success -> {
          ResponseWrapper.Success(responseData.body)
        }
        is ResponseWrapper.Error -> {
          ResponseWrapper.Error(responseData.error)
        }
        is ResponseWrapper.Loading -> {
          ResponseWrapper.Loading()
        }
      }
      response
    } else {
      ResponseWrapper.Error(Error(Type.DB_ERROR, "Network Unavailable"))
    }
  }

  /**
   * Maps the 'result' of the approval-transitions response onto ApprovalWOStates with Gson. The
   * surrounding catch rethrows unchanged, so parse failures still propagate to the caller as
   * exceptions.
   */
  override suspend fun getAvailableTransitions(jsonObject: JSONObject): ResponseWrapper<ApprovalWOStates, Error> {
    return try {
      val jsonType = "application/json; charset=utf-8".toMediaType()
      val data = jsonObject.toString().toRequestBody(jsonType)

      if (CyvalixUtil.getInstance().isOnline()) {
        val url = UrlBuilder.getApprovalTransitionsUrl()
        val responseData: ResponseWrapper<out ResponseBody, Error> =
            API.newApiSource().post(url, data)

        val response: ResponseWrapper<ApprovalWOStates, Error> = when (responseData) {
          is ResponseWrapper.Success -> {
            val responseJsonObj = JsonParser.parseString(responseData.body.string())
            val states = Gson().fromJson(
              responseJsonObj["result"],
              ApprovalWOStates::class.java
            )
            ResponseWrapper.Success(states)
          }
          is ResponseWrapper.Error -> {
            ResponseWrapper.Error(responseData.error)
          }
          is ResponseWrapper.Loading -> {
            ResponseWrapper.Loading()
          }
        }
        response
      } else {
        ResponseWrapper.Error(Error(Type.DB_ERROR, "Network Unavailable"))
      }
    } catch (e: Exception) {
      throw e
    }
  }

  /**
   * Returns one page of service catalog items for groupId, parsed from 'result.serviceCatalogs'.
   * Offline, any non-Success result, a non-zero responseCode or a missing array all return an
   * empty list, and no error is reported.
   */
  override suspend fun getServicecatalogList(page: Int, groupId: Long): List<ServiceCatalog> {
    return  if (CyvalixUtil.getInstance().isOnline()) {

      val response = API.newApiSource().get(
        UrlBuilder.serviceCataloglistsUrl(
          page,
          groupId
        )
      )
      if (response is ResponseWrapper.Success) {
        val maintenances: java.util.ArrayList<ServiceCatalog> = java.util.ArrayList()
        val jsonObject = JSONObject(response.body.string())
        // optInt returns 0 for a missing 'responseCode', so a reply without that field is treated
        // as success.
        if (jsonObject.optInt("responseCode") == 0) {
          // When responseCode is 0, 'result' must be present, because model is used on the next
          // line without a null check.
          val model = jsonObject.optJSONObject("result")
          Log.i("ServiceView", "getServicecatalogList: "+model)
          val array = model.optJSONArray("serviceCatalogs")
          Log.i("ServiceView", "getServicecatalogList: "+groupId+ " "+array?.length()+" "+array
          )
          // The elvis fallback makes a missing 'serviceCatalogs' run the loop zero times. Each
          // element is converted to text and parsed back by Gson, so 3 entries give 3
          // ServiceCatalog objects in server order.
          for (i in 0 until (array?.length() ?: 0)) {


            val item = array?.get(i)


            val servicecatalogData = Gson().fromJson(item.toString(), ServiceCatalog::class.java)
               Log.i("ServiceView", "getServicecatalogList: $servicecatalogData}")


              maintenances.add(servicecatalogData)



          }
        }
        Log.i("ServiceView", "getServicecatalogList: ${maintenances.size}")
        return maintenances

      } else {
        ArrayList()
      }
    } else {


      return emptyList()
    }
  }

  /**
   * Builds the service catalog group list from 'result.serviceCatalogGroups', with each element
   * converted by CatalogView.fromJSON.
   */
  override suspend fun getServicecatalogGroup(): List<CatalogView> {
    return if (CyvalixUtil.getInstance().isOnline()) {
      val response =
        API.newApiSource().get(UrlBuilder.serviceCatalogGroupUrl())
      if (response is ResponseWrapper.Success) {
        val arrayList = java.util.ArrayList<CatalogView>()
        val json = JSONObject(response.body.string())
        // As in getServicecatalogList, a missing 'responseCode' counts as 0 here, and a missing
        // array leaves the list empty.
        if (json.optInt("responseCode") == 0) {
          val jsonResult = json.optJSONObject("result")
          val jsonArray = jsonResult.optJSONArray("serviceCatalogGroups")
          if (jsonArray != null) {
            val size = jsonArray.length()
            for (i in 0 until size) {

              val group = CatalogView()
              arrayList.add(group.fromJSON(jsonArray.optJSONObject(i)))
            }
          }
        }
        arrayList

      } else {
        // A non-Success result returns one CatalogView(0, "All"), whereas offline returns an empty
        // list, so the two failures look different to callers.
        val result:ArrayList<CatalogView> = ArrayList()
        result.add(CatalogView(0,"All"))
        result
      }
    } else {
      return emptyList()
    }
  }

    /**
     * Fetches one service catalog's summary by id and passes the body through. Offline is reported
     * as DB_ERROR.
     */
    suspend fun getServicecatalogSummary(id: Long): ResponseWrapper<ResponseBody, Error> {
        if(!CyvalixUtil.instance.isOnline())
            return ResponseWrapper.Error(Error(Type.DB_ERROR,"Network Unavailable"))

        val request = API.newApiSource().get(UrlBuilder.serviceCatalogSummaryUrl(id))
        return  when(request){
            is ResponseWrapper.Success -> {
                ResponseWrapper.Success(request.body)
            }
            is ResponseWrapper.Error -> ResponseWrapper.Error(request.error)
            is ResponseWrapper.Loading -> ResponseWrapper.Loading()
        }
    }

    /**
     * Reads a record's notes. notesName, id and parentModuleName go to UrlBuilder.getNOtes in that
     * order.
     */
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
     * Sends jsonObject as a PATCH to the record's "approval" patch URL. moduleName and id are read
     * from the payload, and JSONException is thrown if either is missing. There is no connectivity
     * check here, so offline behaviour is whatever the API source does.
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

    /**
     * Uses the same available-states endpoint as getAvailableStates but extracts
     * 'result.currentState'. A JSON-null value or an empty object leaves a default CurrentState(),
     * so a Success always carries an object. Any other value must be a JSON object for the cast to
     * work.
     */
    suspend fun getCurrentState(jsonObject: JSONObject): ResponseWrapper<CurrentState, Error> {
        val body = jsonObject.toString().toRequestBody("application/json; charset=utf-8".toMediaType())
        if(!CyvalixUtil.instance.isOnline())
            return ResponseWrapper.Error(Error(Type.DB_ERROR,"Network Unavailable"))

        // The body is built before the offline check, but the two payload keys are read only when
        // online.
        val moduleName = jsonObject.getString("moduleName")
        val id = jsonObject.getLong("id")
        val request =API.newApiSource().post(UrlBuilder.getAvailableStatesUrl(moduleName
            , id), body)
        return  when(request){
            is ResponseWrapper.Success -> {
                val result = JsonParser.parseString(request.body.string())
                var data = CurrentState()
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
     * Returns the app's dashboard folders sorted by displayOrder. Offline, Error, Loading, a
     * non-zero 'code', and a missing or null 'data' or 'dashboardFolders' all return an empty
     * list.
     */
    suspend fun getDashboardFolders(): List<DashboardFolder> {
        // appId is read from preferences before the offline check, and toInt() converts it for the
        // URL builder.
        val appId = CyvalixUtil.instance.preference.appId

        if(!CyvalixUtil.instance.isOnline())
            return emptyList()

        val request = API.newApiSource().get(UrlBuilder.dashboardListUrl(appId.toInt()))
        return  when(request){
            is ResponseWrapper.Success -> {
                val dashboardFoldersList = mutableListOf<DashboardFolder>()
                val jsonResult = JsonParser.parseString(request.body.string())

                // This endpoint reports its status in 'code' and puts its payload under 'data',
                // unlike the 'responseCode'/'result' pair most other parsers in this object read.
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
                // sortBy is stable, so folders with equal displayOrder keep the server's order.
                // For example, orders 2a, 1, 2b come out as 1, 2a, 2b.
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
     * POSTs task input values without an offline check. skipValidation defaults to true and is
     * passed into UrlBuilder.updateTaskInputUrl.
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

    /**
     * POSTs a task status payload without an offline check and maps each wrapper state one to one.
     */
    suspend fun updateTaskStatus(jsonObject: JSONObject): ResponseWrapper<ResponseBody, Error> {
        val body = jsonObject.toString()
            .toRequestBody("application/json; charset=utf-8".toMediaType())

        val responseWrapper = API.newApiSource().post(UrlBuilder.updateTaskStatusUrl(), body)

        return when (responseWrapper) {
            is ResponseWrapper.Loading -> ResponseWrapper.Loading()
            is ResponseWrapper.Success -> ResponseWrapper.Success(responseWrapper.body)
            is ResponseWrapper.Error -> ResponseWrapper.Error(responseWrapper.error)
        }
    }

    /**
     * Requests readings: assetId goes into the URL and jsonObject into the body. There is no
     * offline check.
     */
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

    /**
     * GET request with assetId and readingType in the URL and no body; the reply body is passed
     * back unread.
     */
    suspend fun getAssetReadingsCommandsLists(
        assetId: Long,
        readingType: String
    ): ResponseWrapper<ResponseBody, Error> {

        val responseWrapper =
            API.newApiSource().get(UrlBuilder.assetCommandsUrl(assetId, readingType))

        return when (responseWrapper) {
            is ResponseWrapper.Loading -> ResponseWrapper.Loading()
            is ResponseWrapper.Success -> ResponseWrapper.Success(responseWrapper.body)
            is ResponseWrapper.Error -> ResponseWrapper.Error(responseWrapper.error)
        }
    }

    /**
     * Adds tasks by POSTing jsonObject to the add-task URL; the result is passed through
     * unchanged.
     */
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

    /**
     * POSTs jsonObject to the close-all-tasks URL; any selection of tasks is carried in the
     * payload.
     */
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

    /**
     * POSTs cost data to the add-cost URL and returns the body unread.
     */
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

    /**
     * key selects the endpoint through UrlBuilder.addUpdateInventoryUrl, and jsonObject becomes
     * the JSON body.
     */
    suspend fun addUpdateInventory(
        jsonObject: JSONObject,
        key: String
    ): ResponseWrapper<ResponseBody, Error> {
        val body = jsonObject.toString()
            .toRequestBody("application/json; charset=utf-8".toMediaType())

        val responseWrapper = API.newApiSource().post(UrlBuilder.addUpdateInventoryUrl(key), body)

        return when (responseWrapper) {
            is ResponseWrapper.Loading -> ResponseWrapper.Loading()
            is ResponseWrapper.Success -> ResponseWrapper.Success(responseWrapper.body)
            is ResponseWrapper.Error -> ResponseWrapper.Error(responseWrapper.error)
        }
    }

    /**
     * Mirror of addUpdateInventory that uses the remove URL for the same key.
     */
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


    /**
     * Lists the stores for one site. There is no offline check, so a connectivity failure arrives
     * as whatever Error the API source produces.
     */
    suspend fun getStores(siteId: Long): ResponseWrapper<ResponseBody, Error> {
        val apiSource = API.newApiSource()
        val url = UrlBuilder.getStoresUrl(siteId)
        return when (val response = apiSource.get(url = url)) {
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

    /**
     * Goes through FcNetworkManager's typed SpaceAssetRequests interface, so the body arrives
     * already deserialised rather than as a ResponseBody.
     */
    suspend fun getResources(id: Long, resourceType: Int): ResponseWrapper<ResourceResult, Error> {
        val url = UrlBuilder.getResourcesUrl(id, resourceType)
        // A missing network manager or request interface ends up as Loading
        return when (val response = fcNetworkManager?.connect(SpaceAssetRequests::class.java)?.get(url = url)) {
            is ResultWrapper.Success -> {
                // The body is cast to SpaceAssetResult, and a null 'result' is replaced with an
                // empty ResourceResult().
                ResponseWrapper.Success((response.body as SpaceAssetResult).result ?: ResourceResult())
            }
            is ResultWrapper.Error -> {
                // The failure's message becomes a Type.API error; because toString() is called on
                // a nullable value, a missing message becomes the text "null".
                val err = Error(Type.API, (response.error.message).toString())
                ResponseWrapper.Error(err)
            }
            else -> {
                ResponseWrapper.Loading()
            }
        }
    }

    /**
     * Uses the getInventoryUrl overload that takes a preformatted filter string from the caller.
     */
    suspend fun getInventory(filterParams: String): ResponseWrapper<ResponseBody, Error> {
        return when (val response = API.newApiSource().get(url = UrlBuilder.getInventoryUrl(filterParams))) {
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

    /**
     * Uses the other getInventoryUrl overload, built from the v3 support data and the default
     * list's module name.
     */
    suspend fun getInventoryData(defaultListAndSummary: DefaultListAndSummary, v3SupportData: V3SupportData): ResponseWrapper<ResponseBody, Error> {
        val url = UrlBuilder.getInventoryUrl(v3SupportData, defaultListAndSummary.moduleName)
        return when (val response = API.newApiSource().get(url = url)) {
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

    /**
     * Builds the tools list URL from the search text and page number, and appends filters only
     * when filterFields is non-empty.
     */
    suspend fun getInventoryTool(filterFields: List<MetaFields>, searchQuery: String = "", pageNo: Int = 1): ResponseWrapper<ResponseBody, Error> {
        val baseUrl = UrlBuilder.getInventoryToolsUrl(searchQuery, pageNo)
        val strFilter = FilterFieldUtil.constructFilterParams(filterFields)
        // The filter string is URL-encoded with the platform default charset, then
        // includeParentFilter=true is appended. For example, baseUrl "...?page=1" becomes
        // "...?page=1&filters=<encoded>&includeParentFilter=true". Because the join uses '&',
        // baseUrl must already contain a query string.
        val url = if (filterFields.isNotEmpty()) "$baseUrl&filters=" + URLEncoder.encode(strFilter) + "&includeParentFilter=true" else baseUrl
        return when (val response = API.newApiSource().get(url = url)) {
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

    suspend fun getInventoryLabor(): ResponseWrapper<ResponseBody, Error> {
        if (!CyvalixUtil.getInstance().isOnline) {
            // Offline returns DB_ERROR with the localised no_network text.
            return ResponseWrapper.Error(Error(Type.DB_ERROR, CyvalixUtil.getInstance().getAppContext().getString(R.string.no_network)))
        }
        return when (val response = API.newApiSource().get(url = UrlBuilder.getInventoryLaborUrl())) {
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

    /**
     * GET to the inventory-service URL without an offline check; the body is passed back unread.
     */
    suspend fun getInventoryService(): ResponseWrapper<ResponseBody, Error> {
        val url = UrlBuilder.getInventoryServiceUrl()
        return when (val response = API.newApiSource().get(url = url)) {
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

    /**
     * Downloads from a URL the caller supplies in full and returns the body unread; the caller
     * streams or reads it.
     */
    suspend fun getFile(url: String): ResponseWrapper<ResponseBody, Error> {
        if (CyvalixUtil.getInstance().isOnline()) {
            val apiSource = API.newApiSource()
            return when (val response1 = apiSource.get(url)) {
                is ResponseWrapper.Loading -> {
                    ResponseWrapper.Loading()
                }
                is ResponseWrapper.Success -> {

                    ResponseWrapper.Success(response1.body)
                }
                is ResponseWrapper.Error -> {

                    ResponseWrapper.Error(response1.error)
                }
            }
        } else {
            return ResponseWrapper.Error(Error(Type.DB_ERROR, "Network Unavailable"))
        }
    }

    /**
     * Returns the visitor types parsed from 'data.visitorType'. Offline, Error and Loading all
     * return an empty list.
     */
    suspend fun getFormTypes(parentModuleName: String, moduleName: String): List<VisitorType> {
        if (CyvalixUtil.getInstance().isOnline()) {
            val apiSource = API.newApiSource()
            // UrlBuilder.getFormTypesUrl receives moduleName before parentModuleName, the reverse
            // of this method's parameter order.
            return when (
                val response =
                    apiSource.get(
                        UrlBuilder.getFormTypesUrl(
                            moduleName,
                            parentModuleName
                        )
                    )
            ) {
                is ResponseWrapper.Loading -> {
                    arrayListOf()
                }
                is ResponseWrapper.Success -> {
                    val jsonArray = ArrayList<VisitorType>()
                    // getJSONObject and getJSONArray throw JSONException when 'data' or
                    // 'visitorType' is missing, and nothing here catches it.
                    val json =
                        JSONObject(response.body.string()).also { Log.i("TAG", "getFormTypes: $it") }
                            .getJSONObject("data").getJSONArray("visitorType")
                    for (i in 0 until json.length()) {
                        jsonArray.add(
                            Gson().fromJson(
                                json.optJSONObject(i).toString(),
                                VisitorType::class.java
                            )
                        )
                    }
                    jsonArray
                }
                is ResponseWrapper.Error -> {
                    arrayListOf()
                }

            }
        } else
            return emptyList()
    }

    /**
     * To get the form
     */
    suspend fun getVisitorTypeForm(requestPayload: JSONObject):
    ResponseWrapper<ResponseBody, Error> {
        // POSTs requestPayload to the visitor-type form URL without an offline check and returns
        // the body.
        val JSON: MediaType = "application/json; charset=utf-8".toMediaType()
        val body: RequestBody = requestPayload
            .toString().toRequestBody(JSON)
        val apiSource = API.newApiSource()
        return when (val response = apiSource.post(UrlBuilder.getVisitorTypeFormUrl(), body)) {
            is ResponseWrapper.Loading -> {
                ResponseWrapper.Loading()
            }
            is ResponseWrapper.Success -> {
                ResponseWrapper.Success(response.body)
            }
            is ResponseWrapper.Error -> {
                ResponseWrapper.Error(response.error)
            }
        }
    }

    /**
     * To Update the Wo Status
     */
    suspend fun updateWOTransition(
       jsonObject: JSONObject):
            ResponseWrapper<ResponseBody, Error> {
        // The URL takes nothing from the payload, so the record and the transition are identified
        // only inside the JSON body.
        val JSON: MediaType = "application/json; charset=utf-8".toMediaType()
        val body: RequestBody = jsonObject
            .toString().toRequestBody(JSON)
        val apiSource = API.newApiSource()

        // Sent as PATCH, not POST. closeWOTransition uses the close URL.
        return when (val response = apiSource.patch(UrlBuilder.updateWOTranstionUrl(), body)) {
            is ResponseWrapper.Loading -> {
                ResponseWrapper.Loading()
            }
            is ResponseWrapper.Success -> {
                ResponseWrapper.Success(response.body)
            }
            is ResponseWrapper.Error -> {
                ResponseWrapper.Error(response.error)

            }

        }
    }


    /**
     * To Update the Wo Status
     */
    suspend fun closeWOTransition(
        jsonObject: JSONObject):
            ResponseWrapper<ResponseBody, Error> {
        // Same PATCH flow as updateWOTransition; only the URL differs.
        val JSON: MediaType = "application/json; charset=utf-8".toMediaType()
        val body: RequestBody = jsonObject
            .toString().toRequestBody(JSON)
        val apiSource = API.newApiSource()

        return when (val response = apiSource.patch(UrlBuilder.closeWOTransitionUrl(), body)) {
            is ResponseWrapper.Loading -> {
                ResponseWrapper.Loading()
            }
            is ResponseWrapper.Success -> {
                ResponseWrapper.Success(response.body)
            }
            is ResponseWrapper.Error -> {
                ResponseWrapper.Error(response.error)

            }

        }
    }

    /**
     * To get the Advanced Operator List for Module
     */
    suspend fun getAdvancedOperators(): ResponseWrapper<Operators, Error> {
        // The URL is built before the offline check.
        val operatorsUrl = UrlBuilder.getOperatorsUrl()
        if (CyvalixUtil.getInstance().isOnline()) {
            val apiSource = API.newApiSource()
            return when (val response =
                apiSource.get(operatorsUrl)) {
                is ResponseWrapper.Success -> {
                    // 'result' is turned back into text and parsed again by Gson into Operators.
                    val data: JsonElement =
                        JsonParser.parseString(response.body.string())  //Parse the response body into a json element
                    Logger.Forest.d(data.get("result").toString());
                    ResponseWrapper.Success(
                        Gson().fromJson(
                            data.get("result").toString(),
                            Operators::class.java
                        )
                    )
                }
                is ResponseWrapper.Error -> ResponseWrapper.Error(response.error)
                is ResponseWrapper.Loading -> ResponseWrapper.Loading()
            }
        } else
                return ResponseWrapper.Error(Error(Type.DB_ERROR, "Network Unavailable"))
    }

    /**
     * To get the sort fields for a module
     */
    suspend fun getSortFields(moduleName: String): ResponseWrapper<MutableList<MetaFields>, Error> {
        // Reads 'data.fields' of the sort-fields response into MetaFields, in server order.
        val sortFieldsUrl = UrlBuilder.getSortFieldsUrl(moduleName)
        if (CyvalixUtil.getInstance().isOnline()) {
            val apiSource = API.newApiSource()
            return when (val response =
                apiSource.get(sortFieldsUrl)) {
                is ResponseWrapper.Success -> {
                    val data: JsonElement =
                        JsonParser.parseString(response.body.string())
                    val jsonArray = ArrayList<MetaFields>()
                    Logger.Forest.d(data.get("data").get("fields").toString());

                    // The cast needs 'fields' to be a JSON array; any other value ends the call
                    // with an exception.
                    val json = (data.get("data").get("fields") as JsonArray).also {
                        Log.i(
                            "API",
                            "getMetaFields: $it"
                        )
                    }
                    for (i in 0 until json.size()) {
                        jsonArray.add(Gson().fromJson(json.get(i), MetaFields::class.java))
                    }
                    ResponseWrapper.Success(jsonArray)
                }
                is ResponseWrapper.Error -> ResponseWrapper.Error(response.error)
                is ResponseWrapper.Loading -> ResponseWrapper.Loading()
            }
        } else
            return ResponseWrapper.Error(Error(Type.DB_ERROR, "Network Unavailable"))
    }

  /**
   * Parses 'result.fields' into a MetaFields list; 'meta.fields' is only written to the log.
   */
  override suspend fun getFilterFields(moduleName: String): ResponseWrapper<List<MetaFields>, Error> {
    var url: String = UrlBuilder.getFilterFieldsUrl(moduleName )

    if (CyvalixUtil.getInstance().isOnline()) {
      val apiSource = API.newApiSource()

      return when (val filterFieldsRes = apiSource.get(url)) {
        is ResponseWrapper.Success -> {
          val responseData =
            filterFieldsRes.body.string()
          var supportFeatureResponse = JsonParser.parseString(responseData)
          val filterFieldsList = mutableListOf<MetaFields>()
          Log.i("TAG", "getFilterFields: $supportFeatureResponse")
          Logger.d(supportFeatureResponse["meta"]["fields"].toString())
          // Filter fields are read from 'result', whereas getSortFields reads 'data'. The two
          // paths are not interchangeable.
          val resultJsonArray = supportFeatureResponse["result"]["fields"] as JsonArray

          for (jsonElement in resultJsonArray) {
            val fields = Gson().fromJson(jsonElement, MetaFields::class.java)
            filterFieldsList.add(fields)
          }
          ResponseWrapper.Success(filterFieldsList)
        }

        is ResponseWrapper.Error -> {
          ResponseWrapper.Error(filterFieldsRes.error)
        }

        is ResponseWrapper.Loading -> ResponseWrapper.Loading()

      }
    }

    else {
      return ResponseWrapper.Error(Error(Type.DB_ERROR, "Network Unavailable"))
    }
  }

  /**
   * Sends a POST with no body. The QR value, the module and the filters are all encoded into the
   * URL by UrlBuilder.getResourceQRScanUrl.
   */
  override suspend fun getResourceScanResults(
    qrValue: String,
    moduleName: String, filters: List<MetaFields>
  ): ResponseWrapper<ResponseBody, Error> {
    var url: String = UrlBuilder.getResourceQRScanUrl(qrValue, moduleName, filters )
    val apiSource = API.newApiSource()

    return when(val result = apiSource.post(url)) {
      is ResponseWrapper.Success -> {
        ResponseWrapper.Success(result.body)
      }

      is ResponseWrapper.Error -> {
        ResponseWrapper.Error(result.error)
      }

      is ResponseWrapper.Loading -> {
        ResponseWrapper.Loading()
      }
    }
  }

  /**
   * Get all sites from api and store it to database. Then get unselected sites from database
   * @return List<Site>
   */
  suspend fun getSites(context: Context, selectedSiteId: Long? = -1L): ResponseWrapper<List<Site>, Error> {
    // Passes HeaderDetails(checkSiteId = false) to the API source, as siteSwitchSearch does;
    // searchSiteResults uses the default header details.
    val apiSource = API.newApiSource(headerDetails = HeaderDetails(checkSiteId = false))
    val requestResponse = apiSource.get(UrlBuilder.getSiteUrl())
    // Only the Success branch assigns siteResponse. The other two branches return, so the value is
    // definitely set below.
    var siteResponse : ResponseBody
    when(requestResponse){
      is ResponseWrapper.Success ->{siteResponse= requestResponse.body}
      is ResponseWrapper.Error -> {return ResponseWrapper.Error(requestResponse.error)}
      is ResponseWrapper.Loading -> {return ResponseWrapper.Loading()}
    }
    val sitesList = mutableListOf<Site>()
    // If 'result.site' is not an array, sitesList stays empty, and insertSiteData is still called
    // with that empty list.
    val siteListJsonArray =
      JsonParser.parseString(siteResponse.string())["result"]["site"]
    if (siteListJsonArray.isJsonArray) {
      for (sites in siteListJsonArray.asJsonArray) {
        val siteId = sites["id"].asLong
        val siteName = sites["name"].asString
        // avatarUrl is optional; if it is absent or JSON null, the avatar is an empty string.
        val avatar = if(sites.contains("avatarUrl") && !sites["avatarUrl"].isJsonNull) sites["avatarUrl"].asString else ""
        sitesList.add(Site(siteId, siteName, avatar))
      }
    }

    // getSiteRequest runs on the IO dispatcher and is awaited before insertSiteData, so it
    // completes first. The async belongs to a new scope, so cancelling the caller does not cancel
    // it.
    CoroutineScope(Dispatchers.IO).async {
      DBInteraction(context).getSiteRequest()
    }.await()

    // Unlike the request above, insertSiteData and getUnselectedSites run on the caller's
    // dispatcher.
    DBInteraction(context).insertSiteData(sitesList)
    // A null selectedSiteId falls back to -1L, the same as the default. The !! throws if the query
    // returns null.
    val unselectedSites = if (selectedSiteId != null) {
      DBInteraction(context).getUnselectedSites(selectedSiteId)!!
    } else
      DBInteraction(context).getUnselectedSites(-1L)!!
    return ResponseWrapper.Success(unselectedSites)
  }

  @Throws(IOException::class)
  override suspend fun searchSiteResults(text: String): ResponseWrapper<List<Site>, Error> {
    val apiSource = API.newApiSource()
    val url: String = UrlBuilder.searchSiteUrl(text)
    return when(val result = apiSource.get(url)) {
      is ResponseWrapper.Success ->{
        val sitesList = mutableListOf<Site>()
        val siteListJsonArray =
          JsonParser.parseString(result.body.string())["data"]["site"]
        if (siteListJsonArray.isJsonArray) {
          for (site in siteListJsonArray.asJsonArray) {
            val siteId = site["id"].asLong
            val siteName = site["name"].asString
            val avatar = if(site.contains("avatarUrl") && !site["avatarUrl"].isJsonNull) site["avatarUrl"].asString else ""
            sitesList.add(Site(siteId, siteName, avatar))
          }
        }
        ResponseWrapper.Success(sitesList)
      }
      is ResponseWrapper.Error ->{
       ResponseWrapper.Error(result.error)
      }

      is ResponseWrapper.Loading -> {
        ResponseWrapper.Loading()
      }
    }


  }

  /**
   * Works like searchSiteResults, but uses siteSwitchSearchUrl, checkSiteId = false and the
   * 'result.site' path. Nothing is stored locally.
   */
  override suspend fun siteSwitchSearch(text: String): ResponseWrapper<List<Site>, Error> {
    val apiSource = API.newApiSource(headerDetails = HeaderDetails(checkSiteId = false))
    val url: String = UrlBuilder.siteSwitchSearchUrl(text)
    return when(val result = apiSource.get(url)) {
      is ResponseWrapper.Success ->{
        val sitesList = mutableListOf<Site>()
        val siteListJsonArray =
          JsonParser.parseString(result.body.string())["result"]["site"]
        if (siteListJsonArray.isJsonArray) {
          for (site in siteListJsonArray.asJsonArray) {
            val siteId = site["id"].asLong
            val siteName = site["name"].asString
            val avatar = if(site.contains("avatarUrl") && !site["avatarUrl"].isJsonNull) site["avatarUrl"].asString else ""
            sitesList.add(Site(siteId, siteName, avatar))
          }
        }
        ResponseWrapper.Success(sitesList)
      }
      is ResponseWrapper.Error ->{
        ResponseWrapper.Error(result.error)
      }

      is ResponseWrapper.Loading -> {
        ResponseWrapper.Loading()
      }
    }
  }

    override suspend fun selectedSiteResult(
        id: Long?,
        filter: String,
        isTabIdRequired: Boolean,
    ): ResponseWrapper<List<Site>, Error> {
        var selectedSiteUrl = UrlBuilder.getSelectSiteUrl()
        // A non-empty filter takes priority over id. The id is used only when filter is empty and
        // id is above 0; otherwise nothing is appended.
        when {
            // The filter is URL-encoded and joined with '&', so getSelectSiteUrl must already
            // return a URL with a query string.
            filter.isNotEmpty() -> selectedSiteUrl += "&filters=${URLEncoder.encode(filter)}"
            id != null && id > 0L -> {
                // For example, id 42 gives {"id":{"operatorId":5,"value":["42"]}}, which is then
                // URL-encoded. The id is sent as a string inside a one-element array.
                val idFilter = """{"id":{"operatorId":5,"value":["$id"]}}"""
                selectedSiteUrl += "&filters=${URLEncoder.encode(idFilter)}"
            }
        }
        // isTabIdRequired is forwarded to the API source through HeaderDetails.
        val dataSourceRemote = API.newApiSource(headerDetails = HeaderDetails(isTabIdRequired = isTabIdRequired))
        when(val response = dataSourceRemote.get(url = selectedSiteUrl)) {
            is ResponseWrapper.Success -> {
                val siteList = arrayListOf<Site>()
                val jsonObject = JsonParser.parseString(response.body.string()).get("data").get("site")
                if (jsonObject.isJsonArray) {
                    val jsonArray = jsonObject.asJsonArray
                    for (jsonElement in jsonArray) {
                        var icon = ""
                        val siteId = jsonElement.get("id").asLong
                        val name = jsonElement.get("name").asString
                        // avatarUrl is optional, and a missing or null value leaves the icon as an
                        // empty string.
                        if (jsonElement.contains("avatarUrl") && !jsonElement["avatarUrl"].isJsonNull) {
                            icon = jsonElement.get("avatarUrl").asString
                        }

                        siteList.add(Site(siteId, name, icon_name = icon))
                    }
                }
                return ResponseWrapper.Success(siteList)
            }

            is ResponseWrapper.Error -> {
                return ResponseWrapper.Error(response.error)
            }

            is ResponseWrapper.Loading -> {
                return ResponseWrapper.Loading()
            }
        }
    }

    /**
     * POSTs jsonObject through the typed CustomButtonRequests interface and keeps a subset of the
     * returned workflow rules. A request error is reported as Success with an empty list, and a
     * null manager or interface gives Loading.
     */
    override suspend fun getAvailableButtons(jsonObject: JSONObject): ResponseWrapper<List<CustomButton>, Error> {
        val JSON = "application/json; charset=utf-8".toMediaType()
        val body = jsonObject.toString().toRequestBody(JSON)
        when(val response = fcNetworkManager?.connect(CustomButtonRequests::class.java)?.post(UrlBuilder.getAvailableButtons(),body)) {
            is ResultWrapper.Success -> {
                val workflowRules = response.body.result?.workflowRuleList
                val customButtons = arrayListOf<CustomButton>()
                if (workflowRules != null && workflowRules.isNotEmpty()) {
                    workflowRules.forEach {
                        // The branches are checked in order, and each rule is added at most once.
                        // A rule is kept if it is a create, update or other action. Otherwise it
                        // is kept if its config navigates to "form" or "summary" (case ignored, so
                        // "Summary" passes) or names an action type. Rules with none of these,
                        // including those with a null config, are dropped.
                        when {
                            it.isCreateRecord -> customButtons.add(it)
                            it.isUpdateRecord -> customButtons.add(it)
                            it.isOtherActions -> customButtons.add(it)
                            it.config != null -> {
                                    if (it.config?.navigateTo.equals("form", ignoreCase = true) || it.config?.navigateTo.equals("summary", ignoreCase = true) || it.config?.actionType.isNotNullOrEmpty()
                                        ) {
                                        customButtons.add(it)
                                    }
                            }
                        }
                    }
                }
                return ResponseWrapper.Success(customButtons)
            }
            is ResultWrapper.Error -> return ResponseWrapper.Success(emptyList())
            else -> return ResponseWrapper.Loading()
        }
    }


    /**
     * POSTs jsonObject with postJsonObject. The reply's 'result.replacedString' is itself JSON
     * text and is parsed a second time into Config. If Gson yields null for it, a default Config()
     * is returned instead.
     */
    override suspend fun replacePlaceHolders(jsonObject: JSONObject): ResponseWrapper<Config, Error> {
        val JSON = "application/json; charset=utf-8".toMediaType()
        val body = jsonObject.toString().toRequestBody(JSON)
        val dataSourceRemote = API.newApiSource()
        val url = UrlBuilder.postReplacePlaceHolders()
        when (val response = dataSourceRemote.postJsonObject(url_ = url, body = body)) {
            is ResponseWrapper.Success -> {
                val jsonObject1 = JsonParser.parseString(response.body.string())
                val config = jsonObject1.get("result").get("replacedString").asString
                val configInstance = Gson().fromJson(config, Config::class.java)
                return if (configInstance != null) ResponseWrapper.Success(configInstance) else ResponseWrapper.Success(
                    Config()
                )
            }

            is ResponseWrapper.Error -> {
                return ResponseWrapper.Error(response.error)
            }

            is ResponseWrapper.Loading -> {
                return ResponseWrapper.Loading()
            }
        }
    }

    override suspend fun getFailureReport(
        id: Long,
        moduleName: String
    ): ResponseWrapper<JsonElement, Error> {
        // For example, id 7 gives {"parent":{"operatorId":9,"value":["7"]}}. The filter is then
        // URL-encoded as UTF-8 and passed to the report URL for moduleName.
        val filter = """{"parent":{"operatorId":9,"value":["$id"]}}"""
        val encodedFilter = URLEncoder.encode(filter, "utf-8")
        val failureUrl = UrlBuilder.getFailureClassReport(moduleName, encodedFilter)
        if (!CyvalixUtil.getInstance().isOnline) {
            return ResponseWrapper.Error(Error(Type.DB_ERROR, "Network Unavailable"))
        } else {
            val dataSourceRemote = API.newApiSource()
            when (val response = dataSourceRemote.get(failureUrl)) {
                is ResponseWrapper.Success -> {
                    val jsonElement = JsonParser.parseString(response.body.string())
                    // getFailureReport2 is launched in a new IO scope and not awaited. The parsed
                    // element is returned at once, shared with that job, and any failure inside
                    // the job does not reach this caller.
                    CoroutineScope(Dispatchers.IO).launch {
                        getFailureReport2(jsonElement, moduleName = moduleName)
                    }

                    return ResponseWrapper.Success(jsonElement)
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

    /**
     * Fetches one failure class by id and returns the whole parsed reply without checking any
     * response code.
     */
    override suspend fun getFailureClass(id: Int): ResponseWrapper<JsonElement, Error> {
        if (!CyvalixUtil.getInstance().isOnline) {
            return ResponseWrapper.Error(Error(Type.DB_ERROR, "Network Unavailable"))
        } else {
            val dataSourceRemote = API.newApiSource()
            val failureUrl = UrlBuilder.getFailureClass(id = id)
            when (val response = dataSourceRemote.get(failureUrl)) {
                is ResponseWrapper.Success -> {
                    val jsonElement = JsonParser.parseString(response.body.string())
                    return ResponseWrapper.Success(jsonElement)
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

    /**
     * Sends an HTTP DELETE with a JSON body to the record's delete URL. Offline is reported as
     * NO_NETWORK.
     */
    suspend fun deleteRecord(
        moduleName: String,
        id: Int,
        payload: JSONObject
    ): ResponseWrapper<ResponseBody, Error> {

        val url = UrlBuilder.getDeleteUrl(moduleName, id)
        val body = payload.toString().toRequestBody("application/json; charset=utf-8".toMediaType())

        return if (!CyvalixUtil.getInstance().isOnline) {
            ResponseWrapper.Error(Error(Type.NO_NETWORK, "Network Unavailable"))
        } else {
            when (val response = API.newApiSource().delete(url,body)) {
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


    /**
     * Extracts the 'linkName' of both 'result.connectedApp' and 'result.connectedAppWidget'. Both
     * links are set only when every check passes for both objects; otherwise both stay null. For
     * example, if only connectedApp has a linkName, the result is ConnectedAppWidgetData(null,
     * null).
     */
    suspend fun getConnectedAppWidgetData(widgetId: String): ResponseWrapper<ConnectedAppWidgetData, Error> {
        val url = UrlBuilder.getConnectedAppWidgetDataUrl(widgetId)
        return when (val response = API.newApiSource().get(url)) {
            is ResponseWrapper.Success -> {
                val conectedAppWidgetData = JsonParser.parseString(response.body.string())
                var connectedAppLink: String? = null
                var connectedAppWidgetLink: String? = null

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
                    // The message is taken only when responseCode is 0 and 'result.response' is
                    // present. For example, {"responseCode":0,"result":{"response":"X"}} returns
                    // "X", while a responseCode of 1 falls through to the empty-string Success
                    // below.
                    if (result.isNotEmptyOrNull("responseCode") && result.getInt("responseCode")==0 && result.isNotEmptyOrNull("result")){
                        val res = result.get("result")
                        if (res.isNotEmptyOrNull("response")){
                            Log.d("Session","Session Active : ${res.get("response").asString}")
                            return ResponseWrapper.Success(res.get("response").asString)
                        }
                    }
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


    /**
     * Takes a Gson JsonObject rather than an org.json JSONObject. The reply is parsed into a
     * JsonElement before it is returned.
     */
    suspend fun createQuoteDownload(jsonObject: JsonObject): ResponseWrapper<JsonElement, Error> {
        val body = jsonObject.toString().toRequestBody("application/json; charset=utf-8".toMediaType())

        return if (!CyvalixUtil.getInstance().isOnline) {
            ResponseWrapper.Error(Error(Type.DB_ERROR, "Network Unavailable"))
        } else {
            when (val response = API.newApiSource().post(UrlBuilder.quoteDownloadCreate(),body)) {
                is ResponseWrapper.Success -> {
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

    /**
     * Fetches a record's top-level comments using the three-argument form of
     * UrlBuilder.getComments.
     */
    suspend fun getComments(
        notesName: String,
        id: String,
        parentModuleName: String
    ): ResponseWrapper<ResponseBody, Error> {
        return if (!CyvalixUtil.getInstance().isOnline) {
            ResponseWrapper.Error(Error(Type.DB_ERROR, "Network Unavailable"))
        } else {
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

    /**
     * Same as getComments, but passes parentNoteId, which defaults to -1L, to the four-argument
     * URL builder.
     */
    suspend fun getChildComments(
        notesName: String,
        id: String,
        parentModuleName: String,
        parentNoteId: Long = -1L
    ): ResponseWrapper<ResponseBody, Error> {
        return if (!CyvalixUtil.getInstance().isOnline) {
            ResponseWrapper.Error(Error(Type.DB_ERROR, "Network Unavailable"))
        } else {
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
