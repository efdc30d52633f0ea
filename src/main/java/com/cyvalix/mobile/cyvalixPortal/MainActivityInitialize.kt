/*
 * When online and the OFFLINE_SUPPORT permission check passes, an offline sync runs first; the
 * module cache is then cleared in every case.
 */
package com.cyvalix.mobile.cyvalixPortal

import com.cyvalix.mobile.cyvalixPortal.module.ModuleUtil
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.util.OfflineUtil
import com.cyvalix.mobile.cyvalixPortal.util.CyvalixListUtil

internal suspend fun MainActivity.runInitialSync() {
    if (cyvalixUtil.isOnline() && CyvalixListUtil.checkPermission("OFFLINE_SUPPORT")) {
        OfflineUtil.getInstance().executeOfflineSync()
    }

    ModuleUtil.getInstance().clearModuleCache()

}
