/*
 * Stores portal apps, replacing a row with the same id; getAll returns every row ordered by name,
 * and nukeTable removes them all.
 */
package com.cyvalix.mobile.cyvalixCore.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.cyvalix.mobile.cyvalixCore.db.model.portalApps.PortalApps

@Dao
interface PortalAppsDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(item: PortalApps)

    @Query("SELECT * FROM PortalApps ORDER BY name")
    fun getAll(): List<PortalApps>

    @Query("DELETE FROM PortalApps")
    fun nukeTable()
}
