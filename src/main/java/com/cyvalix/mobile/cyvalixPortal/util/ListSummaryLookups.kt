package com.cyvalix.mobile.cyvalixPortal.util

import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.model.FormField
import com.cyvalix.mobile.cyvalixCore.v2ViewList.DataSourceRemote
import com.cyvalix.mobile.facilioutil.utilities.getLong
import com.google.gson.JsonElement

/** The name of the site the record's site field points at, fetched from the server; "---" when none. */
internal suspend fun getSiteName(response: JsonElement, field: FormField): String {
    val id = response.getLong(field.name ?: "")
    if (id <= 0) return "---"
    val result = DataSourceRemote.selectedSiteResult(id, "", false)
    return (result as? ResponseWrapper.Success)?.body?.firstOrNull { it.id == id }?.name ?: "---"
}

/** A lookup can be opened when it points into a module known by id (a base module). */
internal fun getPermission(moduleId: Long?): Boolean = moduleId != null && moduleId > 0
