package com.cyvalix.mobile.cyvalixCore.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.cyvalix.mobile.cyvalixCore.db.model.application.WebTabPermissionMapper

@Dao
interface WebTabPermissionDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(item: WebTabPermissionMapper)

    @Query("SELECT * FROM WebTabPermissionMapper WHERE tabId = :tabId AND actionName = :actionName LIMIT 1")
    fun get(tabId: Long, actionName: String): WebTabPermissionMapper?
}
