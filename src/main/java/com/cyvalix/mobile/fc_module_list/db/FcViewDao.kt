/*
 * Room queries over FcView rows for one module at a time: reads them in sequenceNumber order and
 * swaps a module's whole set.
 */
package com.cyvalix.mobile.fc_module_list.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.cyvalix.mobile.fc_module_list.db.entities.FcView

@Dao
interface FcViewDao {
    @Query("SELECT * FROM FcView WHERE moduleName = :moduleName ORDER BY sequenceNumber")
    fun getViews(moduleName: String): List<FcView>

    @Query("DELETE FROM FcView WHERE moduleName = :moduleName")
    fun deleteViews(moduleName: String)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(views: List<FcView>)

    /**
     * Delete and insert share one transaction, so a failing insert also undoes the delete; REPLACE
     * keeps the later of two views with the same name.
     */
    @Transaction
    fun replaceViews(moduleName: String, views: List<FcView>) {
        deleteViews(moduleName)
        insert(views)
    }
}
