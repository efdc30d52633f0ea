/*
 * Inserts WebTab rows; an id that is already stored replaces that row.
 */
package com.cyvalix.mobile.cyvalixCore.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import com.cyvalix.mobile.cyvalixCore.db.model.application.WebTab

@Dao
interface WebTabDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(item: WebTab)
}
