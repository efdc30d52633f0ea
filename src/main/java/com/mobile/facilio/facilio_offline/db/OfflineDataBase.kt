/*
 * Stores data for offline work with Room: one table of records per module and org, and one log of
 * actions done offline, each with a status and the time of its last try. All DAO access goes
 * through the database that getInstance builds on the application context. Every DAO method is a
 * suspend function, so callers run them from coroutines.
 */
package com.mobile.facilio.facilio_offline.db

import android.content.Context
import androidx.room.Dao
import androidx.room.Database
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Room
import androidx.room.RoomDatabase
import com.mobile.facilio.facilio_offline.OfflineDbConstants.ActionStatus
import com.mobile.facilio.facilio_offline.db.entities.ModuleRecord
import com.mobile.facilio.facilio_offline.db.entities.OfflineActionLog

@Dao
interface ModuleRecordDao {
    /**
     * The key is moduleName plus id, so inserting the same pair again overwrites the stored row
     * instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(record: ModuleRecord)

    /**
     * Null when no row has this module and id.
     */
    @Query("SELECT * FROM ModuleRecord WHERE moduleName = :moduleName AND id = :id")
    suspend fun get(moduleName: String, id: Long): ModuleRecord?

    @Query("SELECT * FROM ModuleRecord WHERE moduleName = :moduleName AND orgId = :orgId ORDER BY lastSyncTime DESC")
    suspend fun getAll(moduleName: String, orgId: Long): List<ModuleRecord>

    @Query("SELECT COUNT(*) FROM ModuleRecord WHERE moduleName = :moduleName AND orgId = :orgId")
    suspend fun count(moduleName: String, orgId: Long): Int

    @Query("DELETE FROM ModuleRecord WHERE moduleName = :moduleName AND id = :id")
    suspend fun delete(moduleName: String, id: Long)
}

@Dao
interface OfflineActionLogDao {
    /**
     * Logs are keyed by addedTime, so a second log with the same added time replaces the first.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(log: OfflineActionLog)

    @Query("SELECT * FROM OfflineActionLog WHERE addedTime = :logTime")
    suspend fun get(logTime: Long): OfflineActionLog?

    @Query("UPDATE OfflineActionLog SET status = :status, lastTriedTime = :time WHERE addedTime = :logTime")
    suspend fun setStatus(logTime: Long, status: ActionStatus, time: Long)

    /**
     * Oldest first, so actions come back in the order they were added; several statuses can be
     * asked for at once.
     */
    @Query("SELECT * FROM OfflineActionLog WHERE status IN (:statuses) ORDER BY addedTime")
    suspend fun getByStatus(statuses: List<ActionStatus>): List<OfflineActionLog>

    @Query("SELECT * FROM OfflineActionLog WHERE moduleName = :moduleName ORDER BY addedTime DESC")
    suspend fun getModuleLogs(moduleName: String): List<OfflineActionLog>

    @Query("SELECT * FROM OfflineActionLog WHERE moduleName = :moduleName AND recordId = :recordId ORDER BY addedTime DESC")
    suspend fun getRecordLogs(moduleName: String, recordId: Long): List<OfflineActionLog>

    @Query("SELECT COUNT(*) FROM OfflineActionLog WHERE moduleName = :moduleName AND status = :status")
    suspend fun count(moduleName: String, status: ActionStatus): Int
}

@Database(entities = [ModuleRecord::class, OfflineActionLog::class], version = 1, exportSchema = false)
abstract class OfflineDataBase : RoomDatabase() {
    abstract fun moduleRecordDao(): ModuleRecordDao
    abstract fun actionLogDao(): OfflineActionLogDao

    companion object {
        private var instance: OfflineDataBase? = null
        private var owner: Context? = null

        /**
         * Synchronized so that concurrent first calls cannot each build a database over the same
         * file.
         */
        @Synchronized
        fun getInstance(context: Context): OfflineDataBase {
            val app = context.applicationContext
            // A caller passing a different application context than the one that built the
            // instance gets a new database; calls with the same one reuse it.
            if (instance == null || owner !== app) {
                instance = Room.databaseBuilder(app, OfflineDataBase::class.java, "facilio_offline.db").build()
                owner = app
            }
            return instance!!
        }
    }
}
