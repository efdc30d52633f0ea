package com.cyvalix.mobile.cyvalixPortal.formactivity.inventoryRequest.data

import com.mobile.facilio.fc_network_android.fcNetwork.model.Error
import com.mobile.facilio.fc_network_android.fcNetwork.model.ResultWrapper
import retrofit2.http.GET
import retrofit2.http.Url

/** The stock of an item or tool type in a store room (v3 unrelated list, data.item / data.tool). */
interface AvailableQuantityRequest {
    @GET
    suspend fun get(@Url url: String): ResultWrapper<AvailableQuantityResponse, Error>
}

data class AvailableQuantityResponse(val data: ListData = ListData())
