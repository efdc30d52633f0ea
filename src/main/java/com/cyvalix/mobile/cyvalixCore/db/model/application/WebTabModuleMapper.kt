package com.cyvalix.mobile.cyvalixCore.db.model.application

import androidx.room.Entity
import com.cyvalix.mobile.cyvalixCore.model.Module

/** A module shown by a web tab (an approval tab has one row without a module). */
@Entity(primaryKeys = ["tabId", "moduleId"])
class WebTabModuleMapper {
    var tabId: Long = 0
    var moduleId: Long = -1
    var moduleName: String? = null
    var displayName: String? = null
    var route: String? = null
    var type: Int = 0

    fun fromJSON(tabId: Long, module: Module, route: String?, type: Int): WebTabModuleMapper {
        this.tabId = tabId
        moduleId = module.moduleId
        moduleName = module.name
        displayName = module.displayName
        this.route = route
        this.type = type
        return this
    }
}
