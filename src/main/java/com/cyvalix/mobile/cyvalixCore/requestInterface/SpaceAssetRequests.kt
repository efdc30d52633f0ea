/*
 * Retrofit interface that fetches a space's or asset's details, wrapped as a SpaceAssetResult or
 * an Error.
 */
package com.cyvalix.mobile.cyvalixCore.requestInterface

import com.cyvalix.mobile.cyvalixCore.model.SpaceAssetResult
import com.mobile.facilio.fc_network_android.fcNetwork.model.Error
import com.mobile.facilio.fc_network_android.fcNetwork.model.ResultWrapper
import retrofit2.http.GET
import retrofit2.http.Url

/** Space and asset details (basespaces/{id}, assets/{id}). */
interface SpaceAssetRequests {
    /**
     * No fixed path: the caller passes the whole URL.
     */
    @GET
    suspend fun get(@Url url: String): ResultWrapper<SpaceAssetResult, Error>
}
