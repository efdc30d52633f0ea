/*
 * Performs the two network calls behind the inventory request bottom sheet through one shared
 * FcNetworkManager. Line items are posted as a JSON body and unwrapped from the nested
 * inventoryrequest response. Available quantities come from a GET on a V3 unrelated-list URL built
 * from the list and support data. A failure becomes null for line items and an empty ListData for
 * quantities.
 */
package com.cyvalix.mobile.cyvalixPortal.formactivity.inventoryRequest

import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.util.UrlBuilder
import com.cyvalix.mobile.cyvalixCore.v3.model.V3SupportData
import com.cyvalix.mobile.cyvalixCore.v3.model.V3UnrelatedList
import com.cyvalix.mobile.cyvalixPortal.formactivity.inventoryRequest.data.AvailableQuantityRequest
import com.cyvalix.mobile.cyvalixPortal.formactivity.inventoryRequest.data.InvReqLineItems
import com.cyvalix.mobile.cyvalixPortal.formactivity.inventoryRequest.data.InventoryReqLineItemsRequest
import com.cyvalix.mobile.cyvalixPortal.formactivity.inventoryRequest.data.ListData
import com.mobile.facilio.fc_network_android.fcNetwork.FcNetworkManager
import com.mobile.facilio.fc_network_android.fcNetwork.model.ResultWrapper

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONObject

object InventoryRequestDataSource {

    /**
     * This is resolved once, when the object is first used. It may be null, and each call then
     * treats the request as failed.
     */
    private val fcNetworkManager = FcNetworkManager.getInstance()

    /**
     * The JSON object is serialized and sent as a UTF-8 JSON body. The method returns null when
     * offline, when no request can be created, or on any non-Success result.
     */
    suspend fun getInvReqLineItemsData(jsonObject: JSONObject): ArrayList<InvReqLineItems>? {
        val mediaType = "application/json; charset=utf-8".toMediaType()
        val requestBody: RequestBody = jsonObject.toString().toRequestBody(mediaType)

        // Only this call checks connectivity first; getAvailableQuantity goes straight to the
        // network.
        if (CyvalixUtil.getInstance().isOnline) {
            val request = fcNetworkManager?.connect(null, InventoryReqLineItemsRequest::class.java)
            request?.let {
                val response =
                    request.post(UrlBuilder.getInvReqLineItems(), requestBody)
                if (response is ResultWrapper.Success) {
                    return response.body.data.inventoryrequest.inventoryrequestlineitems
                } else {
                    return null
                }

            } ?: kotlin.run {
                return null
            }
        } else {
            return null
        }
    }

    suspend fun getAvailableQuantity(
        v3UnrelatedList: V3UnrelatedList,
        supportData: V3SupportData
    ): ListData {
        // A null manager or request returns an empty ListData instead of null, so this method
        // never returns null.
        val request = fcNetworkManager?.connect(null, AvailableQuantityRequest::class.java) ?: return ListData()

        val response =
            request.get(UrlBuilder.getV3UnRelatedListUrl(v3UnrelatedList, supportData))
        if (response is ResultWrapper.Success) {
            return response.body.data
        } else {
            return ListData()
        }

    }

}
