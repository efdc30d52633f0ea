/*
 * Defines the rows of the three alarm lists and how each is read from one record's JSON. Each
 * parse builds a new item from the parsed tree and ignores the bundle, meta and system buttons it
 * is given, so the receiver serves only as a template. Lookup fields such as controller or client
 * are read one level down by getStringSubData, and times and ids come from getLong.
 */
package com.cyvalix.mobile.cyvalixPortal.flaggedEvent.list.model

import android.os.Bundle
import com.cyvalix.mobile.cyvalixCore.db.model.meta.MetaModel
import com.cyvalix.mobile.cyvalixCore.util.getStringSubData
import com.cyvalix.mobile.facilioutil.utilities.getLong
import com.cyvalix.mobile.facilioutil.utilities.getString
import com.cyvalix.mobile.fc_module_android.data.model.SystemButton
import com.cyvalix.mobile.fc_module_list.helper.FcModuleListItem
import com.google.gson.JsonParser

/** A flagged alarm row: status, name, controller, created time. */
data class FlaggedAlarmItem(
    var status: String = "",
    var name: String = "",
    var controller: String = "",
    var createdTime: Long = -1L,
    var moduleName: String = "flaggedAlarm",
    var statusDisplayName: String = "",
    override val id: Long = -1L,
) : FcModuleListItem<FlaggedAlarmItem>(id) {
    /**
     * moduleName is set from the literal, matching the default, so the Navigator built on a tap
     * always names this module.
     */
    override suspend fun parse(baseModule: String, bundle: Bundle?, meta: List<MetaModel>?, systemButtons: List<SystemButton>?): FlaggedAlarmItem {
        val e = JsonParser.parseString(baseModule)
        // Arguments are positional and must follow the constructor's order: status, name,
        // controller, createdTime, moduleName, statusDisplayName, id.
        return FlaggedAlarmItem(e.getString("status"), e.getString("name"), e.getStringSubData("controller", "name"),
            e.getLong("sysCreatedTime"), "flaggedAlarm", e.getString("statusDisplayName"), e.getLong("id"))
    }
}

/** A filtered alarm row: message, alarm id, client, alarm message, controller and times. */
data class FilteredAlarmData(
    var moduleName: String = "filteredAlarm",
    var subject: String = "",
    var alarmId: String = "",
    var client: String = "",
    var alarmMessage: String = "",
    var controller: String = "",
    override val id: Long = -1L,
    var createdTime: Long = -1L,
    var occurredTime: Long = -1L,
) : FcModuleListItem<FilteredAlarmData>(id) {
    override suspend fun parse(baseModule: String, bundle: Bundle?, meta: List<MetaModel>?, systemButtons: List<SystemButton>?): FilteredAlarmData {
        val e = JsonParser.parseString(baseModule)
        // The record's "id" fills both alarmId, as a string, and id, as a long; the view holder
        // turns alarmId back into a number for its label.
        return FilteredAlarmData("filteredAlarm", e.getString("message"), e.getString("id"), e.getStringSubData("client", "name"),
            e.getStringSubData("alarm", "message"), e.getStringSubData("controller", "name"), e.getLong("id"),
            e.getLong("sysCreatedTime"), e.getLong("occurredTime"))
    }
}

/** An alarm event row: as a filtered alarm, with the client named again for the site line. */
data class AlarmEventData(
    var moduleName: String = "alarmEvent",
    var subject: String = "",
    var alarmId: String = "",
    var client: String = "",
    var alarmMessage: String = "",
    var clientName: String = "",
    var controller: String = "",
    override val id: Long = -1L,
    var createdTime: Long = -1L,
    var occurredTime: Long = -1L,
) : FcModuleListItem<AlarmEventData>(id) {
    override suspend fun parse(baseModule: String, bundle: Bundle?, meta: List<MetaModel>?, systemButtons: List<SystemButton>?): AlarmEventData {
        val e = JsonParser.parseString(baseModule)
        // The client's name is read twice, into client and clientName; the shared view holder
        // shows clientName for this type.
        return AlarmEventData("alarmEvent", e.getString("message"), e.getString("id"), e.getStringSubData("client", "name"),
            e.getStringSubData("alarm", "message"), e.getStringSubData("client", "name"), e.getStringSubData("controller", "name"),
            e.getLong("id"), e.getLong("sysCreatedTime"), e.getLong("occurredTime"))
    }
}
