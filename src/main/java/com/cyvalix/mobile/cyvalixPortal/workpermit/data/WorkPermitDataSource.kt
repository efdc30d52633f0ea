/*
 * Loads work-permit checklist data and sends checklist updates and PDF lookups to the server.
 * getWPCheckListFromSummary fetches a module record off the main thread and parses its JSON. It
 * keeps the checklist entries that match the button's stage and validation type, groups them under
 * header rows in first-seen order, and flattens them into one list. checkListPatch sends a JSON
 * PATCH and returns the response's code, and getPdfFileId reads data.fileID from a GET. All three
 * wrap outcomes in ResultWrapper, and the two network calls share the object's single network
 * manager.
 */
package com.cyvalix.mobile.cyvalixPortal.workpermit.data

import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.util.UrlBuilder
import com.cyvalix.mobile.cyvalixPortal.workpermit.data.model.WPCheckListHeaderModel
import com.cyvalix.mobile.cyvalixPortal.workpermit.data.model.WorkPermitList
import com.cyvalix.mobile.cyvalixPortal.workpermit.util.WorkPermitUrlBuilder
import com.cyvalix.mobile.cyvalixPortal.workpermit.widget.wpchecklistwidget.WPCheckListType
import com.cyvalix.mobile.facilioutil.utilities.get
import com.cyvalix.mobile.facilioutil.utilities.getInt
import com.cyvalix.mobile.facilioutil.utilities.getLong
import com.cyvalix.mobile.facilioutil.utilities.isNotEmptyOrNull
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.cyvalix.mobile.fc_module_android.db.ModuleDataBase
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.mobile.facilio.fc_network_android.fcNetwork.FcNetworkManager
import com.mobile.facilio.fc_network_android.fcNetwork.FcNetworkRequests
import com.mobile.facilio.fc_network_android.fcNetwork.model.Error
import com.mobile.facilio.fc_network_android.fcNetwork.model.ResultWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.util.LinkedList

object WorkPermitDataSource {

    private val fcNetworkManager = FcNetworkManager.getInstance()
    internal val moduleDataBase = ModuleDataBase.getInstance(CyvalixUtil.getInstance().appContext)

    suspend fun getWPCheckListFromSummary(
        navigator: Navigator,
        buttonType: Int,
        listType: WPCheckListType,
    ): ResultWrapper<List<WorkPermitList>, Error> {

        // Buttons 1 and 2 map to validation type 1, and any other value, including 0 or negatives,
        // maps to 2. For example, buttonType 3 keeps only entries whose checklist.validationType
        // is 2.
        val validationType = if (buttonType == 1 || buttonType == 2) 1 else 2

        // The module fetch runs on the IO dispatcher. A null result falls through to the
        // empty-response error below.
        val moduleResponse = withContext(Dispatchers.IO) {
            Modules(
                navigator.context, navigator.moduleName, navigator.fieldHashMap, navigator.listHandler
            ).fetchModuleResponse()
        }

        val response: String? = moduleResponse?.response

        val responseJson: JsonElement

        if (response.isNullOrEmpty()) {
            // A null or empty response yields an error.
            return ResultWrapper.Error(Error(message = "Empty or null response"))
        } else {
            responseJson = JsonParser.parseString(response)
        }

        val itemMap: LinkedHashMap<WPCheckListHeaderModel, LinkedList<WorkPermitList>> = LinkedHashMap()

        // The server's permitStatus is shifted by one so it can be compared with buttonType, and a
        // missing or empty value defaults to 1. For example, permitStatus 1 becomes 2, which
        // matches button 2.
        val permitStatus = if (responseJson.isNotEmptyOrNull("permitStatus"))
            responseJson.getInt("permitStatus") + 1
        else
            1

        if (responseJson.isNotEmptyOrNull("checklist") && responseJson.get("checklist").isJsonArray) {
            val jsonArray = responseJson.get("checklist").asJsonArray
            for (jsonElement in jsonArray) {
                val id = jsonElement.getLong("id")
                val itemValidationType = jsonElement.get("checklist").getInt("validationType")
                val required = jsonElement.getInt("required")


                // permitStatus is the same for every entry, so if it differs from buttonType
                // nothing is kept and an empty list is returned.
                if (permitStatus == buttonType && itemValidationType == validationType) {
                    val headerListItem = listType.parseHeaderItem(jsonElement.toString())
                    // Headers are map keys, so entries whose parsed headers are equal under the
                    // header model's equality share one group. LinkedHashMap keeps groups in the
                    // order their first entry appeared.
                    if (itemMap[headerListItem] == null) {
                        itemMap[headerListItem] = LinkedList()
                    }
                    val checkListItem: WorkPermitList
                    // Only required values -1 and 1 add an item. Other values still create the
                    // header above, so a header can be emitted with no items under it.
                    if (required == -1 || required == 1) {
                        checkListItem = listType.parseItem(jsonElement.toString(), permitStatus, id)
                        itemMap[headerListItem]?.let { it.add(checkListItem) }
                    }
                }
            }

            // Flatten map to list: each header followed by its items
            val flattenList = LinkedList<WorkPermitList>()
            for (headerItem in itemMap.keys) {
                flattenList.add(headerItem)
                itemMap[headerItem]?.let { flattenList.addAll(it) }
            }
            return ResultWrapper.Success(flattenList)

        }

        // Reached when checklist is missing, empty or not an array, and this gives a success with
        // an empty list rather than an error.
        return ResultWrapper.Success(emptyList())

    }

    suspend fun checkListPatch(
        moduleName: String, id: Long, payload: JSONObject
    ): ResultWrapper<Int, Error> {
        val JSON = "application/json; charset=utf-8".toMediaType()
        // Every pair of adjacent single quotes is stripped from the serialized payload before it
        // is sent.
        val body = payload.toString().replace("''", "").toRequestBody(JSON)
        // If the network manager or its connection is null, result is null and the else branch
        // returns a "network error".
        val result = fcNetworkManager?.connect(
            null, FcNetworkRequests::class.java
        )?.patch(UrlBuilder.patchUrl(moduleName, id), body)
        when (result) {
            is ResultWrapper.Success -> {
                val jsonObject = JsonParser.parseString(result.body.string())
                val code = jsonObject.getInt("code")
                return ResultWrapper.Success(code)
            }
            is ResultWrapper.Error -> return ResultWrapper.Error(result.error)
            else -> return ResultWrapper.Error(Error(message = "network error"))
        }

    }

    suspend fun getPdfFileId(
        moduleName: String, id: Long
    ): ResultWrapper<Long, Error>? {

        // Unlike checkListPatch, a missing manager or connection makes this return null instead of
        // an Error.
        val result = fcNetworkManager?.connect(
            null, FcNetworkRequests::class.java
        )?.let { requests ->
            val fileUrl = WorkPermitUrlBuilder.getFileIdUrl(moduleName, id)
            requests.get(fileUrl)
        } ?: return null

        when (result) {
            is ResultWrapper.Success -> {
                val responseJson = JsonParser.parseString(result.body.string())
                return if (responseJson.isNotEmptyOrNull("data") && responseJson.get("data").isNotEmptyOrNull("fileID")) {
                    val responseID = responseJson.get("data").getLong("fileID")
                    ResultWrapper.Success(responseID)
                } else {
                    // -1 means success without a fileID, for example when data is absent or lacks
                    // fileID, so callers must check for it.
                    ResultWrapper.Success(-1L)
                }
            }
            is ResultWrapper.Error -> return ResultWrapper.Error(result.error)
            else -> return null
        }

    }
}
