/*
 * Generic calls on a caller-given path or full URL, resolved against the base URL fixed in
 * connect. Each returns ResultWrapper through ResultWrapperCallAdapterFactory and leaves the body
 * unparsed.
 */
package com.mobile.facilio.fc_network_android.fcNetwork

import com.mobile.facilio.fc_network_android.fcNetwork.model.Error
import com.mobile.facilio.fc_network_android.fcNetwork.model.ResultWrapper
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Url

/** Plain requests on any path; the body comes back unparsed. */
interface FcNetworkRequests {
    @GET
    suspend fun get(@Url url: String): ResultWrapper<ResponseBody, Error>

    @POST
    suspend fun post(@Url url: String, @Body body: RequestBody): ResultWrapper<ResponseBody, Error>

    @PATCH
    suspend fun patch(@Url url: String, @Body body: RequestBody): ResultWrapper<ResponseBody, Error>

    @HTTP(method = "DELETE", hasBody = true)
    suspend fun delete(@Url url: String, @Body body: RequestBody): ResultWrapper<ResponseBody, Error>
}
