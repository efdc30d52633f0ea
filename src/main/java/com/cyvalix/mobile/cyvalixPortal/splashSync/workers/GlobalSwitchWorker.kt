package com.cyvalix.mobile.cyvalixPortal.splashSync.workers

import android.content.Context
import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.facilioutil.utilities.getJsonArray
import com.cyvalix.mobile.facilioutil.utilities.getObject
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject

/** Stores the org's switch variables (the global site / scope switch). */
@HiltWorker
class GlobalSwitchWorker @AssistedInject constructor(@Assisted ctx: Context, @Assisted params: WorkerParameters) :
    CoroutineWorker(ctx, params) {

    override suspend fun doWork(): Result = syncCall(portalPath("v3/switchVariable/getSwitchVariable?force=true")) { json ->
        CyvalixUtil.getInstance().globalSwitchPreference.switchValues =
            json.getObject("data").getJsonArray("switchVariables").toString()
    }
}
