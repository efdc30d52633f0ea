package com.mobile.facilio.facilio_offline

import android.content.Context
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.workDataOf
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
     * Hands each pending or failed log, oldest first, to the app's sync worker, which sends it and
     * sets its status. A record's logs run one after another (one work chain per record), so a
     * SEQUENTIAL log can wait for the earlier ones of its record.
     */
    suspend fun syncAllActionLog() {
        val workManager = WorkManager.getInstance(appContext)
        helper.getPendingActionLogs().forEach { log ->
            val input = workDataOf("logTime" to log.addedTime, "moduleName" to log.moduleName, "tabId" to log.tabId)
            workManager.enqueueUniqueWork(
                "Sync ${log.moduleName}-${log.recordId}", ExistingWorkPolicy.APPEND_OR_REPLACE,
                OneTimeWorkRequest.Builder(supporter.syncActionWorker).setInputData(input).build()
            )
        }
    }
}
