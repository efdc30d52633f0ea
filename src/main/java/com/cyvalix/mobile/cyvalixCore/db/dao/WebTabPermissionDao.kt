/*
 * Stores each tab's actions and looks them up either by tab and action name or, through a join
 * with WebTabModuleMapper on tabId, by module name or module id. The module lookups return one row
 * per matching tab, so a module shown by several tabs yields several permissions.
 */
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

    /**
     * Null when the tab has no such action.
     */
    @Query("SELECT * FROM WebTabPermissionMapper WHERE tabId = :tabId AND actionName = :actionName")
    fun get(tabId: Long, actionName: String): WebTabPermissionMapper?

    @Query("SELECT p.* FROM WebTabPermissionMapper p JOIN WebTabModuleMapper m ON p.tabId = m.tabId WHERE m.moduleName = :moduleName AND p.actionName = :actionName")
    fun getByModuleName(moduleName: String, actionName: String): List<WebTabPermissionMapper>

    @Query("SELECT p.* FROM WebTabPermissionMapper p JOIN WebTabModuleMapper m ON p.tabId = m.tabId WHERE m.moduleId = :moduleId AND p.actionName = :actionName")
    fun getByModuleId(moduleId: Long, actionName: String): List<WebTabPermissionMapper>
}
