package com.cyvalix.mobile.cyvalixCore.v3.model

/** One record (id > 0) or the module-level entry of moduleName in the context of parentModuleName. */
data class V3UnrelatedSummary(val parentModuleName: String, val moduleName: String, val id: Long = -1)
