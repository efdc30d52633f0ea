/*
 * Turns a record's JSON text into a generic list row: parse picks the primary value from the meta
 * marked mainField, falling back to name then subject, reads the state, and takes the module name
 * from the bundle. The private text helper reads one field whether it holds a sub-record or a
 * plain value.
 */
package com.cyvalix.mobile.cyvalixPortal.module.model

import android.os.Bundle
import com.cyvalix.mobile.cyvalixCore.db.model.meta.MetaModel
import com.cyvalix.mobile.facilioutil.utilities.getLong
import com.cyvalix.mobile.facilioutil.utilities.getString
import com.cyvalix.mobile.facilioutil.utilities.getSubModuleValue
import com.cyvalix.mobile.fc_module_android.data.model.SystemButton
import com.cyvalix.mobile.fc_module_list.helper.FcModuleListItem
import com.google.gson.JsonElement
import com.google.gson.JsonParser

/** A record of a module without its own list type: its primary value, state and id. */
data class CustomModuleItem(
    var primaryValue: String = "",
    var status: String = "",
    var moduleName: String = "",
    override val id: Long = -1L,
) : FcModuleListItem<CustomModuleItem>(id) {

    /** The primary value comes from the primary field's meta (first of meta), else name/subject. */
    override suspend fun parse(
        baseModule: String,
        bundle: Bundle?,
        meta: List<MetaModel>?,
        systemButtons: List<SystemButton>?
    ): CustomModuleItem {
        val record = JsonParser.parseString(baseModule)
        // The first meta with mainField set names the primary field; with no such meta, or an
        // empty value, the name/subject fallback is used.
        val primaryName = meta?.firstOrNull { it.mainField }?.name
        return CustomModuleItem(
            primaryValue = primaryName?.let { text(record, it) }?.takeIf { it.isNotEmpty() }
                ?: record.getString("name").ifEmpty { record.getString("subject") },
            status = record.getSubModuleValue("moduleState", "displayName").ifEmpty { record.getSubModuleValue("status", "displayName") },
            moduleName = bundle?.getString("moduleName").orEmpty(),
            id = record.getLong("id"),
        )
    }

    private fun text(record: JsonElement, name: String): String {
        // A missing key gives ""; a JSON null or array is neither object nor primitive and also
        // gives "".
        val value = record.asJsonObject.get(name) ?: return ""
        return if (value.isJsonObject) record.getSubModuleValue(name, "primaryValue").ifEmpty { record.getSubModuleValue(name, "name") }
        else if (value.isJsonPrimitive) value.asString else ""
    }
}
