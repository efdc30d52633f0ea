package com.cyvalix.mobile.cyvalixPortal.drillActivity

import com.cyvalix.mobile.cyvalixCore.api.API
import com.cyvalix.mobile.cyvalixCore.util.UrlBuilder
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * Base of the drill-down screen: marks the notification it was opened from as seen.
 */
abstract class BaseActivity : com.cyvalix.mobile.cyvalixCore.base.BaseActivity() {

    /** Marks the notification as seen on the server; a failure leaves it unseen. */
    suspend fun loadNotification(notificationId: Long) {
        val body = JSONObject().put("ids", JSONArray().put(notificationId)).toString()
        API.newApiSource().post(UrlBuilder.updateSeenUrl(), body.toRequestBody("application/json".toMediaType()))
    }
}
