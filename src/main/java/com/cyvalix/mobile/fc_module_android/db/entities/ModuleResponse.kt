package com.cyvalix.mobile.fc_module_android.db.entities

import androidx.room.Entity

/** One cached record of a module (its JSON in moduleListData), e.g. a work order's tasks under "task". */
@Entity(tableName = "module_response", primaryKeys = ["moduleName", "recordId"])
data class ModuleResponse(
    val recordId: Long,
    val moduleName: String,
    val moduleListData: String,
    val timeStamp: Long,
    val parentId: Long = 0L,
    val viewId: Long = 0L,
)
