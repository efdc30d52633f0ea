/*
 * Turns one time sheet record's JSON into the TSItem that TSListVH binds. parse reads the record,
 * formats its two times and carries over the buttons passed in.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.timeSheet.list

import android.os.Bundle
import com.cyvalix.mobile.cyvalixCore.db.model.meta.MetaModel
import com.cyvalix.mobile.cyvalixCore.util.DateFilterUtil
import com.cyvalix.mobile.facilioutil.utilities.getLong
import com.cyvalix.mobile.facilioutil.utilities.getString
import com.cyvalix.mobile.facilioutil.utilities.getSubModuleValue
import com.cyvalix.mobile.fc_module_android.data.model.SystemButton
import com.cyvalix.mobile.fc_module_list.helper.FcModuleListItem
import com.google.gson.JsonParser

/** A time sheet row: code/name, its appointment, field agent, status, period and the record's buttons. */
data class TSItem(
    var title: String = "",
    var serviceAppointment: String = "",
    var fieldAgent: String = "",
    var fieldAgentAvatarUrl: String = "",
    var displayStatus: String = "",
    var statusType: String = "",
    var startTime: String = "",
    var endTime: String = "",
    var systemButtons: List<SystemButton> = emptyList(),
    var moduleName: String = "timeSheet",
    override val id: Long = -1L,
) : FcModuleListItem<TSItem>(id) {
    /**
     * Builds and returns a new TSItem instead of filling this one, so the instance it is called on
     * only serves to call parse. The bundle and meta arguments are not read.
     */
    override suspend fun parse(baseModule: String, bundle: Bundle?, meta: List<MetaModel>?, systemButtons: List<SystemButton>?): TSItem {
        val e = JsonParser.parseString(baseModule)
        // Each time is read from its key as a Long and formatted with the org's date-time format,
        // with an empty second argument.
        val time = { key: String -> DateFilterUtil.getOrgFormattedDateTime(e.getLong(key), "") }
        // Arguments are positional, in declaration order. The title falls back to name when code
        // is empty, the status sub-record gives both the display name and the colour, null
        // systemButtons become an empty list, and moduleName is always "timeSheet".
        return TSItem(
            e.getString("code").ifEmpty { e.getString("name") }, e.getSubModuleValue("serviceAppointment", "name"),
            e.getSubModuleValue("fieldAgent", "name"), e.getSubModuleValue("fieldAgent", "avatarUrl"),
            e.getSubModuleValue("status", "displayName"), e.getSubModuleValue("status", "color"),
            time("startTime"), time("endTime"), systemButtons.orEmpty(), "timeSheet", e.getLong("id")
        )
    }
}
