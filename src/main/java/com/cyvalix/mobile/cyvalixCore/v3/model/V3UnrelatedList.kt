package com.cyvalix.mobile.cyvalixCore.v3.model

/** Records of moduleName fetched in the context of parentModuleName (not through a lookup). */
data class V3UnrelatedList(val parentModuleName: String, val moduleName: String)
