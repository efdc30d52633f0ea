/*
 * Retrofit endpoint that posts a caller-built body to a caller-given URL and reads the answer as
 * nested data classes. Every level has a default, so building one without arguments gives an empty
 * line list rather than null.
 */
package com.cyvalix.mobile.cyvalixPortal.formactivity.inventoryRequest.data

import com.mobile.facilio.fc_network_android.fcNetwork.model.Error
import com.mobile.facilio.fc_network_android.fcNetwork.model.ResultWrapper
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

/** Converts a work order's plans into inventory request lines (data.inventoryrequest.inventoryrequestlineitems). */
interface InventoryReqLineItemsRequest {
    @POST
    suspend fun post(@Url url: String, @Body body: RequestBody): ResultWrapper<InvReqLineItemsResponse, Error>
}

data class InvReqLineItemsResponse(val data: InvReqLineItemsData = InvReqLineItemsData())

data class InvReqLineItemsData(val inventoryrequest: InvReqLineItemsRecord = InvReqLineItemsRecord())

data class InvReqLineItemsRecord(val inventoryrequestlineitems: ArrayList<InvReqLineItems> = arrayListOf())
