package com.cyvalix.mobile.cyvalixCore.meta

import android.content.ContentValues
import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalixCore.CoreDelegate
import com.cyvalix.mobile.cyvalixCore.api.API
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.db.model.meta.MetaModel
import com.cyvalix.mobile.cyvalixCore.db.util.CoreSqlHelper
import com.cyvalix.mobile.cyvalixCore.util.UrlBuilder
import com.cyvalix.mobile.facilioutil.utilities.get
import com.cyvalix.mobile.facilioutil.utilities.getBoolean
import com.cyvalix.mobile.facilioutil.utilities.getInt
import com.cyvalix.mobile.facilioutil.utilities.getString
import com.google.gson.JsonParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/** Module field meta: read from the local store, fetched from the server (module/meta) when absent. */
object MetaUseCase {

    /** The module's primary (main) field, or null when the module has none or the meta can't be had. */
    fun getPrimaryMetaModel(moduleName: String): Flow<MetaModel?> = flow {
        emit(readPrimary(moduleName) ?: if (fetchMeta(moduleName)) readPrimary(moduleName) else null)
    }.flowOn(Dispatchers.IO)

    suspend fun getPrimaryMeta(moduleName: String): MetaModel? = getPrimaryMetaModel(moduleName).first()

    /** The named fields' meta, in the order asked; fetched when the module's meta is not stored. */
    suspend fun getMetaFieldsByName(moduleName: String, names: List<String>): List<MetaModel> {
        if (names.isEmpty()) return emptyList()
        val stored = readFields(moduleName)
        val fields = if (stored.isEmpty() && fetchMeta(moduleName)) readFields(moduleName) else stored
        return names.mapNotNull { name -> fields.firstOrNull { it.name == name } }
    }

    /** The field with this id, as the server's module meta gives it (null when absent or unreachable). */
    fun getFields(moduleName: String, fieldId: Int): Flow<MetaModel?> = flow {
        val response = API.newApiSource().get(UrlBuilder.metaUrl(moduleName))
        val body = (response as? ResponseWrapper.Success)?.body?.string()?.let { JsonParser.parseString(it) }
        val field = body?.let { (it["result"].takeUnless { r -> r.isJsonNull } ?: it)["meta"]["fields"] }
            ?.takeIf { it.isJsonArray }?.asJsonArray?.firstOrNull { it.getInt("fieldId") == fieldId }
        emit(field?.let {
            MetaModel(moduleName, it.getString("name"), it.getString("displayName"), it.getString("dataTypeEnum"),
                it.getBoolean("mainField"),
                Constants.FORM_DISPLAYTYPE.values().firstOrNull { type -> type.name == it.getString("displayTypeEnum") },
                values = it["values"].takeIf { v -> v.isJsonArray }?.toString())
        })
    }.flowOn(Dispatchers.IO)

    /** One field's meta, or null when the module has no such field. */
    fun getFieldByName(moduleName: String, name: String): Flow<MetaModel?> = flow {
        emit(getMetaFieldsByName(moduleName, listOf(name)).firstOrNull())
    }.flowOn(Dispatchers.IO)

    private fun readFields(moduleName: String): List<MetaModel> =
        CoreSqlHelper.get(CoreDelegate.context).readableDatabase.rawQuery(
            "SELECT name, display_name, data_type, main_field, display_type FROM meta WHERE module_name = ?", arrayOf(moduleName)
        ).use { c ->
            generateSequence { if (c.moveToNext()) MetaModel(moduleName, c.getString(0), c.getString(1), c.getString(2), c.getInt(3) == 1, displayType(c.getString(4))) else null }.toList()
        }

    private fun readPrimary(moduleName: String): MetaModel? =
        CoreSqlHelper.get(CoreDelegate.context).readableDatabase.rawQuery(
            "SELECT name, display_name, data_type, display_type FROM meta WHERE module_name = ? AND main_field = 1 LIMIT 1",
            arrayOf(moduleName)
        ).use { if (it.moveToFirst()) MetaModel(moduleName, it.getString(0), it.getString(1), it.getString(2), true, displayType(it.getString(3))) else null }

    /** A field's display type (how it is shown, e.g. LOOKUP_SIMPLE for a lookup) from its stored name. */
    private fun displayType(name: String?) = Constants.FORM_DISPLAYTYPE.values().firstOrNull { it.name == name }

    /** Stores (result.)meta.fields of the module; false when the request fails or carries no fields. */
    private suspend fun fetchMeta(moduleName: String): Boolean {
        val response = API.newApiSource().get(UrlBuilder.metaUrl(moduleName))
        if (response !is ResponseWrapper.Success) return false
        val body = JsonParser.parseString(response.body.string())
        val fields = (body["result"].takeUnless { it.isJsonNull } ?: body)["meta"]["fields"]
        if (!fields.isJsonArray || fields.asJsonArray.size() == 0) return false
        val db = CoreSqlHelper.get(CoreDelegate.context).writableDatabase
        db.beginTransaction()
        try {
            db.delete("meta", "module_name = ?", arrayOf(moduleName))
            fields.asJsonArray.forEach { field ->
                db.insert("meta", null, ContentValues().apply {
                    put("module_name", moduleName)
                    put("name", field.getString("name"))
                    put("display_name", field.getString("displayName"))
                    put("data_type", field.getString("dataTypeEnum"))
                    put("main_field", if (field.getBoolean("mainField")) 1 else 0)
                    put("display_type", field.getString("displayTypeEnum"))
                })
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
        return true
    }
}
