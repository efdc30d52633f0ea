package com.cyvalix.mobile.cyvalixPortal.comments.data

import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.model.MetaFields
import com.cyvalix.mobile.cyvalixCore.util.FilterFieldUtil
import com.cyvalix.mobile.cyvalixPortal.comments.model.PickListItem
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.mobile.facilio.fc_network_android.fcNetwork.FcNetworkManager
import com.mobile.facilio.fc_network_android.fcNetwork.FcNetworkRequests
import com.mobile.facilio.fc_network_android.fcNetwork.model.ResultWrapper
import java.net.URLEncoder

/*
 * What mention suggestions look up: a module, its form (type contract) and fields, and its pick
 * list filtered by the typed text. Each DAO reads the server's module meta, forms and pick lists.
 */

/** The field people are searched by. */
const val PEOPLE_NAME = "name"

/** A pick-list query: the typed text matched on searchFieldName, sorted, with filters. */
data class PickListFetchCriteria(
    val searchFieldName: String? = null,
    val fetchMatched: String = "",
    val sortByCol: String? = null,
    val sortByAsc: Boolean = true,
    val filterFields: List<MetaFields> = emptyList(),
)

data class PickListModule(val id: Long, val name: String, val fields: List<JsonObject>)

data class TypeContract(val id: Long)

/** A module's form that its typed records follow; toModel gives none when the module has no form. */
data class TypeContractMap(val moduleId: Long, val formId: Long?) {
    fun toModel(): TypeContract? = formId?.let(::TypeContract)
}

/** A field that search may use. */
data class PickListField(val name: String, val allowForFilter: Boolean, val defaultDisplay: Boolean, val isSearchFieldDisplay: Boolean)

/** Hands out the DAOs (each is stateless). */
class PickListDb {
    inline fun <reified T : Any> getDao(): T = T::class.java.getDeclaredConstructor().newInstance()
}

private suspend fun getJson(path: String): JsonElement? {
    val url = "/${CyvalixUtil.getInstance().portalAppType}/api/$path"
    val response = FcNetworkManager.getInstance().connect(FcNetworkRequests::class.java).get(url)
    return (response as? ResultWrapper.Success)?.body?.string()?.let(JsonParser::parseString)
}

private fun String.encoded() = URLEncoder.encode(this, "UTF-8")

class ModuleDao {
    suspend fun getModuleByName(name: String): PickListModule? {
        val meta = getJson("module/meta?moduleName=${name.encoded()}")?.asJsonObject?.getAsJsonObject("result")?.getAsJsonObject("meta") ?: return null
        ModuleNames.byId[meta["moduleId"].asLong] = name
        return PickListModule(meta["moduleId"].asLong, name, meta.getAsJsonArray("fields").map { it.asJsonObject })
    }
}

class TypeContractMapDao {
    suspend fun getForMododuleId(moduleId: Long): TypeContractMap {
        val name = ModuleNames.byId[moduleId]
        val forms = name?.let { getJson("v2/forms?moduleName=${it.encoded()}") }?.asJsonObject?.getAsJsonObject("result")?.getAsJsonArray("forms")
        return TypeContractMap(moduleId, forms?.firstOrNull()?.asJsonObject?.get("id")?.asLong)
    }
}

class FormFieldDao {
    /** The fields of the module's form. */
    suspend fun getForTypedMultiForm(moduleId: Long, formId: Long): List<JsonObject> {
        val name = ModuleNames.byId[moduleId] ?: return emptyList()
        val form = getJson("v2/forms/${name.encoded()}?formId=$formId")?.asJsonObject?.getAsJsonObject("result")?.getAsJsonObject("form")
        return form?.getAsJsonArray("fields")?.map { it.asJsonObject }.orEmpty()
    }
}

/** Module names by id, as the module DAO met them. */
object ModuleNames {
    val byId = mutableMapOf<Long, String>()
}

class PickListItemDao {
    suspend fun getPickListItem(moduleName: String, criteria: PickListFetchCriteria): List<PickListItem> {
        val query = buildString {
            append("v3/picklist/${moduleName.encoded()}?search=${criteria.fetchMatched.encoded()}")
            criteria.sortByCol?.let { append("&orderBy=${it.encoded()}&orderType=${if (criteria.sortByAsc) "asc" else "desc"}") }
            if (criteria.filterFields.isNotEmpty()) append("&filters=${FilterFieldUtil.constructFilterParams(criteria.filterFields).encoded()}")
        }
        val type = if (moduleName == "people" || moduleName == "clientContact") "people" else "record"
        val list = getJson(query)?.asJsonObject?.getAsJsonObject("data")?.getAsJsonArray("pickList") ?: return emptyList()
        return list.map { val item = it.asJsonObject; PickListItem(item["label"].asString, null, type, item["value"].asLong) }
    }
}

/** The module's fields followed by its form's, each once; a text field may be searched and filtered on. */
fun FilterFieldUtil.prepareFilterFields(module: PickListModule, subForms: List<JsonObject>): List<PickListField> =
    (module.fields + subForms).distinctBy { it["name"]?.asString }.mapNotNull { field ->
        val name = field["name"]?.asString ?: return@mapNotNull null
        val text = (field["dataTypeEnum"]?.asString ?: field["dataType"]?.asString) == "STRING"
        PickListField(name, text, field["mainField"]?.asBoolean == true, field["default"]?.asBoolean == true)
    }

fun List<PickListField>.findMetaField(predicate: PickListField.() -> Boolean): PickListField? = firstOrNull { it.predicate() }
