package com.cyvalix.mobile.cyvalixPortal.splashSync.workers

import android.content.Context
import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixPortal.AppConstants
import com.cyvalix.mobile.facilioutil.utilities.getObject
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject

/** Stores the features the org's licence grants (CyvalixUtil.checkPermission reads them). */
@HiltWorker
class LicenseWorker @AssistedInject constructor(@Assisted ctx: Context, @Assisted params: WorkerParameters) :
    CoroutineWorker(ctx, params) {

    override suspend fun doWork(): Result = syncCall(AppConstants.licenseURL) { json ->
        val features = json.getObject("result").getObject("features")
        CyvalixUtil.getInstance().preference.features = features.entrySet()
            .filter { it.value.isJsonPrimitive && it.value.asBoolean }
            .joinToString(",") { it.key }
    }
}
