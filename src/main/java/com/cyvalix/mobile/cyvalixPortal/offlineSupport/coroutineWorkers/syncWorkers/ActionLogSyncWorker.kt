package com.cyvalix.mobile.cyvalixPortal.offlineSupport.coroutineWorkers.syncWorkers

import android.content.Context
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.AppOfflineSupporter
import com.mobile.facilio.facilio_offline.OfflineDbConstants.ActionStatus
import com.mobile.facilio.facilio_offline.OfflineDbConstants.ActionSyncPattern
import com.mobile.facilio.facilio_offline.db.entities.OfflineActionLog

/**
 * Sends one action done offline (the log "logTime" of "moduleName") through its widget's use case.
 * A SEQUENTIAL action waits, still pending, while an earlier action of its record has not synced.
 */
class ActionLogSyncWorker(context: Context, params: WorkerParameters) : BaseSyncActionWorker(context, params) {

    override suspend fun doWork(): Result {
        val log = offlineHelper.getActionLog(logPrimaryKey) ?: return Result.success()
        if (log.status == ActionStatus.SYNC_SUCCESS || isWaiting(log)) return Result.success()
        startForegroundInfo(log.displayMessage)
        val synced = runCatching {
            AppOfflineSupporter().getSupportedOfflineWidgets(moduleName)[log.widgetName]?.syncAction(ctx, log)
        }.getOrNull() == true
        return if (synced) getSyncSuccessResult(log.displayMessage)
        else getSyncFailureResult(log.displayMessage, workDataOf("logTime" to logPrimaryKey, "moduleName" to moduleName))
    }

    private suspend fun isWaiting(log: OfflineActionLog) = log.syncPattern == ActionSyncPattern.SEQUENTIAL &&
        offlineHelper.getRecordLogs(log.moduleName, log.recordId).any { it.addedTime < log.addedTime && it.status != ActionStatus.SYNC_SUCCESS }
}
