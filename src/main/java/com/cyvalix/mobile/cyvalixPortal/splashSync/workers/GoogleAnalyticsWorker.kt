package com.cyvalix.mobile.cyvalixPortal.splashSync.workers

import android.content.Context
import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.google.firebase.analytics.FirebaseAnalytics
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject

/** Tags the analytics of this device with the signed-in user, org, app and role. */
@HiltWorker
class GoogleAnalyticsWorker @AssistedInject constructor(@Assisted ctx: Context, @Assisted params: WorkerParameters) :
    CoroutineWorker(ctx, params) {

    override suspend fun doWork(): Result {
        val util = CyvalixUtil.getInstance()
        FirebaseAnalytics.getInstance(applicationContext).apply {
            setUserId(util.preference.userID)
            setUserProperty("org", util.orgPreference.orgDomain)
            setUserProperty("portal_app", util.portalAppType)
            setUserProperty("role", util.preference.roleName)
        }
        return Result.success()
    }
}
