/*
 * Inserts Application rows; a row whose id is already stored replaces that row.
 */
package com.cyvalix.mobile.cyvalixCore.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import com.cyvalix.mobile.cyvalixCore.db.model.application.Application

@Dao
interface ApplicationDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(item: Application)
}
