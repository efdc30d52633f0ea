package com.cyvalix.mobile.cyvalixCore.db.model

/** A module and the number that names its local tables (e.g. views in "View{id}"). */
data class ModuleMapper(val id: Long, val moduleName: String)
