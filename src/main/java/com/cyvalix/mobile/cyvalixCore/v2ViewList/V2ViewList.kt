package com.cyvalix.mobile.cyvalixCore.v2ViewList

import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.model.Error
import com.cyvalix.mobile.cyvalixCore.model.MetaFields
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
}
