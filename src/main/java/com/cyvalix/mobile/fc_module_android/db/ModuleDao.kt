/*
 * Holds the Room queries for the module_response cache. Records are written in bulk or one at a
 * time, replacing any row with the same module name and record id. They are read back singly or
 * per module in timeStamp order, and cleared per module, parent and view.
 */
package com.cyvalix.mobile.fc_module_android.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.cyvalix.mobile.fc_module_android.db.entities.ModuleResponse

@Dao
interface ModuleDao {
    /** Drops the cached records of a module stored under that parent and view (0 for none). */
    @Query("DELETE FROM module_response WHERE moduleName = :moduleName AND parentId = :parentId AND viewId = :viewId")
    fun deleteListOfData(moduleName: String, parentId: Long, viewId: Long)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertList(list: List<ModuleResponse>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(record: ModuleResponse)

    /**
     * Returns null when no row has that module name and record id.
     */
    @Query("SELECT * FROM module_response WHERE moduleName = :moduleName AND recordId = :recordId")
    fun getRecord(moduleName: String, recordId: Long): ModuleResponse?

    @Query("SELECT * FROM module_response WHERE moduleName = :moduleName ORDER BY timeStamp")
    fun getList(moduleName: String): List<ModuleResponse>
}
