/*
 * Turns a FcModuleListData plus a page number and size into a list URL, fetches it through the
 * core API and parses the JSON into a Page. fetchPage is the entry point: it checks connectivity,
 * calls listUrl and then parse, and maps each failure it catches onto ResponseWrapper.Error. The
 * object keeps no state between calls.
 */
package com.cyvalix.mobile.fc_module_list.data

import com.cyvalix.mobile.cyvalixCore.api.API
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.model.Error
import com.cyvalix.mobile.cyvalixCore.model.Type
import com.cyvalix.mobile.cyvalixCore.util.UrlBuilder
import com.cyvalix.mobile.cyvalixCore.v3.model.V3RelatedList
import com.cyvalix.mobile.cyvalixCore.v3.model.V3SupportData
import com.cyvalix.mobile.cyvalixCore.v3.model.V3UnrelatedList
import com.cyvalix.mobile.fc_module_android.data.model.SystemButton
import com.cyvalix.mobile.fc_module_list.util.ModuleListConstants.ListApiType
import com.cyvalix.mobile.fc_module_list.widget.domain.FcModuleListData
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser

/** Fetches a page of a module list: the module's view, a parent's related list or an unrelated fetch. */
object FcModuleListRepo {

    /** One page: records as id -> JSON in server order, their system buttons by id, and the total count. */
    class Page(
        val records: LinkedHashMap<String, String>,
        val systemButtons: LinkedHashMap<String, List<SystemButton>>,
        val totalCount: Int,
    )

    fun listUrl(data: FcModuleListData, page: Int, perPage: Int): String {
        val params = data.params
        val support = V3SupportData(
            viewName = params.viewName, page = page, perPage = perPage, orderBy = params.orderBy,
            orderType = params.orderType, queryParams = HashMap(params.queryParams), filterFields = params.filterFields
        )
        /**
         * DEFAULT_LIST passes the params straight to the URL builder; only the related and
         * unrelated branches use support, which carries its own copy of queryParams.
         */
        return when (data.listApiType) {
            ListApiType.DEFAULT_LIST -> UrlBuilder.getV3TrailingUrl(
                CyvalixUtil.getInstance().portalAppType, params.viewName, data.moduleName, page, perPage,
                orderBy = params.orderBy, orderType = params.orderType, filters = params.filterFields,
                queryParams = params.queryParams
            )
            ListApiType.RELATED_LIST -> {
                // Throws IllegalArgumentException with this message when a RELATED_LIST has no
                // relatedList, before any request is sent.
                val related = requireNotNull(data.relatedList) { "A related list needs its parent" }
                UrlBuilder.getV3RelatedListUrl(
                    V3RelatedList(related.field.orEmpty(), related.id, data.moduleName, related.parentModule), support
                )
            }
            // Without unRelatedList, the listed module is also the module the fetch runs under.
            ListApiType.UNRELATED_LIST -> UrlBuilder.getV3UnRelatedListUrl(
                V3UnrelatedList(data.unRelatedList?.moduleName ?: data.moduleName, data.moduleName), support
            )
        }
    }

    suspend fun fetchPage(data: FcModuleListData, page: Int, perPage: Int): ResponseWrapper<Page, Error> {
        // When offline, returns a NO_NETWORK error without making a request.
        if (!CyvalixUtil.getInstance().isOnline) return ResponseWrapper.Error(Error(Type.NO_NETWORK, "Network Unavailable"))
        return when (val response = API.newApiSource().get(listUrl(data, page, perPage))) {
            is ResponseWrapper.Success -> try {
                ResponseWrapper.Success(parse(JsonParser.parseString(response.body.string()).asJsonObject, data.moduleName))
            } catch (e: RuntimeException) {
                ResponseWrapper.Error(Error(Type.API, e.message ?: "Bad list response"))
            }
            is ResponseWrapper.Error -> ResponseWrapper.Error(response.error)
            else -> ResponseWrapper.Error(Error(Type.UNKNOWN, ""))
        }
    }

    /** Reads data.<module> (records), data.systemButtons {id: [..]} and meta.pagination.totalCount. */
    fun parse(json: JsonObject, moduleName: String): Page {
        // A missing data object gives a Page with no records and no buttons.
        val data = json.getAsJsonObject("data") ?: JsonObject()
        val records = LinkedHashMap<String, String>()
        data.get(moduleName)?.takeIf { it.isJsonArray }?.asJsonArray?.forEach {
            // A repeated id keeps its first position but takes the later JSON, because a
            // LinkedHashMap re-put does not move the key.
            records[it.asJsonObject.get("id").asString] = it.toString()
        }
        val buttons = LinkedHashMap<String, List<SystemButton>>()
        data.getAsJsonObject("systemButtons")?.entrySet()?.forEach { (id, list) ->
            buttons[id] = Gson().fromJson(list, Array<SystemButton>::class.java).toList()
        }
        // Without meta.pagination.totalCount, the total is this page's record count, e.g. 20,
        // which stops the widget's paging once it holds that many rows.
        val total = json.getAsJsonObject("meta")?.getAsJsonObject("pagination")?.get("totalCount")?.asInt ?: records.size
        return Page(records, buttons, total)
    }
}
