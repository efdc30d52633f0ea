/*
 * Data-access interfaces for the offline database, one per table or group of related tables. Every
 * insert uses REPLACE, so writing a row whose primary key already exists overwrites it instead of
 * failing. That makes the insert calls work as upserts keyed by each entity's primary key. Most
 * queries select by module name together with a record id or an org id. All calls are suspend
 * functions except observeModule, which returns LiveData that Room refreshes when the table
 * changes.
 */
package com.cyvalix.mobile.fc_offline_support_android.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.cyvalix.mobile.fc_offline_support_android.db.entities.AutoResolveState
import com.cyvalix.mobile.fc_offline_support_android.db.entities.FetchLog
import com.cyvalix.mobile.fc_offline_support_android.db.entities.ModuleItem
import com.cyvalix.mobile.fc_offline_support_android.db.entities.ModuleState
import com.cyvalix.mobile.fc_offline_support_android.db.entities.OfflineAttachment
import com.cyvalix.mobile.fc_offline_support_android.db.entities.SummaryResponse
import com.cyvalix.mobile.fc_offline_support_android.db.entities.TaskItem
import com.cyvalix.mobile.fc_offline_support_android.db.entities.TaskSectionItem
import com.cyvalix.mobile.fc_offline_support_android.db.entities.UpdateOfflineRecord

/**
 * Rows are keyed by uniqueValue, so logging the same work name again replaces the earlier row.
 */
@Dao
interface FetchLogDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(log: FetchLog)

    /**
     * Once the row is removed, getModuleRecord no longer returns that download.
     */
    @Query("DELETE FROM FetchLog WHERE uniqueValue = :uniqueValue")
    suspend fun deleteLog(uniqueValue: String)

    /** Downloads that did not finish; the start of the main screen runs them again. */
    @Query("SELECT * FROM FetchLog")
    suspend fun getModuleRecord(): List<FetchLog>
}

/**
 * Summaries are keyed by module name and id, so saving a record again replaces its earlier
 * summary.
 */
@Dao
interface SummaryDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(summary: SummaryResponse)

    /**
     * Because of that key, the list holds at most one row.
     */
    @Query("SELECT * FROM SummaryResponse WHERE moduleName = :moduleName AND id = :id")
    suspend fun getRecord(moduleName: String, id: Long): List<SummaryResponse>

    /**
     * FcViewFolderVM.getViews uses the size of this list as the count on the offline view.
     */
    @Query("SELECT * FROM SummaryResponse WHERE moduleName = :moduleName")
    suspend fun getRecords(moduleName: String): List<SummaryResponse>

    /**
     * Removes only that one record's summary.
     */
    @Query("DELETE FROM SummaryResponse WHERE moduleName = :moduleName AND id = :id")
    suspend fun delete(moduleName: String, id: Long)
}

/**
 * One row per org and module, matching ModuleItem's composite key.
 */
@Dao
interface ModuleItemDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(item: ModuleItem)

    /**
     * Returns null when the module has no row for that org.
     */
    @Query("SELECT * FROM ModuleItem WHERE moduleName = :moduleName AND orgId = :orgId")
    suspend fun getModule(moduleName: String, orgId: Long): ModuleItem?

    @Query("SELECT * FROM ModuleItem WHERE moduleName = :moduleName AND orgId = :orgId")
    fun observeModule(moduleName: String, orgId: Long): LiveData<ModuleItem?>

    /**
     * Sorted by displayName for listing.
     */
    @Query("SELECT * FROM ModuleItem WHERE orgId = :orgId ORDER BY displayName")
    suspend fun getModules(orgId: Long): List<ModuleItem>
}

/**
 * States are keyed by module, record and state id, so the same state id can be stored for many
 * records.
 */
@Dao
interface ModuleStateDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(states: List<ModuleState>)

    /**
     * Removes every stored state of one record.
     */
    @Query("DELETE FROM ModuleState WHERE moduleName = :moduleName AND recordId = :recordId")
    suspend fun delete(moduleName: String, recordId: Long)

    /**
     * Returns all states stored for that record, in no set order.
     */
    @Query("SELECT * FROM ModuleState WHERE moduleName = :moduleName AND recordId = :recordId")
    suspend fun getStates(moduleName: String, recordId: Long): List<ModuleState>

    /**
     * One auto-resolve row per org and module; saving again replaces it.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAutoResolve(state: AutoResolveState)

    /**
     * Returns null when nothing is stored for that org and module.
     */
    @Query("SELECT * FROM AutoResolveState WHERE moduleName = :moduleName AND orgId = :orgId")
    suspend fun getAutoResolve(moduleName: String, orgId: Long): AutoResolveState?
}

/**
 * Attachments are keyed by their own id alone; saving the same id replaces the earlier row.
 */
@Dao
interface OfflineAttachmentDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(attachments: List<OfflineAttachment>)

    /**
     * Selects by attachmentRecordId, the record the file belongs to, not by the attachment id.
     */
    @Query("SELECT * FROM OfflineAttachment WHERE moduleName = :moduleName AND attachmentRecordId = :recordId")
    suspend fun getAttachments(moduleName: String, recordId: Long): List<OfflineAttachment>
}

/**
 * Sections are keyed by module, record and id, but tasks by id alone, so task rows never depend on
 * their section's key.
 */
@Dao
interface TaskDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSections(sections: List<TaskSectionItem>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertTasks(tasks: List<TaskItem>)

    /**
     * Sorted by sequenceNumber.
     */
    @Query("SELECT * FROM TaskSectionItem WHERE moduleName = :moduleName AND recordId = :recordId ORDER BY sequenceNumber")
    suspend fun getSections(moduleName: String, recordId: Long): List<TaskSectionItem>

    /**
     * Tasks are matched on their parent module and record fields and sorted by sequence.
     */
    @Query("SELECT * FROM TaskItem WHERE parentModuleName = :moduleName AND parentRecordId = :recordId ORDER BY sequence")
    suspend fun getTasks(moduleName: String, recordId: Long): List<TaskItem>
}

/**
 * Entries are keyed by module name and id; a second push for the same record replaces the first.
 */
@Dao
interface UpdateOfflineRecordDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(record: UpdateOfflineRecord): Long

    /**
     * Counts the pending entries of one module.
     */
    @Query("SELECT COUNT(*) FROM UpdateOfflineRecord WHERE moduleName = :moduleName")
    suspend fun getModuleRecordsCount(moduleName: String): Int

    /**
     * Sorted by lastSyncTime, so the oldest entries come first.
     */
    @Query("SELECT * FROM UpdateOfflineRecord ORDER BY lastSyncTime")
    suspend fun getAll(): List<UpdateOfflineRecord>

    /**
     * Removes one entry, chosen by module name and id.
     */
    @Query("DELETE FROM UpdateOfflineRecord WHERE moduleName = :moduleName AND id = :id")
    suspend fun delete(moduleName: String, id: Long)
}
