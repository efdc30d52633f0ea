package com.mobile.facilio.fc_network_android.fcNetwork.model

import com.google.gson.Gson

/**
 * A failed request: the server's or the transport's message, the HTTP code (-1 when none) and the failed request's
 * body (null when none).
 */
data class Error(val message: String? = null, val code: Int = -1, val body: String? = null) {
    val errorMessage: String? get() = message
    /** The structured reason in a failed request's JSON body ("errorData"), as Gson reads it; null when none. */
    val errorData: Any?
        get() = runCatching { (Gson().fromJson(body, Map::class.java) as Map<*, *>?)?.get("errorData") }.getOrNull()
}
