package com.cyvalix.mobile.cyvalixPortal.splashSync.workers

import android.content.Context
import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.db.model.portalApps.PortalApps
import com.cyvalix.mobile.cyvalixPortal.data.AppRemoteDataSource
import com.mobile.facilio.fc_network_android.fcNetwork.model.ResultWrapper
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject

/** Stores the portal apps licensed to the org, with which comments can be shared. */
@HiltWorker
class PortalAppsWorker @AssistedInject constructor(@Assisted ctx: Context, @Assisted params: WorkerParameters) :
    CoroutineWorker(ctx, params) {

    override suspend fun doWork(): Result {
        if (!CyvalixUtil.getInstance().isOnline) return failure("Network Unavailable")
        return when (val apps = AppRemoteDataSource.getAppList()) {
            is ResultWrapper.Error -> failure(apps.error.message ?: "")
            is ResultWrapper.Success -> {
                val util = CyvalixUtil.getInstance()
                val dao = util.coreDb.portalAppsDao()
                dao.nukeTable()
                apps.body.forEach { dao.insert(PortalApps(it.id, it.linkName, it.name)) }
                util.preference.portalsAvailable = apps.body.isNotEmpty()
                Result.success()
            }
        }
    }
}
