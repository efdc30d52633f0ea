package com.cyvalix.mobile.cyvalixCore.v2ViewList

import com.cyvalix.mobile.cyvalixCore.api.API
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.auth.model.HeaderDetails
import com.cyvalix.mobile.cyvalixCore.auth.model.Site
import com.cyvalix.mobile.cyvalixCore.model.Config
import com.cyvalix.mobile.cyvalixCore.model.CustomButton
import com.cyvalix.mobile.cyvalixCore.model.Error
import com.cyvalix.mobile.cyvalixCore.model.Type
import com.cyvalix.mobile.cyvalixCore.util.UrlBuilder
import com.cyvalix.mobile.cyvalixCore.v2ViewList.requestInterface.CustomButtonRequests
import com.cyvalix.mobile.facilioutil.utilities.get
import com.cyvalix.mobile.facilioutil.utilities.contains
import com.cyvalix.mobile.facilioutil.utilities.isNotNullOrEmpty
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.mobile.facilio.fc_network_android.fcNetwork.FcNetworkManager
import com.mobile.facilio.fc_network_android.fcNetwork.model.ResultWrapper
import java.net.URLEncoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

object DataSourceRemote: IDataSource {
    private val fcNetworkManager = FcNetworkManager.getInstance()

    override suspend fun selectedSiteResult(
        id: Long?,
        filter: String,
        isTabIdRequired: Boolean,
    ): ResponseWrapper<List<Site>, Error> {
        var selectedSiteUrl = UrlBuilder.getSelectSiteUrl()
        // A non-empty filter takes precedence over the id. If the filter is empty and the id is
        // null or not positive, the request goes out with no filter.
        when {
            // The filter is appended with "&", so the base URL must already carry a query string.
            filter.isNotEmpty() -> selectedSiteUrl += "&filters=${URLEncoder.encode(filter)}"
            id != null && id > 0L -> {
                // For example, id 42 gives {"id":{"operatorId":5,"value":["42"]}}, with the id
                // sent as a string inside the list.
                val idFilter = """{"id":{"operatorId":5,"value":["$id"]}}"""
                selectedSiteUrl += "&filters=${URLEncoder.encode(idFilter)}"
            }
        }
        val dataSourceRemote = API.newApiSource(headerDetails = HeaderDetails(isTabIdRequired = isTabIdRequired))
        when(val response = dataSourceRemote.get(url = selectedSiteUrl)) {
            is ResponseWrapper.Success -> {
                val siteList = arrayListOf<Site>()
                val jsonObject = JsonParser.parseString(response.body.string()).get("data").get("site")
                // If "site" is not an array, the call still succeeds, with an empty list.
                if (jsonObject.isJsonArray) {
                    val jsonArray = jsonObject.asJsonArray
                    for (jsonElement in jsonArray) {
                        var icon = ""
                        val siteId = jsonElement.get("id").asLong
                        val name = jsonElement.get("name").asString
                        // avatarUrl is optional, and a missing value leaves the icon as an empty
                        // string.
                        if (jsonElement.contains("avatarUrl")) {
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

    override suspend fun getAvailableButtons(jsonObject: JSONObject): ResponseWrapper<List<CustomButton>, Error> {
        val JSON = "application/json; charset=utf-8".toMediaType()
        val body = jsonObject.toString().toRequestBody(JSON)
        // A null network manager leaves the response null, so the call falls to the else branch
        // and reports Loading.
        when(val response = fcNetworkManager?.connect(service = CustomButtonRequests::class.java)?.post(UrlBuilder.getAvailableButtons(),body)) {
            is ResultWrapper.Success -> {
                val workflowRules = response.body.result?.workflowRuleList
                val customButtons = arrayListOf<CustomButton>()
                if (workflowRules != null && workflowRules.isNotEmpty()) {
                    workflowRules.forEach {
                        // The first matching branch wins, so each rule is added at most once. A
                        // rule with no action flag and no config is dropped.
                        when {
                            it.isCreateRecord -> customButtons.add(it)
                            it.isUpdateRecord -> customButtons.add(it)
                            it.isOtherActions -> customButtons.add(it)
                            it.config != null -> {
                                    // A config-only rule is kept when navigateTo is "form" or
                                    // "summary" (case ignored) or when actionType is non-empty.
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


    override suspend fun replacePlaceHolders(jsonObject: JSONObject): ResponseWrapper<Config, Error> {
        val JSON = "application/json; charset=utf-8".toMediaType()
        val body = jsonObject.toString().toRequestBody(JSON)
        val dataSourceRemote = API.newApiSource()
        val url = UrlBuilder.postReplacePlaceHolders()
        when (val response = dataSourceRemote.postJsonObject(url_ = url, body = body)) {
            is ResponseWrapper.Success -> {
                val jsonObject1 = JsonParser.parseString(response.body.string())
                val config = jsonObject1.get("result").get("replacedString").asString
                // Gson returns null for empty input, which falls back to a default Config instead
                // of failing.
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
        // For example, id 7 gives {"parent":{"operatorId":9,"value":["7"]}}, URL-encoded as UTF-8
        // before it goes into the URL.
        val filter = """{"parent":{"operatorId":9,"value":["$id"]}}"""
        val encodedFilter = URLEncoder.encode(filter, "utf-8")
        val failureUrl = UrlBuilder.getFailureClassReport(moduleName, encodedFilter)
        // When offline, this returns an error without making any request.
        if (!CyvalixUtil.getInstance().isOnline) {
            return ResponseWrapper.Error(Error(Type.DB_ERROR, "Network Unavailable"))
        } else {
            val dataSourceRemote = API.newApiSource()
            when (val response = dataSourceRemote.get(failureUrl)) {
                is ResponseWrapper.Success -> {
                    val jsonElement = JsonParser.parseString(response.body.string())
                    // This runs in its own scope, not the caller's. The result below is returned
                    // without waiting for it, and cancelling the caller does not cancel it.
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

    override suspend fun getFailureClass(id: Int): ResponseWrapper<JsonElement, Error> {
        // When offline, this returns an error without making any request.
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
}
