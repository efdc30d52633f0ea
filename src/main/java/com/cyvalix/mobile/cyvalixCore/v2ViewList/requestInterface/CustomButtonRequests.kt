/*
 * Retrofit call that POSTs a body to a full URL chosen per call, typed as a ResultWrapper of
 * CustomButtonResponse or Error.
 */
package com.cyvalix.mobile.cyvalixCore.v2ViewList.requestInterface

import com.cyvalix.mobile.cyvalixCore.model.CustomButtonResponse
import com.mobile.facilio.fc_network_android.fcNetwork.model.Error
import com.mobile.facilio.fc_network_android.fcNetwork.model.ResultWrapper
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

/** The custom buttons available on a record. */
interface CustomButtonRequests {
    @POST
    suspend fun post(@Url url: String, @Body body: RequestBody): ResultWrapper<CustomButtonResponse, Error>
}
