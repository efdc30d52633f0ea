package com.mobile.facilio.fc_network_android.fcNetwork.model

/** Outcome of a request made through FcNetworkManager. */
sealed class ResultWrapper<out T, out E> {
    data class Success<out T>(val body: T) : ResultWrapper<T, Nothing>()
    data class Error<out E>(val error: E) : ResultWrapper<Nothing, E>()
}
