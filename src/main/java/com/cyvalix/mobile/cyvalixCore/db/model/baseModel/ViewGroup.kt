package com.cyvalix.mobile.cyvalixCore.db.model.baseModel

/** A group of list views of a module, stored in the module's view-group table (tableName). */
data class ViewGroup(
    val id: Long,
    val sequenceNumber: Long,
    val moduleName: String,
    val name: String,
    val displayName: String,
    val tableName: String
)
