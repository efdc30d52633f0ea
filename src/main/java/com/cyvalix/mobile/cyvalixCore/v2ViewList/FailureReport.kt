package com.cyvalix.mobile.cyvalixCore.v2ViewList

import com.cyvalix.mobile.cyvalixCore.db.model.SubModuleData
import com.cyvalix.mobile.facilioutil.utilities.get
import com.cyvalix.mobile.facilioutil.utilities.getID
import com.google.gson.JsonElement

/**
 * Caches the lookups (failure problem, cause, remedy, ...) of a failure-class report's records as
 * sub-module records, so records naming them can be shown offline.
 */
internal fun getFailureReport2(jsonElement: JsonElement, moduleName: String) {
    val records = jsonElement["data"][moduleName + "FailureClassRelationship"]
    if (!records.isJsonArray) return
    val byField = LinkedHashMap<String, LinkedHashMap<String, SubModuleData>>()
    records.asJsonArray.filter { it.isJsonObject }.forEach { record ->
        record.asJsonObject.entrySet().forEach { (field, value) ->
            if (value.isJsonObject && value.getID() > 0) {
                byField.getOrPut(field) { LinkedHashMap() }[value.getID().toString()] = SubModuleData(value.toString())
            }
        }
    }
    if (byField.isNotEmpty()) DataSourceLocal.saveSubModules(byField)
}
