/*
 * Parses one trip record's JSON into the row that TripListVH shows. The start and end times are
 * read once, in milliseconds, and used both for display and for the duration. The distance takes
 * its unit from the meta entry named tripDistance, which the list passes in as meta.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.trip.list

import android.os.Bundle
import com.cyvalix.mobile.cyvalixCore.db.model.meta.MetaModel
import com.cyvalix.mobile.cyvalixCore.util.DateFilterUtil
import com.cyvalix.mobile.cyvalixCore.util.DurationUtil
import com.cyvalix.mobile.facilioutil.utilities.getLong
import com.cyvalix.mobile.facilioutil.utilities.getString
import com.cyvalix.mobile.facilioutil.utilities.getSubModuleValue
import com.cyvalix.mobile.fc_module_android.data.model.SystemButton
import com.cyvalix.mobile.fc_module_list.helper.FcModuleListItem
import com.google.gson.JsonParser

/** A trip row: code/name, status, start and end, duration, distance (with the tripDistance unit) and buttons. */
data class TripListItem(
    var code: String = "",
    var status: String = "",
    var statusType: String = "",
    var startTime: String = "",
    var endTime: String = "",
    var tripDuration: String = "",
    var tripDistance: String = "",
    var systemButtons: List<SystemButton> = emptyList(),
    var moduleName: String = "trip",
    override val id: Long = -1L,
) : FcModuleListItem<TripListItem>(id) {
    /**
     * Returns a new item. bundle is not read, null buttons become an empty list, and moduleName is
     * always "trip".
     */
    override suspend fun parse(baseModule: String, bundle: Bundle?, meta: List<MetaModel>?, systemButtons: List<SystemButton>?): TripListItem {
        val e = JsonParser.parseString(baseModule)
        val start = e.getLong("startTime")
        val end = e.getLong("endTime")
        val time = { t: Long -> DateFilterUtil.getOrgFormattedDateTime(t, "") }
        // The unit is the displayName of the meta entry named tripDistance. With null meta or no
        // such entry, unit is null and the distance is shown without a unit.
        val unit = meta?.firstOrNull { it.name == "tripDistance" }?.displayName
        // For example, "12.5" with unit "km" gives "12.5 (km)". An empty distance stays empty even
        // when a unit is known.
        val distance = e.getString("tripDistance").let { if (it.isNotEmpty() && unit != null) "$it ($unit)" else it }
        // The duration is set only when start is positive and end is after it. For example, start
        // 1,000,000 and end 1,090,000 pass 90 seconds to secondsToDuration. An end of 0, or one at
        // or before the start, or a null display type leaves the duration empty.
        return TripListItem(
            e.getString("code").ifEmpty { e.getString("name") },
            e.getSubModuleValue("status", "displayName").ifEmpty { e.getString("status") }, e.getSubModuleValue("status", "color"),
            time(start), time(end),
            if (start > 0 && end > start) DurationUtil.secondsToDuration((end - start) / 1000).durationDisplayType ?: "" else "",
            distance, systemButtons.orEmpty(), "trip", e.getLong("id")
        )
    }
}
