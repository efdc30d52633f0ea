package com.cyvalix.mobile.cyvalixCore.v2ViewList

import com.cyvalix.mobile.cyvalixCore.R
import com.cyvalix.mobile.cyvalixCore.api.API
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.model.Error
import com.cyvalix.mobile.cyvalixCore.model.MetaFields
import com.cyvalix.mobile.cyvalixCore.model.ResourceResult
import com.cyvalix.mobile.cyvalixCore.model.SpaceAssetResult
import com.cyvalix.mobile.cyvalixCore.model.Type
import com.cyvalix.mobile.cyvalixCore.requestInterface.SpaceAssetRequests
import com.cyvalix.mobile.cyvalixCore.util.FilterFieldUtil
import com.cyvalix.mobile.cyvalixCore.util.UrlBuilder
import com.cyvalix.mobile.cyvalixCore.v3.model.DefaultListAndSummary
import com.cyvalix.mobile.cyvalixCore.v3.model.V3SupportData
import com.mobile.facilio.fc_network_android.fcNetwork.FcNetworkManager
import com.mobile.facilio.fc_network_android.fcNetwork.model.ResultWrapper
import java.net.URLEncoder
import okhttp3.ResponseBody

// Remote calls that fetch stores, resources and inventory data from the network.
object DataSourceRemote : IDataSource {

    /**
     * Read once when the object is first used; it may be null, so each use goes through a safe
     * call.
     */
    private val fcNetworkManager = FcNetworkManager.getInstance()

    suspend fun getStores(siteId: Long): ResponseWrapper<ResponseBody, Error> {
        val apiSource = API.newApiSource()
        val url = UrlBuilder.getStoresUrl(siteId)
        // Each case is rebuilt rather than returned as is, so callers only see Success, Error or
        // Loading from this object.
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

    suspend fun getResources(id: Long, resourceType: Int): ResponseWrapper<ResourceResult, Error> {
        val url = UrlBuilder.getResourcesUrl(id, resourceType)
        // A missing network manager or request interface ends up as Loading
        return when (val response = fcNetworkManager?.connect(SpaceAssetRequests::class.java)?.get(url = url)) {
            is ResultWrapper.Success -> {
                // A null result becomes an empty ResourceResult, so Success never carries null.
                ResponseWrapper.Success((response.body as SpaceAssetResult).result ?: ResourceResult())
            }
            is ResultWrapper.Error -> {
                // Network failures are reported as API errors carrying only the message text.
                val err = Error(Type.API, (response.error.message).toString())
                ResponseWrapper.Error(err)
            }
            else -> {
                ResponseWrapper.Loading()
            }
        }
    }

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
     * Defaults ask for the first page with no search text.
     */
    suspend fun getInventoryTool(filterFields: List<MetaFields>, searchQuery: String = "", pageNo: Int = 1): ResponseWrapper<ResponseBody, Error> {
        val baseUrl = UrlBuilder.getInventoryToolsUrl(searchQuery, pageNo)
        val strFilter = FilterFieldUtil.constructFilterParams(filterFields)
        // Filters and includeParentFilter are added only when at least one filter field is given.
        // The filter string is URL-encoded so it fits inside one query parameter. The leading "&"
        // assumes baseUrl already has a query string.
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
        // Only this method checks connectivity first. When offline it returns an Error with the
        // no_network text and makes no request.
        if (!CyvalixUtil.getInstance().isOnline) {
            // The error type is DB_ERROR even though the cause is a missing network.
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
}
