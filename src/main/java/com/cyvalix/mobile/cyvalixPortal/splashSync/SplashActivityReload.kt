package com.cyvalix.mobile.cyvalixPortal.splashSync

import androidx.work.WorkManager
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.mobile.facilio.fc_network_android.fcNetwork.FcNetworkManager

/**
 * Prepares the switch to the app type just set: the previous app's work and stored configuration
 * go, so that its details are fetched again for the new app.
 */
internal fun SplashActivity.reloadAppInBackground() {
    WorkManager.getInstance(this).apply {
        cancelAllWork()
        pruneWork()
    }
    val util = CyvalixUtil.getInstance()
    util.coreDb.clearAllTables()
    FcNetworkManager.getInstance().setAppType(util.portalAppType)
}
