/*
 * Works on application details keyed by linkName: hasSelectedApp checks presence,
 * getApplicationDetail returns the row or null, insert replaces a row with the same linkName, and
 * nukeTable empties the table.
 */
package com.cyvalix.mobile.cyvalixCore.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.cyvalix.mobile.cyvalixCore.db.model.application.ApplicationDetail

@Dao
interface ApplicationDetailDao {
    @Query("SELECT EXISTS(SELECT 1 FROM ApplicationDetail WHERE linkName = :linkName)")
    fun hasSelectedApp(linkName: String): Boolean

    @Query("SELECT * FROM ApplicationDetail WHERE linkName = :linkName")
    fun getApplicationDetail(linkName: String): ApplicationDetail?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(detail: ApplicationDetail)

    @Query("DELETE FROM ApplicationDetail")
    fun nukeTable()
}
