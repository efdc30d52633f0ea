package com.cyvalix.mobile.cyvalixPortal.fsm.widgets.domain

import com.cyvalix.mobile.cyvalixCore.meta.MetaUseCase
import com.cyvalix.mobile.facilioutil.utilities.getString
import com.google.gson.JsonElement
import org.json.JSONObject

/** Whether the record's resolutionDueStatus reads, through its field's labels, as label (e.g. "breached"). */
suspend fun isSlaStatus(moduleName: String, data: JsonElement?, label: String): Boolean {
    val value = data.getString("resolutionDueStatus").ifEmpty { return false }
    val enumMap = MetaUseCase.getMetaFieldsByName(moduleName, listOf("resolutionDueStatus")).firstOrNull()?.enumMap ?: return false
    return JSONObject(enumMap).optString(value).equals(label, true)
}
