package com.mobile.facilio.facilio_offline

import android.content.Context
import com.mobile.facilio.facilio_offline.OfflineDbConstants.ActionStatus
import com.mobile.facilio.facilio_offline.db.OfflineDataBase
import com.mobile.facilio.facilio_offline.db.entities.ModuleRecord
import com.mobile.facilio.facilio_offline.db.entities.OfflineActionLog
import com.mobile.facilio.facilio_offline.db.entities.OfflineModuleActionCount

/** Reads and writes the records kept offline and the action logs waiting to sync. */
class OfflineHelper(context: Context) {
    private val db = OfflineDataBase.getInstance(context)

    suspend fun getModuleRecord(moduleName: String, id: Long): ModuleRecord? = db.moduleRecordDao().get(moduleName, id)

    suspend fun getModuleRecords(moduleName: String, orgId: Long): List<ModuleRecord> = db.moduleRecordDao().getAll(moduleName, orgId)

    suspend fun getModuleRecordCount(moduleName: String, orgId: Long): Int = db.moduleRecordDao().count(moduleName, orgId)

    /** Stores the record; one stored before keeps its place and counts one more update. */
    suspend fun addModuleRecord(record: ModuleRecord): ModuleRecord {
        val old = db.moduleRecordDao().get(record.moduleName, record.id)
        val saved = if (old == null) record else record.copy(updateCount = old.updateCount + 1)
        db.moduleRecordDao().insert(saved)
        return saved
    }

    suspend fun deleteModuleRecord(moduleName: String, id: Long) = db.moduleRecordDao().delete(moduleName, id)

    suspend fun addOfflineActionLog(log: OfflineActionLog) = db.actionLogDao().insert(log)

    suspend fun getActionLog(logTime: Long): OfflineActionLog? = db.actionLogDao().get(logTime)

    suspend fun getActionLogs(moduleName: String): List<OfflineActionLog> = db.actionLogDao().getModuleLogs(moduleName)

    suspend fun getRecordLogs(moduleName: String, recordId: Long): List<OfflineActionLog> =
        db.actionLogDao().getRecordLogs(moduleName, recordId)

    suspend fun getPendingActionLogs(): List<OfflineActionLog> =
        db.actionLogDao().getByStatus(listOf(ActionStatus.PENDING, ActionStatus.SYNC_FAILED))

    /**
     * Sets the status of log logTime. Returns the module's counts (actions still pending or syncing,
     * synced, failed), or null when there is no such log.
     */
    suspend fun updateActionStatus(status: ActionStatus, logTime: Long, moduleName: String): OfflineModuleActionCount? {
        val dao = db.actionLogDao()
        dao.get(logTime) ?: return null
        dao.setStatus(logTime, status, System.currentTimeMillis())
        return OfflineModuleActionCount(
            moduleName,
            dao.count(moduleName, ActionStatus.PENDING) + dao.count(moduleName, ActionStatus.SYNCING),
            dao.count(moduleName, ActionStatus.SYNC_SUCCESS),
            dao.count(moduleName, ActionStatus.SYNC_FAILED)
        )
    }
}
