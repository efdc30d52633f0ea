/*
 * Fetches the home page layout for the current portal app type and converts the v2 JSON envelope
 * into a typed result. Nothing is cached, so each call makes a network request. Parsing runs on
 * the IO dispatcher after the response arrives.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.dashboard.dataSource

import androidx.lifecycle.ViewModel
import com.cyvalix.mobile.cyvalixCore.api.API
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.model.PageBuilderModel
import com.google.gson.Gson
import com.mobile.facilio.fc_network_android.fcNetwork.model.Error
import com.mobile.facilio.fc_network_android.fcNetwork.model.ResultWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

/** The FSM home page's layout, asked of the server each time (a refresh reloads it). */
class FsmDashboardVM : ViewModel() {

    companion object {
        /**
         * Built on each call, so a change of portal app type is picked up by the next request.
         */
        fun homePageUrl() = "/${CyvalixUtil.getInstance().portalAppType}/api/v2/fsm/homePage?layoutType=MOBILE"
    }

    /**
     * An empty error message becomes null, and a Loading answer is reported as an Error with no
     * message. Callers therefore only see Success or Error.
     */
    suspend fun getPageLayout(): ResultWrapper<PageBuilderModel, Error> =
        when (val response = API.newApiSource().get(homePageUrl())) {
            is ResponseWrapper.Success -> withContext(Dispatchers.IO) { parse(response.body.string()) }
            is ResponseWrapper.Error -> ResultWrapper.Error(Error(response.error.message.ifEmpty { null }))
            is ResponseWrapper.Loading -> ResultWrapper.Error(Error())
        }

    /** A v2 answer: responseCode 0 and the page as result, else its message. */
    private fun parse(text: String): ResultWrapper<PageBuilderModel, Error> = try {
        val json = JSONObject(text)
        val result = json.optJSONObject("result")
        // Both must hold: responseCode defaults to -1 when absent, so an envelope without it fails
        // even if it has a result.
        if (json.optInt("responseCode", -1) == 0 && result != null) {
            ResultWrapper.Success(Gson().fromJson(result.toString(), PageBuilderModel::class.java))
        } else {
            ResultWrapper.Error(Error(json.optString("message").ifEmpty { null }))
        }
    } catch (e: JSONException) {
        // Malformed JSON becomes an Error carrying the parser's message instead of throwing.
        ResultWrapper.Error(Error(e.message))
    }
}
