package com.mobile.facilio.facilio_offline.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.mobile.facilio.facilio_offline.OfflineDbConstants.ActionStatus
import com.mobile.facilio.facilio_offline.OfflineDbConstants.ActionSyncPattern

/** A record made available offline; updateCount counts the downloads after the first. */
@Entity(primaryKeys = ["moduleName", "id"])
data class ModuleRecord(
    val id: Long, val userId: Long, val orgId: Long, val appId: Long, val siteId: Long, val moduleName: String,
    val recordId: Long, val tabId: Long, val lastSyncTime: Long, val updateCount: Int = 0
)

/** An action done offline, waiting to be replayed on the server; addedTime is its key ("logTime"). */
@Entity
data class OfflineActionLog(
    val userId: Long, val orgId: Long, val appId: Long, val siteId: Long, val tabId: Long, val moduleName: String,
    val widgetName: String, val actionPerformed: String, val status: ActionStatus, val recordId: Long,
    val displayMessage: String, val actionRecord: String, @PrimaryKey val addedTime: Long, val lastTriedTime: Long,
    val syncPattern: ActionSyncPattern
)

/** The actions of a module still to sync (totalCount) and how the synced ones went. */
data class OfflineModuleActionCount(val moduleName: String, val totalCount: Int, val success: Int, val failure: Int)
