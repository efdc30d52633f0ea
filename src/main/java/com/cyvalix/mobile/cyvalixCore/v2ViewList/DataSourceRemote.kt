package com.cyvalix.mobile.cyvalixCore.v2ViewList

import com.cyvalix.mobile.cyvalixCore.api.API
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.db.model.ModuleMapper
import com.cyvalix.mobile.cyvalixCore.db.model.baseModel.View
import com.cyvalix.mobile.cyvalixCore.db.model.baseModel.ViewGroup
import com.cyvalix.mobile.cyvalixCore.db.model.baseModel.ViewWithViewGroup
import com.cyvalix.mobile.cyvalixCore.db.util.BaseModuleUtil
import com.cyvalix.mobile.cyvalixCore.model.Type
import com.cyvalix.mobile.cyvalixCore.util.UrlBuilder
import com.cyvalix.mobile.facilioutil.utilities.get
import com.cyvalix.mobile.facilioutil.utilities.isNotEmptyOrNull
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.mobile.facilio.fc_network_android.fcNetwork.FcNetworkManager
import okhttp3.ResponseBody

/**
 * Serves view lists from the server. getData stores the parsed groups and views locally and
 * returns them read back from the local store.
 */
object DataSourceRemote : IDataSource {
    private val fcNetworkManager: FcNetworkManager = FcNetworkManager.getInstance()
    override suspend fun getData(
        module: String,
        moduleMapper: ModuleMapper?
    ): ResponseWrapper<out List<ViewWithViewGroup>, com.cyvalix.mobile.cyvalixCore.model.Error> {
        // When offline, an error is returned at once and no request is made.
        if (!CyvalixUtil.getInstance().isOnline) {
            return ResponseWrapper.Error(
                com.cyvalix.mobile.cyvalixCore.model.Error(
                    Type.DB_ERROR,
                    "Network Unavailable"
                )
            )
        }

        val url = UrlBuilder.viewListUrl(module)
        when (val response = API.newApiSource().getG(url)) {
            is ResponseWrapper.Success -> {
                // string() reads the whole okhttp body, which can be consumed only once.
                val mJsonResponse = JsonParser.parseString(response.body.string())
                val responseCode = mJsonResponse.get("responseCode").asInt
                // A responseCode of 0 marks success. Any other code is reported as an API error
                // carrying the server's "message" text.
                if (responseCode == 0) {
                    val viewsArrayElement =
                        mJsonResponse.get("result").get("views")
                    val listViewGroupToAdd = ArrayList<ViewGroup>()
                    val listViewToAdd = ArrayList<View>()
                        if (viewsArrayElement.isJsonArray) {
                            val viewsArray = viewsArrayElement.asJsonArray

                            for (viewGroupElement in viewsArray) {
                                val id: Long = viewGroupElement.get("id").asLong
                                val sequenceNumber: Long = viewGroupElement.get("sequenceNumber").asLong
                                val name: String = viewGroupElement.get("name").asString
                                val displayName: String =
                                    viewGroupElement.get("displayName").asString
                                // The last argument joins a fixed prefix with the mapper id, e.g.
                                // id 7 gives "ViewGroup7". Views use "View7" the same way.
                                val viewGroup = BaseModuleUtil.getViewGroupData(
                                    id,
                                    sequenceNumber,
                                    module,
                                    name,
                                    displayName,
                                    "ViewGroup"+moduleMapper?.id
                                ) as ViewGroup
                                listViewGroupToAdd.add(viewGroup)

                                // Nested views are read only when the group has a non-empty
                                // "views" entry. Groups without one are still kept.
                                if (viewGroupElement.isNotEmptyOrNull("views")) {
                                    val viewArray = viewGroupElement.get("views").asJsonArray
                                    if (viewArray.isJsonArray) {
                                        val viewArray = viewArray.asJsonArray
                                        for (view in viewArray) {
                                            // groupId is taken from each view's own entry, not
                                            // from the id of the group element enclosing it.
                                            val id = view.get("id").asLong
                                            val groupId = view.get("groupId").asLong
                                            val name = view.get("name").asString
                                            val displayName = view.get("displayName").asString
                                            // Every view is stored with 0 in this position,
                                            // whatever order the server sends.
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
                    // Groups are saved before views. When "views" is not an array, both lists are
                    // empty and are still saved.
                    DataSourceLocal.saveGroupViewData(listViewGroupToAdd, moduleMapper)
                    DataSourceLocal.saveViewData(listViewToAdd, moduleMapper)

                    // moduleMapper must be non-null here. A null throws only after both saves have
                    // run, and the result is the stored views rather than the parsed lists.
                    val data = DataSourceLocal.getViews(moduleMapper!!).toMutableList()

                    return ResponseWrapper.Success(data)
                } else {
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
                // Any wrapper state other than Success or Error is passed on as Loading.
                return ResponseWrapper.Loading()
            }
        }
    }

    /**
     * The body is returned unparsed, so the caller reads it.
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
     * The body is passed through unchanged. Non-success states map the same way as in getData.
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
     * Same pass-through as getAttachmentData, but with the task attachments URL.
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
     * Returns the "users" array from the response. The cast throws if that entry is not a JSON
     * array.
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
                    // The whole body is read into a string before parsing, which consumes it.
                    val jsonResponse = JsonParser.parseString(data.string())
                    val userArray = jsonResponse.get("users")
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



}
