package com.cyvalix.mobile.cyvalixPortal.workpermit.data

import android.content.Context
import android.os.Handler
import com.cyvalix.mobile.cyvalixCore.api.API
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.db.model.baseModel.BaseModule
import com.cyvalix.mobile.cyvalixCore.util.UrlBuilder
import com.cyvalix.mobile.facilioutil.utilities.get
import com.cyvalix.mobile.fc_module_android.db.ModuleDataBase
import com.cyvalix.mobile.fc_module_android.db.entities.ModuleResponse
import com.google.gson.JsonParser

/**
 * One record of a module, its id in fieldHashMap["id"]: fetched from the server and kept in the
 * module cache, or the cached copy when the server can't be reached; listHandler is told (an empty
 * message) when only the cached copy, or nothing, could be had.
 */
class Modules(
    private val context: Context?,
    private val moduleName: String,
    private val fieldHashMap: HashMap<String, String>?,
    private val listHandler: Handler?,
) {
    suspend fun fetchModuleResponse(): BaseModule? {
        val id = fieldHashMap?.get("id")?.toLongOrNull() ?: return null
        val dao = context?.let { ModuleDataBase.getInstance(it).ModuleDao() }
        val response = API.newApiSource().get(UrlBuilder.patchUrl(moduleName, id))
        if (response is ResponseWrapper.Success) {
            val record = JsonParser.parseString(response.body.string())["data"][moduleName].toString()
            dao?.insert(ModuleResponse(id, moduleName, record, System.currentTimeMillis()))
            return BaseModule(id, moduleName, record)
        }
        listHandler?.sendEmptyMessage(0)
        return dao?.getRecord(moduleName, id)?.let { BaseModule(id, moduleName, it.moduleListData) }
    }
}
