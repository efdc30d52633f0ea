package com.cyvalix.mobile.cyvalixCore.db.util

import com.cyvalix.mobile.cyvalixCore.db.model.baseModel.BaseModule
import com.cyvalix.mobile.cyvalixCore.db.model.baseModel.View
import com.cyvalix.mobile.cyvalixCore.db.model.baseModel.ViewGroup
import com.cyvalix.mobile.facilioutil.utilities.getLong
import com.google.gson.JsonParser

/** Builds the local rows of records, views and view groups from server data. */
object BaseModuleUtil {

    /** A record of the module, keeping its JSON text; id is the record's "id" (-1 when absent). */
    fun getModuleData(jsonString: String, moduleName: String): BaseModule {
        val id = runCatching { JsonParser.parseString(jsonString).getLong("id") }.getOrDefault(-1L)
        return BaseModule(id, moduleName, jsonString)
    }

    fun getView(id: Long, groupId: Long, name: String, displayName: String, sequenceNumber: Int, tableName: String) =
        View(id, groupId, name, displayName, sequenceNumber, tableName)

    fun getViewGroupData(
        id: Long, sequenceNumber: Long, moduleName: String, name: String, displayName: String, tableName: String
    ) = ViewGroup(id, sequenceNumber, moduleName, name, displayName, tableName)
}
