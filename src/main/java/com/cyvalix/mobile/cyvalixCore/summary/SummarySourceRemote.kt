/*
 * Fetches one module record and turns it into a BaseModule: getData builds the v3 summary URL, and
 * getRecord checks the connection, makes the call and picks the record out of the reply's data
 * object.
 */
package com.cyvalix.mobile.cyvalixCore.summary

import com.cyvalix.mobile.cyvalixCore.api.API
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.db.model.baseModel.BaseModule
import com.cyvalix.mobile.cyvalixCore.db.util.BaseModuleUtil
import com.cyvalix.mobile.cyvalixCore.model.Error
import com.cyvalix.mobile.cyvalixCore.model.Type
import com.cyvalix.mobile.cyvalixCore.util.UrlBuilder
import com.cyvalix.mobile.facilioutil.utilities.get
import com.google.gson.JsonParser

/** A record's summary from the server (v3 modules/{module}/{id} → data.{module}). */
object SummarySourceRemote {

    suspend fun getData(moduleName: String, id: Long): ResponseWrapper<BaseModule, Error> =
        getRecord(UrlBuilder.getV3Summary(moduleName, id), moduleName, id)

    /** The moduleName record (data.<moduleName>) that the URL answers. */
    suspend fun getRecord(url: String, moduleName: String, id: Long): ResponseWrapper<BaseModule, Error> {
        // When offline, no request is made and the caller gets a NO_NETWORK error at once.
        if (!CyvalixUtil.getInstance().isOnline) return ResponseWrapper.Error(Error(Type.NO_NETWORK, "Network Unavailable"))
        return when (val response = API.newApiSource().get(url)) {
            is ResponseWrapper.Success -> {
                // The whole body is read as a string and parsed; for moduleName "workorder", for
                // example, the record is taken from data.workorder.
                val record = JsonParser.parseString(response.body.string())["data"][moduleName]
                // Anything there that is not an object, such as an array or JSON null, becomes an
                // API error naming the module and id.
                if (record.isJsonObject) ResponseWrapper.Success(BaseModuleUtil.getModuleData(record.toString(), moduleName))
                else ResponseWrapper.Error(Error(Type.API, "No $moduleName record $id"))
            }
            is ResponseWrapper.Error -> ResponseWrapper.Error(response.error)
            is ResponseWrapper.Loading -> ResponseWrapper.Loading()
        }
    }
}
