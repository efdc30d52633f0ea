package com.mobile.facilio.fc_network_android.fcNetwork.model

/** A failed request: the server's or the transport's message and the HTTP code (-1 when none). */
data class Error(val message: String? = null, val code: Int = -1) {
    val errorMessage: String? get() = message
}
