/*
 * Calls the v3 dashboard API and answers each call as a pair of result and error message; both are
 * null while the wrapper reports Loading. Every response body goes through parse, which checks
 * code and data before a reader lambda turns data into the result.
 */
package com.cyvalix.mobile.fc_dashboard.data

import com.cyvalix.mobile.cyvalixCore.api.API
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.google.gson.Gson
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONException
import org.json.JSONObject

/** Dashboard calls: a dashboard by link name, one tab of it, and the filters a user filter gives each widget. */
object DashboardRepository {

    /**
     * The path prefix depends on the current portal app type, so it is built again on each call
     * instead of being cached.
     */
    private fun dashboardUrl() = "/${CyvalixUtil.getInstance().portalAppType}/api/v3/dashboard"

    /**
     * The dashboard object is read from data.dashboard.
     */
    suspend fun getDashboard(linkName: String): Pair<Dashboard?, String?> =
        readData(API.newApiSource().get("${dashboardUrl()}/$linkName"), "dashboard")

    /**
     * The tab is read from data.tab and parsed into the same Dashboard type.
     */
    suspend fun getDashboardTab(tabId: Long): Pair<Dashboard?, String?> =
        readData(API.newApiSource().get("${dashboardUrl()}/tab/$tabId"), "tab")

    /** POSTs the placeholder payload; the answer is `data.executeFilters` (see ExecuteFilter.listFrom). */
    suspend fun executeUserFilter(filterId: Long, payload: JSONObject): Pair<List<ExecuteFilter>?, String?> {
        // The placeholder payload is sent as JSON text.
        val body = payload.toString().toRequestBody("application/json".toMediaType())
        // The error branch returns the API error's message, and Loading returns (null, null);
        // callers supply their own default message for that case.
        return when (val response = API.newApiSource().post("${dashboardUrl()}/userFilter/$filterId/execute", body)) {
            is ResponseWrapper.Success -> parse(response.body.string()) { data ->
                ExecuteFilter.listFrom(data.optJSONArray("executeFilters"))
            }
            is ResponseWrapper.Error -> Pair(null, response.error.message)
            is ResponseWrapper.Loading -> Pair(null, null)
        }
    }

    /**
     * Same three-way handling as executeUserFilter. A missing key inside data gives a null
     * dashboard, which parse turns into the server message.
     */
    private fun readData(response: ResponseWrapper<okhttp3.ResponseBody, com.cyvalix.mobile.cyvalixCore.model.Error>, key: String): Pair<Dashboard?, String?> =
        when (response) {
            is ResponseWrapper.Success -> parse(response.body.string()) { data ->
                data.optJSONObject(key)?.let { Gson().fromJson(it.toString(), Dashboard::class.java) }
            }
            is ResponseWrapper.Error -> Pair(null, response.error.message)
            is ResponseWrapper.Loading -> Pair(null, null)
        }

    /** A v3 answer: `code` 0 and `data`, else its `message`. */
    internal fun <R> parse(text: String, read: (JSONObject) -> R?): Pair<R?, String?> = try {
        val json = JSONObject(text)
        // Both checks are needed. A missing code reads as -1 and counts as a failure, and so does
        // code 0 without a data object.
        if (json.optInt("code", -1) == 0 && json.optJSONObject("data") != null) {
            val result = read(json.getJSONObject("data"))
            // A successful answer whose reader yields null reports the server's message. That
            // message is an empty string when the answer has none.
            Pair(result, if (result == null) json.optString("message") else null)
        } else Pair(null, json.optString("message", "Unable to load the dashboard"))
    } catch (e: JSONException) {
        // Text that is not a JSON object returns the parser's own message as the error.
        Pair(null, e.message)
    }
}
