/*
 * Extension properties that forward to OfflineUtil's getters, so callers can write
 * offlineUtil.offlineSupportDb and the like; each read calls the getter again rather than caching
 * its result.
 */
package com.cyvalix.mobile.cyvalixPortal.offlineSupport.util

import com.cyvalix.mobile.fc_offline_support_android.db.OfflineSupportDataBase
import com.mobile.facilio.facilio_offline.OfflineHelper
import com.mobile.facilio.facilio_offline.OfflineManager

// The callers read OfflineUtil's getters as properties.
val OfflineUtil.offlineSupportDb: OfflineSupportDataBase get() = getOfflineSupportDb()
val OfflineUtil.offlineHelper: OfflineHelper get() = getOfflineHelper()
val OfflineUtil.offlineManager: OfflineManager get() = getOfflineManager()
val OfflineUtil.preference: OfflinePreferenceHelper get() = getPreference()
