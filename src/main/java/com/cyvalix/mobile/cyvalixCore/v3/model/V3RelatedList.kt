package com.cyvalix.mobile.cyvalixCore.v3.model

/** Records of moduleName whose lookup fieldName points at parentModuleName record parentId. */
data class V3RelatedList(val fieldName: String, val parentId: Long, val moduleName: String, val parentModuleName: String)
