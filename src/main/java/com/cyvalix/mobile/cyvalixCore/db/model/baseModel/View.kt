package com.cyvalix.mobile.cyvalixCore.db.model.baseModel

/** A list view of a module, stored in the module's view table (tableName). */
data class View(
    val id: Long,
    val groupId: Long,
    val name: String,
    val displayName: String,
    val sequenceNumber: Int,
    val tableName: String
)
