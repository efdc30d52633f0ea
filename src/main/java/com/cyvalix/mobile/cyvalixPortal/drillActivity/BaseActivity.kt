package com.cyvalix.mobile.cyvalixPortal.drillActivity

import android.app.AlertDialog
import com.cyvalix.mobile.cyvalixCore.api.API
import com.cyvalix.mobile.cyvalixCore.util.UrlBuilder
import com.cyvalix.mobile.cyvalixPortal.R
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * Base of the drill-down screen: tells the user why it cannot go on
 * (closing the screen when asked) and marks the notification it was opened from as seen.
 */
abstract class BaseActivity : com.cyvalix.mobile.cyvalixCore.base.BaseActivity() {

    fun showAlertDialog(message: String, cancelable: Boolean = true, closeCurrentActivity: Boolean = false) {
        if (isFinishing) return
        AlertDialog.Builder(this, R.style.customAlertTheme)
            .setMessage(message)
            .setCancelable(cancelable)
            .setPositiveButton(R.string.ok) { dialog, _ ->
                dialog.dismiss()
                if (closeCurrentActivity) finish()
            }.show()
    }

    /** Marks the notification as seen on the server; a failure leaves it unseen. */
    suspend fun loadNotification(notificationId: Long) {
        val body = JSONObject().put("ids", JSONArray().put(notificationId)).toString()
        API.newApiSource().post(UrlBuilder.updateSeenUrl(), body.toRequestBody("application/json".toMediaType()))
    }
}
