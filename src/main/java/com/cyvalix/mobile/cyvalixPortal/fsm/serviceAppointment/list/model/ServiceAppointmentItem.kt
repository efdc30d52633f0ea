/*
 * Turns one service appointment JSON record into a list row. parse reads the record's own fields,
 * scans the meta list for a resolutionDueStatus field whose enum map marks the record as breached,
 * formats the duration and scheduled time, and returns a new item. Being Parcelable, the item can
 * be put into a Bundle.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.serviceAppointment.list.model

import android.os.Bundle
import android.os.Parcelable
import com.cyvalix.mobile.cyvalixCore.db.model.meta.MetaModel
import com.cyvalix.mobile.cyvalixCore.util.DateFilterUtil
import com.cyvalix.mobile.cyvalixCore.util.DurationUtil
import com.cyvalix.mobile.facilioutil.utilities.getStringOrNull
import com.cyvalix.mobile.facilioutil.utilities.getLong
import com.cyvalix.mobile.facilioutil.utilities.getString
import com.cyvalix.mobile.facilioutil.utilities.getSubModuleValue
import com.cyvalix.mobile.facilioutil.utilities.isNotEmptyOrNull
import com.cyvalix.mobile.facilioutil.utilities.JsonUtil
import com.cyvalix.mobile.fc_module_android.data.model.SystemButton
import com.cyvalix.mobile.fc_module_list.helper.FcModuleListItem
import com.google.gson.JsonParser
import kotlinx.parcelize.Parcelize
import org.json.JSONObject

@Parcelize
data class ServiceAppointmentItem(
    var code: String = "",
    var priority: String = "",
    var priorityColor: String = "",
    var displayStatus: String = "",
    var statusType: String = "",
    var subject: String = "",
    var site: String = "",
    var scheduledTime: String = "",
    var estimatedDuration: String = "",
    var slaBreached: Boolean = false,
    val moduleName: String = "",
    override val id: Long = -1L
) : FcModuleListItem<ServiceAppointmentItem>(id), Parcelable {
    /**
     * Only baseModule and meta are read here, and bundle and systemButtons are not used. The
     * result is built from scratch and never from the receiver's text fields.
     */
    override suspend fun parse(
        baseModule: String,
        bundle: Bundle?,
        meta: List<MetaModel>?,
        systemButtons: List<SystemButton>?
    ): ServiceAppointmentItem {
        val jsonObject = JsonParser.parseString(baseModule)

        val subject = jsonObject.getString("name")

        meta?.let { metaList ->
            for (model: MetaModel? in metaList) {
                // A meta entry counts only when it is named resolutionDueStatus, has an enum map,
                // and the record has a non-empty value for that key. If several entries match,
                // each one is checked.
                if (model?.name == "resolutionDueStatus" && model.enumMap != null && jsonObject.isNotEmptyOrNull(
                        "resolutionDueStatus"
                    )
                ) {
                    // Map the raw status through the field's enum map to detect an SLA breach
                    val enumMap = model.enumMap
                    val resolutionDueStatus = when {
                        enumMap != null -> {
                            if (JsonUtil.isJSONObject(enumMap)) {
                                // The record's raw value is a key into the enum map JSON. For
                                // example, a value of "3" with the map {"3":"Breached"} gives
                                // "Breached". A key that is missing, or a map that is not a JSON
                                // object, gives "".
                                JSONObject(enumMap).getStringOrNull(jsonObject.getString("resolutionDueStatus")) ?: ""
                            } else {
                                ""
                            }
                        }
                        else -> {
                            ""
                        }
                    }
                    // The match ignores case, so "Breached" and "BREACHED" both set the flag.
                    if (resolutionDueStatus.equals("breached", true)) {
                        // This sets the receiver's own field, so once it is true it stays true for
                        // this instance and is copied into every item it parses.
                        slaBreached = true
                    }
                }
            }
        }

        val estimatedTime = if (jsonObject.isNotEmptyOrNull("estimatedDuration")) {
            val estimatedDurationInSeconds = jsonObject.getLong("estimatedDuration")
            // Zero or negative durations, like a missing key, show an empty string instead of a
            // formatted duration.
            if (estimatedDurationInSeconds > 0) {
                DurationUtil.secondsToDuration(estimatedDurationInSeconds).durationDisplayType ?: ""
            } else {
                ""
            }
        } else {
            ""
        }


        // The record's id replaces the constructor's -1 default.
        val id = jsonObject.getLong("id")
        val scheduledTime = DateFilterUtil.getOrgFormattedDateTime(jsonObject.getLong("scheduledStartTime"), "")

        // The arguments follow the constructor's order by position, so reordering the class's
        // fields changes where each value lands. moduleName is always "serviceAppointment".
        return ServiceAppointmentItem(
            jsonObject.getString("code"),
            jsonObject.getSubModuleValue("priority", "displayName"),
            jsonObject.getSubModuleValue("priority", "color"),
            jsonObject.getSubModuleValue("status", "displayName"),
            jsonObject.getSubModuleValue("status", "color"),
            subject,
            jsonObject.getSubModuleValue("site", "primaryValue"),
            scheduledTime,
            estimatedTime,
            slaBreached,
            "serviceAppointment",
            id
        )
    }

}
