/*
 * Fetches or deletes one record's summary on the server, addressed by the Navigator's module name
 * and id, and reports the outcome as a CacheDataWrapper. Both calls return an error at once when
 * offline, without calling the API. Otherwise each response is mapped to success or error, and a
 * Loading response becomes an error with empty text. One lazily created instance is shared through
 * getInstance.
 */
package com.cyvalix.mobile.fc_module_android.data.repos

import com.cyvalix.mobile.cyvalixCore.api.API
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.util.UrlBuilder
import com.cyvalix.mobile.facilioutil.utilities.get
import com.cyvalix.mobile.fc_base.fcWidget.CacheDataWrapper
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.google.gson.JsonParser

/** A record's summary on the server (v3 modules/{module}/{id}): the record as JSON, or the error's text. */
class FcSummaryRepo private constructor() {

    suspend fun getSummary(navigator: Navigator): CacheDataWrapper<String, String> {
        if (!CyvalixUtil.getInstance().isOnline) return CacheDataWrapper.Error("Network Unavailable")
        return when (val response = API.newApiSource().get(UrlBuilder.getV3Summary(navigator.moduleName, navigator.id))) {
            is ResponseWrapper.Success -> {
                // Picks the record out of the body under data, then under the module name. For
                // module task, a body of {"data":{"task":{...}}} gives the inner object.
                val record = JsonParser.parseString(response.body.string())["data"][navigator.moduleName]
                // Anything under that key that is not a JSON object is reported as the record not
                // existing. The object is serialized back to a string for the caller.
                if (record.isJsonObject) CacheDataWrapper.Success(record.toString())
                else CacheDataWrapper.Error("No ${navigator.moduleName} record ${navigator.id}")
            }
            is ResponseWrapper.Error -> CacheDataWrapper.Error(response.error.message)
            is ResponseWrapper.Loading -> CacheDataWrapper.Error("")
        }
    }

    suspend fun deleteSummary(navigator: Navigator): CacheDataWrapper<String, String> {
        if (!CyvalixUtil.getInstance().isOnline) return CacheDataWrapper.Error("Network Unavailable")
        // On success, the delete response body is passed on as text without parsing.
        return when (val response = API.newApiSource().delete(UrlBuilder.getV3Summary(navigator.moduleName, navigator.id))) {
            is ResponseWrapper.Success -> CacheDataWrapper.Success(response.body.string())
            is ResponseWrapper.Error -> CacheDataWrapper.Error(response.error.message)
            is ResponseWrapper.Loading -> CacheDataWrapper.Error("")
        }
    }

    companion object {
        private val repo by lazy { FcSummaryRepo() }

        @JvmStatic
        fun getInstance() = repo
    }
}
