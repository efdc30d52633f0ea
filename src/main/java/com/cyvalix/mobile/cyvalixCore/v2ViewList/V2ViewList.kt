package com.cyvalix.mobile.cyvalixCore.v2ViewList

import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalixCore.api.API
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.model.Error
import com.cyvalix.mobile.cyvalixCore.model.MetaFields
import com.cyvalix.mobile.cyvalixCore.util.UrlBuilder
import com.cyvalix.mobile.cyvalixCore.v3.model.DefaultListAndSummary
import com.cyvalix.mobile.cyvalixCore.v3.model.V3SupportData
import com.cyvalix.mobile.cyvalixCore.v3.model.V3UnrelatedList
import okhttp3.ResponseBody
import org.json.JSONObject

/** The list screens' calls to the server, made through DataSourceRemote. */
object V2ViewList {

    /** The record of moduleName (or the asset or space) whose QR code holds qrValue. */
    suspend fun getResourceScanResults(
        qrValue: String,
        moduleName: String,
        filters: List<MetaFields> = emptyList()
    ): ResponseWrapper<ResponseBody, Error> =
        DataSourceRemote.getResourceScanResults(qrValue, moduleName, filters)

    suspend fun addUpdateInventory(jsonObject: JSONObject, key: String) =
        DataSourceRemote.addUpdateInventory(jsonObject, key)

    suspend fun getStores(siteId: Long) = DataSourceRemote.getStores(siteId)

    suspend fun getResources(id: Long, resourceType: Int) = DataSourceRemote.getResources(id, resourceType)

    /**
     * A page of items or tools to add to a work order, as apiType says: the v3 list of records not
     * yet related to the parent (unrelatedList), the module's v3 list, or (V2_LIST) its v2 list.
     * The entries of supportData.search go along as query parameters.
     */
    suspend fun getInventoryData(
        unrelatedList: V3UnrelatedList?,
        defaultListAndSummary: DefaultListAndSummary?,
        supportData: V3SupportData,
        apiType: Constants.ApiType
    ): ResponseWrapper<ResponseBody, Error> {
        supportData.search?.forEach { (key, value) -> supportData.queryParams[key] = value.toString() }
        return when (apiType) {
            Constants.ApiType.UNRELATED_LIST -> API.newApiSource().get(UrlBuilder.getV3UnRelatedListUrl(unrelatedList!!, supportData))
            Constants.ApiType.V2_LIST -> DataSourceRemote.getInventoryData(defaultListAndSummary!!, supportData)
            else -> API.newApiSource().get(UrlBuilder.getV3TrailingUrl(CyvalixUtil.getInstance().portalAppType,
                supportData.viewName.orEmpty(), defaultListAndSummary!!.moduleName, supportData.page, supportData.perPage,
                filters = supportData.filterFields, queryParams = supportData.queryParams))
        }
    }
}
