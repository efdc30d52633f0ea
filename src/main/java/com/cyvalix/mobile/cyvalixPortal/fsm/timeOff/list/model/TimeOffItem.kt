/*
 * Parses one time off record's JSON into a list row. The person, type and state come from their
 * sub-objects, and the start and end timestamps are formatted through DateFilterUtil.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.timeOff.list.model

import android.os.Bundle
import com.cyvalix.mobile.cyvalixCore.db.model.meta.MetaModel
import com.cyvalix.mobile.cyvalixCore.util.DateFilterUtil
import com.cyvalix.mobile.facilioutil.utilities.getLong
import com.cyvalix.mobile.facilioutil.utilities.getString
import com.cyvalix.mobile.facilioutil.utilities.getSubModuleValue
import com.cyvalix.mobile.fc_module_android.data.model.SystemButton
import com.cyvalix.mobile.fc_module_list.helper.FcModuleListItem
import com.google.gson.JsonParser

/** A time off row: who, what kind (type, else the record name), its state and the period. */
data class TimeOffItem(
    var fieldAgent: String = "",
    var avatarUrl: String = "",
    var timeOffType: String = "",
    var status: String = "",
    var startTime: String = "",
    var endTime: String = "",
    var moduleName: String = "timeOff",
    override val id: Long = -1L,
) : FcModuleListItem<TimeOffItem>(id) {
    override suspend fun parse(baseModule: String, bundle: Bundle?, meta: List<MetaModel>?, systemButtons: List<SystemButton>?): TimeOffItem {
        val e = JsonParser.parseString(baseModule)
        // Shared by startTime and endTime, so both are read as longs and formatted the same way.
        val time = { key: String -> DateFilterUtil.getOrgFormattedDateTime(e.getLong(key), "") }
        // Fallbacks: people.name, else people.primaryValue; type.name, else the record's own name;
        // moduleState.displayName, else moduleState as a string. moduleName is always timeOff
        // here, whereas ServiceTaskItem reads it from the bundle.
        return TimeOffItem(
            e.getSubModuleValue("people", "name").ifEmpty { e.getSubModuleValue("people", "primaryValue") },
            e.getSubModuleValue("people", "avatarUrl"),
            e.getSubModuleValue("type", "name").ifEmpty { e.getString("name") },
            e.getSubModuleValue("moduleState", "displayName").ifEmpty { e.getString("moduleState") },
            time("startTime"), time("endTime"), "timeOff", e.getLong("id")
        )
    }
}
