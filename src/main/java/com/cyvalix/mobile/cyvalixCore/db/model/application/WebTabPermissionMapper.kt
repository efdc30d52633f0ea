package com.cyvalix.mobile.cyvalixCore.db.model.application

import androidx.room.Entity
import com.cyvalix.mobile.cyvalixCore.model.ModuleTabPermission

/** An action of a web tab with its bit, and the bits the user's role has on the tab. */
@Entity(primaryKeys = ["tabId", "actionName"])
class WebTabPermissionMapper {
    var tabId: Long = 0
    var actionName: String = ""
    var displayName: String? = null
    var value: Long = 0
    var tabPermission: Long = 0

    fun fromJSON(tabId: Long, permission: ModuleTabPermission, tabPermission: Long): WebTabPermissionMapper {
        this.tabId = tabId
        actionName = permission.actionName ?: ""
        displayName = permission.displayName
        value = permission.value
        this.tabPermission = tabPermission
        return this
    }
}
