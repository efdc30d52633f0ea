package com.mobile.facilio.facilio_offline

import android.content.Context
import com.mobile.facilio.facilio_offline.OfflineDbConstants.ActionStatus
import com.mobile.facilio.facilio_offline.db.entities.ModuleRecord

/** Downloads records for offline use and replays the actions done offline, widget by widget. */
class OfflineManager(context: Context, private val supporter: BaseOfflineSupporter) {
    private val appContext = context.applicationContext
    private val helper = OfflineHelper(appContext)

    /** Stores the record and downloads every supported part of it. */
    suspend fun saveRecord(record: ModuleRecord) {
        updateLocalRecord(helper.addModuleRecord(record))
    }

    suspend fun updateLocalRecord(record: ModuleRecord) {
        supporter.getSupportedOfflineWidgets(record.moduleName).values.forEach { it.fetchRecord(appContext, record) }
    }

    /**
     * Replays pending and failed logs, oldest first. A log whose widget the module does not support
     * fails; once a SEQUENTIAL log of a record fails, the later ones of that record wait.
     */
    suspend fun syncAllActionLog() {
        val blocked = mutableSetOf<String>()
        helper.getPendingActionLogs().forEach { log ->
            val key = "${log.moduleName}-${log.recordId}"
            if (log.syncPattern == OfflineDbConstants.ActionSyncPattern.SEQUENTIAL && key in blocked) return@forEach
            helper.updateActionStatus(ActionStatus.SYNCING, log.addedTime, log.moduleName)
            val useCase = supporter.getSupportedOfflineWidgets(log.moduleName)[log.widgetName]
            val synced = useCase?.syncAction(appContext, log) ?: false
            helper.updateActionStatus(if (synced) ActionStatus.SYNC_SUCCESS else ActionStatus.SYNC_FAILED, log.addedTime, log.moduleName)
            if (!synced) blocked.add(key)
        }
    }
}
