package com.cyvalix.mobile.fc_module_list.db.entities

import androidx.room.Entity
import org.json.JSONObject

/** A list view of a module as the view list gives it; kept so the views show offline too. */
@Entity(primaryKeys = ["moduleName", "name"])
class FcView {
    var moduleName: String = ""
    var name: String = ""
    var displayName: String = ""
    var id: Long = -1
    var groupName: String = ""
    var groupDisplayName: String = ""
    var sequenceNumber: Int = 0
    var offlineView: Boolean = false
    var calendarView: Boolean? = null
    /** calendarViewContext of the view, as JSON. */
    var calendarContext: String? = null

    fun isOffline() = offlineView

    val calendarViewContext: CalendarViewContext?
        get() = calendarContext?.let { json ->
            val o = JSONObject(json)
            CalendarViewContext(o.optJSONObject("startDateField")?.let { Field(it.optString("name")) },
                o.optJSONObject("endDateField")?.let { Field(it.optString("name")) })
        }

    class CalendarViewContext(val startDateField: Field?, val endDateField: Field?)
    class Field(val name: String?)
}
