package com.cyvalix.mobile.cyvalixPortal.offlineSupport.data.model

import com.mobile.facilio.facilio_offline.db.entities.OfflineActionLog

/** One offline action as the log list shows it: what was done to which record, and its sync state. */
data class OfflineLogItem(
    var moduleName: String = "",
    var recordId: Long = -1,
    var message: String = "",
    var status: String = "",
    var time: Long = 0,
) {
    fun parser(log: OfflineActionLog) = OfflineLogItem(log.moduleName, log.recordId, log.displayMessage, log.status.name, log.addedTime)
}
