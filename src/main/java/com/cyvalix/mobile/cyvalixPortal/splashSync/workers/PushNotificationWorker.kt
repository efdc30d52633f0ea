package com.cyvalix.mobile.cyvalixPortal.splashSync.workers

import android.content.Context
import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.google.firebase.messaging.FirebaseMessaging
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import kotlinx.coroutines.tasks.await
import org.json.JSONObject

/** Registers this device's push token with the server so that the user's notifications reach it. */
@HiltWorker
class PushNotificationWorker @AssistedInject constructor(@Assisted ctx: Context, @Assisted params: WorkerParameters) :
    CoroutineWorker(ctx, params) {

    override suspend fun doWork(): Result {
        val tokens = CyvalixUtil.getInstance().tokenPreference
        // Without a token from Firebase (no Play services) the last one handed out stays the one to register.
        runCatching { FirebaseMessaging.getInstance().token.await() }.getOrNull()?.let { tokens.pushToken = it }
        if (tokens.pushToken.isEmpty()) return Result.success()
        val body = JSONObject().put("fcmToken", tokens.pushToken).put("deviceType", "android")
            .put("appVersion", CyvalixUtil.getInstance().appVersionName)
        return syncCall(portalPath("v2/userMobileSetting/updateFcmToken"), body.toString()) {}
    }
}
