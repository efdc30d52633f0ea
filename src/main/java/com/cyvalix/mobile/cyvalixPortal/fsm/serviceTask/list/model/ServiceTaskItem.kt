/*
 * Parses one service task record's JSON into a list row. Each field falls back to another key when
 * the preferred one is empty.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.serviceTask.list.model

import android.os.Bundle
import com.cyvalix.mobile.cyvalixCore.db.model.meta.MetaModel
import com.cyvalix.mobile.facilioutil.utilities.getLong
import com.cyvalix.mobile.facilioutil.utilities.getString
import com.cyvalix.mobile.facilioutil.utilities.getSubModuleValue
import com.cyvalix.mobile.fc_module_android.data.model.SystemButton
import com.cyvalix.mobile.fc_module_list.helper.FcModuleListItem
import com.google.gson.JsonParser

/** A service task row: code, name, status, remarks (else description) and the task's buttons. */
data class ServiceTaskItem(
    var taskCode: String = "",
    var name: String = "",
    var status: String = "",
    var statusType: String = "",
    var remarks: String = "",
    var systemButtons: List<SystemButton> = emptyList(),
    var moduleName: String = "serviceTask",
    var params: Bundle? = null,
    override val id: Long = -1L,
) : FcModuleListItem<ServiceTaskItem>(id) {
    /**
     * Example: a record with code "ST-7" and no taskCode gives taskCode "ST-7". The status text is
     * status.displayName, else status read as a string, and statusType is status.color. moduleName
     * comes from the bundle, else serviceTask, and null systemButtons become an empty list.
     */
    override suspend fun parse(baseModule: String, bundle: Bundle?, meta: List<MetaModel>?, systemButtons: List<SystemButton>?): ServiceTaskItem {
        val e = JsonParser.parseString(baseModule)
        return ServiceTaskItem(
            e.getString("taskCode").ifEmpty { e.getString("code") }, e.getString("name"),
            e.getSubModuleValue("status", "displayName").ifEmpty { e.getString("status") }, e.getSubModuleValue("status", "color"),
            e.getString("remarks").ifEmpty { e.getString("description") }, systemButtons.orEmpty(),
            bundle?.getString("moduleName") ?: "serviceTask", bundle, e.getLong("id")
        )
    }
}
