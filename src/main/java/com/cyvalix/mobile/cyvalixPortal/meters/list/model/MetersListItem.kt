/*
 * Turns a meter record's JSON text into a list row: parse reads name, site, utility type, last
 * reading, modified time and id, and takes the module name from the bundle.
 */
package com.cyvalix.mobile.cyvalixPortal.meters.list.model

import android.os.Bundle
import com.cyvalix.mobile.cyvalixCore.db.model.meta.MetaModel
import com.cyvalix.mobile.cyvalixCore.util.DateFilterUtil
import com.cyvalix.mobile.facilioutil.utilities.getLong
import com.cyvalix.mobile.facilioutil.utilities.getString
import com.cyvalix.mobile.facilioutil.utilities.getSubModuleValue
import com.cyvalix.mobile.fc_module_android.data.model.SystemButton
import com.cyvalix.mobile.fc_module_list.helper.FcModuleListItem
import com.google.gson.JsonParser

/** A meter row: name, site, utility type, last reading and when it was modified. */
data class MetersListItem(
    var name: String = "",
    var site: String = "",
    var meterTypeEnum: String = "",
    var lastReading: String = "",
    var modifiedTime: String = "",
    val moduleName: String = "meter",
    override val id: Long = -1L,
) : FcModuleListItem<MetersListItem>(id) {
    override suspend fun parse(baseModule: String, bundle: Bundle?, meta: List<MetaModel>?, systemButtons: List<SystemButton>?): MetersListItem {
        // asJsonObject below throws unless the text is a JSON object.
        val e = JsonParser.parseString(baseModule)
        // utilityType may come as a sub-record or as plain text: an object gives its name,
        // anything else is read as a string.
        val type = e.asJsonObject.get("utilityType")
        val modified = e.getLong("sysModifiedTime")
        // Site prefers the sub-record's primaryValue and falls back to its name; the module name
        // defaults to "meter" when the bundle has none.
        return MetersListItem(
            e.getString("name"), e.getSubModuleValue("site", "primaryValue").ifEmpty { e.getSubModuleValue("site", "name") },
            if (type != null && type.isJsonObject) e.getSubModuleValue("utilityType", "name") else e.getString("utilityType"),
            e.getString("lastReading"), DateFilterUtil.getOrgFormattedDateTime(modified, ""),
            bundle?.getString("moduleName") ?: "meter", e.getLong("id")
        )
    }
}
