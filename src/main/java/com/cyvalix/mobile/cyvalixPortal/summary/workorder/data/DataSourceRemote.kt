/*
 * Fetches work-order summary data from the server and turns the replies into results the UI layer
 * can use. Each public suspend method first checks connectivity. When offline, it returns a
 * NO_NETWORK error without touching the network. Otherwise it issues one GET, POST or PATCH and
 * maps the client's Success, Error and Loading states into a ResponseWrapper. Some methods hand
 * back the raw response body for the caller to parse, while others parse JSON here into WOCost
 * lists or BaseModule records. The task-list method also replaces the locally cached task rows in
 * the module database as a side effect.
 */
package com.cyvalix.mobile.cyvalixPortal.summary.workorder.data

import com.cyvalix.mobile.cyvalixCore.api.API
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.auth.util.Logger
import com.cyvalix.mobile.cyvalixCore.db.model.baseModel.BaseModule
import com.cyvalix.mobile.cyvalixCore.db.util.BaseModuleUtil
import com.cyvalix.mobile.cyvalixCore.model.Error
import com.cyvalix.mobile.cyvalixCore.model.MetaFields
import com.cyvalix.mobile.cyvalixCore.model.TaskSection
import com.cyvalix.mobile.cyvalixCore.model.Type
import com.cyvalix.mobile.cyvalixCore.model.WOCost
import com.cyvalix.mobile.cyvalixCore.util.FilterFieldUtil
import com.cyvalix.mobile.cyvalixCore.util.UrlBuilder
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.requestInterface.WOTaskListRequests
import com.cyvalix.mobile.cyvalixPortal.util.BuildConfigUtil
import com.cyvalix.mobile.facilioutil.utilities.get
import com.cyvalix.mobile.facilioutil.utilities.contains
import com.cyvalix.mobile.facilioutil.utilities.getDouble
import com.cyvalix.mobile.facilioutil.utilities.getInt
import com.cyvalix.mobile.facilioutil.utilities.getLong
import com.cyvalix.mobile.facilioutil.utilities.getString
import com.cyvalix.mobile.fc_module_android.db.ModuleDataBase
import com.cyvalix.mobile.fc_module_android.db.entities.ModuleResponse
import com.cyvalix.mobile.fc_workorder_android.data.model.Tasks
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.mobile.facilio.fc_network_android.fcNetwork.FcNetworkManager
import com.mobile.facilio.fc_network_android.fcNetwork.model.ResultWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import org.json.JSONObject
import java.net.URLEncoder
import java.util.LinkedList

/**
 * Holds no state except the shared network manager, so the methods can be called in any order and
 * from any coroutine.
 */
object DataSourceRemote {
    /**
     * Obtained once when the object is first used and may be null. In that case getTaskNewList
     * ends in its else branch and returns Loading instead of failing.
     */
    private val fcNetworkManager = FcNetworkManager.getInstance()

    /**
     * Loads the vendor summary for one record and deserializes the part under the moduleName key
     * into a BaseModule. The same name picks both the JSON field and the model type, so moduleName
     * must match the reply's top-level key.
     */
    suspend fun getWOVendorSummary(
        moduleName: String,
        recordId: Long
    ): ResponseWrapper<out BaseModule, Error> {
        return if (CyvalixUtil.getInstance().isOnline()) {
            // A fresh API source is created per call, so no connection object is shared between
            // methods.
            val apiSource = API.newApiSource()
            when (val responseWrapper =
                apiSource.get(UrlBuilder.woVendorSummary(recordId))) {
                is ResponseWrapper.Success -> {
                    // string() drains the response body, so the body is read exactly once and
                    // parsed from the resulting text.
                    val jsonElement =
                        JsonParser.parseString((responseWrapper.body).string())
                    Logger.d(jsonElement[moduleName].toString())
                    // A JSON null under the module key is reported as an error typed UNAUTHORIZED
                    // rather than as a success with an empty record.
                    if (jsonElement[moduleName].isJsonNull) {
                        ResponseWrapper.Error(
                            Error(
                                errorType = Type.UNAUTHORIZED,
                                errorMessage = "Network Unavailable"
                            )
                        )
                    }else{
                        // The cast assumes getModuleData returns a BaseModule for this moduleName;
                        // any other result type would throw ClassCastException here.
                        val responseModule = BaseModuleUtil.getModuleData(
                            jsonString = jsonElement[moduleName].toString(),
                            moduleName = moduleName
                        ) as BaseModule
                        ResponseWrapper.Success(responseModule)
                    }

                }
                is ResponseWrapper.Error -> {
                    ResponseWrapper.Error(responseWrapper.error)
                }
                is ResponseWrapper.Loading -> {
                    // Loading from the client is passed through so the caller can keep showing
                    // progress.
                    ResponseWrapper.Loading()
                }
            }
        } else {
            // The connectivity check runs before any API source is created, so no request is
            // attempted while offline.
            ResponseWrapper.Error(
                Error(
                    errorType = Type.NO_NETWORK,
                    errorMessage = "Network Unavailable"
                )
            )
        }
    }

    /**
     * Returns the task-list reply unparsed. As with any OkHttp ResponseBody, the caller must read
     * or close it exactly once.
     */
    suspend fun getTaskList(
        module: String,
        recordId: Long
    ): ResponseWrapper<out ResponseBody, Error> {
        return if (CyvalixUtil.getInstance().isOnline()) {
            val apiSource = API.newApiSource()
            when (val responseWrapper =
                apiSource.get(UrlBuilder.woTaskListURL(module, recordId))) {
                is ResponseWrapper.Success -> {
                    // The cast only narrows the success body's static type; the body is not read
                    // here.
                    ResponseWrapper.Success((responseWrapper.body as ResponseBody))
                }
                is ResponseWrapper.Error -> {
                    ResponseWrapper.Error(responseWrapper.error)
                }
                is ResponseWrapper.Loading -> {
                    ResponseWrapper.Loading()
                }
            }
        } else {
            ResponseWrapper.Error(
                Error(
                    errorType = Type.NO_NETWORK,
                    errorMessage = "Network Unavailable"
                )
            )
        }
    }

    /**
     * Loads sections and tasks for a record and returns the sections sorted by sequenceNumber. As
     * a side effect, it replaces the cached task rows in moduleDataBase with the fetched tasks.
     * Unlike the other methods, it goes through FcNetworkManager and WOTaskListRequests, so
     * ResultWrapper states are translated into ResponseWrapper ones here.
     */
    suspend fun getTaskNewList(
        module: String,
        recordId: Long,
        moduleDataBase: ModuleDataBase
    ): ResponseWrapper<out List<TaskSection>, Error> {
        return if (CyvalixUtil.getInstance().isOnline()) {
            // The safe calls on fcNetworkManager turn a missing manager into null. Null matches
            // neither typed branch, so it falls into else and the method returns Loading.
            when (val responseWrapper = fcNetworkManager?.connect(WOTaskListRequests::class.java)
                ?.get(UrlBuilder.woTaskListURL(module, recordId))) {
                is ResultWrapper.Success -> {
                    val taskListArray = ArrayList<TaskSection>()
                    val taskList = ArrayList<Tasks>()
                    // Sections arrive as a map and only its values are kept. The keys are dropped,
                    // so the order comes solely from the sort below.
                    if (responseWrapper.body?.result?.sections?.isNotEmpty() == true) {
                        taskListArray.addAll(responseWrapper.body!!.result!!.sections!!.values)
                        // Sorting is skipped for zero or one section. For example, sections with
                        // sequence numbers 3, 1, 2 come back as 1, 2, 3.
                        if (taskListArray.size > 1) {
                            taskListArray.sortBy { it.sequenceNumber }
                        }
                    }

                    // Tasks arrive as a map whose values are lists. All non-empty lists are
                    // flattened into one list, so the per-key grouping is not kept in the cache.
                    if (responseWrapper.body?.result?.tasks?.isNotEmpty() == true) {
                        responseWrapper.body?.result?.tasks?.values?.forEach { tasks ->
                            if (tasks.isNotEmpty()) {
                                taskList.addAll(tasks)
                            }
                        }
                    }

                    // Clear the cached tasks before storing the fresh ones
                    withContext(Dispatchers.IO) {
                        // Runs on the IO dispatcher because it is a blocking database call. The
                        // delete runs even when the reply held no tasks, which leaves the task
                        // cache empty in that case.
                        moduleDataBase.ModuleDao().deleteListOfData(
                            "task", 0L, 0L
                        )
                    }
                    // Each task becomes one ModuleResponse row. Its recordId is the task id and
                    // its moduleListData is the task as JSON, stored under the same "task" module
                    // name that the delete cleared.
                    val list = LinkedList<ModuleResponse>()
                    taskList.forEach {
                        val moduleRecordData =
                            Gson().toJson(it, object : TypeToken<Tasks>() {}.type)
                        list.add(
                            ModuleResponse(
                                recordId = it.id,
                                moduleName = "task",
                                moduleListData = moduleRecordData,
                                timeStamp = System.currentTimeMillis()
                            )
                        )
                    }
                    // The insert runs after the delete because both run in sequence in this
                    // coroutine. Swapping the two steps would wipe the fresh rows.
                    withContext(Dispatchers.IO) {
                        moduleDataBase.ModuleDao().insertList(list)
                    }

                    // Only the sections are returned; the tasks leave this method only through the
                    // database rows written above.
                    ResponseWrapper.Success(body = taskListArray)
                }
                is ResultWrapper.Error -> {
                    // The client's error is reduced to an API-typed Error that carries only its
                    // message text.
                    ResponseWrapper.Error(
                        Error(
                            errorType = Type.API,
                            errorMessage = responseWrapper.error.message.toString()
                        )
                    )
                }
                else -> {
                    ResponseWrapper.Loading()
                }
            }
        } else {
            ResponseWrapper.Error(
                Error(
                    errorType = Type.NO_NETWORK,
                    errorMessage = "Network Unavailable"
                )
            )
        }
    }

    /**
     * Same pattern as getTaskList, but the URL also carries subModule, which selects the sub-list
     * fetched for the record. The body is returned unparsed.
     */
    suspend fun getItemsLabourList(
        module: String,
        recordId: Long,
        subModule: String
    ): ResponseWrapper<out ResponseBody, Error> {
        return if (CyvalixUtil.getInstance().isOnline()) {
            val apiSource = API.newApiSource()
            when (val responseWrapper =
                apiSource.get(
                    UrlBuilder.woItemsLabourURL(module, recordId, subModule)
                )) {
                is ResponseWrapper.Success -> {
                    // Only the static type changes; the caller still owns the unread body.
                    ResponseWrapper.Success((responseWrapper.body as ResponseBody))
                }
                is ResponseWrapper.Error -> {
                    ResponseWrapper.Error(responseWrapper.error)
                }
                is ResponseWrapper.Loading -> {
                    ResponseWrapper.Loading()
                }
            }
        } else {
            ResponseWrapper.Error(
                Error(
                    errorType = Type.NO_NETWORK,
                    errorMessage = "Network Unavailable"
                )
            )
        }
    }

    /**
     * Builds one WOCost for each planned cost field present in the reply's data object. The order
     * is fixed: labour, item, tool, service, then Misc Cost. For example, data {plannedLabourCost:
     * 40, plannedToolsCost: 10} yields [labour 40.0, tool 10.0]; absent fields add nothing.
     */
    suspend fun getPlannedCost(
        recordId: Long
    ): ResponseWrapper<out List<WOCost>, Error> {
        return if (CyvalixUtil.getInstance().isOnline()) {
            val apiSource = API.newApiSource()
            when (val responseWrapper =
                apiSource.get(
                    UrlBuilder.woCostList(recordId)
                )) {
                is ResponseWrapper.Success -> {
                    val jsonObject =
                        JsonParser.parseString((responseWrapper.body).string())
                    val costList = ArrayList<WOCost>()
                    // If data is missing, null or not an object, the list stays empty and the
                    // method still returns Success with no entries.
                    jsonObject?.let {
                        if (it.contains("data") && !it["data"].isJsonNull
                            && it["data"].isJsonObject
                        ) {
                            val obj = it["data"]
                            if (obj.contains("plannedLabourCost")) {
                                costList.add(
                                    WOCost(
                                        type = "labour",
                                        cost = obj.getDouble("plannedLabourCost")
                                    )
                                )
                            }
                            if (obj.contains("plannedItemsCost")) {
                                costList.add(
                                    WOCost(
                                        type = "item",
                                        cost = obj.getDouble("plannedItemsCost")
                                    )
                                )
                            }
                            if (obj.contains("plannedToolsCost")) {
                                costList.add(
                                    WOCost(
                                        type = "tool",
                                        cost = obj.getDouble("plannedToolsCost")
                                    )
                                )
                            }
                            if (obj.contains("plannedServicesCost")) {
                                costList.add(
                                    WOCost(
                                        type = "service",
                                        cost = obj.getDouble("plannedServicesCost")
                                    )
                                )
                            }
                            // The miscellaneous cost is added only when the build flag enables it.
                            // The same reply can therefore yield four or five entries depending on
                            // the build.
                            if (obj.contains("plannedMiscCost") && BuildConfigUtil.isMiscellaneousCostEnabled()) {
                                costList.add(
                                    WOCost(
                                        type = "Misc Cost",
                                        cost = obj.getDouble("plannedMiscCost")
                                    )
                                )
                            }
                        }
                    }
                    ResponseWrapper.Success(costList)
                }
                is ResponseWrapper.Error -> {
                    ResponseWrapper.Error(responseWrapper.error)
                }
                is ResponseWrapper.Loading -> {
                    ResponseWrapper.Loading()
                }
            }
        } else {
            ResponseWrapper.Error(
                Error(
                    errorType = Type.NO_NETWORK,
                    errorMessage = "Network Unavailable"
                )
            )
        }
    }

    /**
     * Fetches reservation records for the given ids and converts each array element into a
     * BaseModule. Only the first of three keys found in data is read, checked in the order
     * workOrderPlannedItems, inventoryrequestlineitems, workOrderPlannedTools. A reply containing
     * two of them yields only the first kind.
     */
    suspend fun getReservationSummary(
        idList: List<Long>,
        moduleName: String,
        params: JSONObject
    ): ResponseWrapper<out List<BaseModule>, Error> {
        return if (CyvalixUtil.getInstance().isOnline()) {
            val apiSource = API.newApiSource()
            when (val responseWrapper =
                apiSource.get(
                    UrlBuilder.getReservationSummary(idList, moduleName, params)
                )) {
                is ResponseWrapper.Success -> {
                    val jsonObject =
                        JsonParser.parseString((responseWrapper.body).string())
                    val list = ArrayList<BaseModule>()
                    jsonObject?.let {
                        // A missing, null or non-object data field ends in Success with an empty
                        // list.
                        if (it.contains("data") && !it["data"].isJsonNull
                            && it["data"].isJsonObject
                        ) {
                            // asJsonObject cannot throw here because the check above confirmed
                            // that data is a JSON object.
                            val obj = it["data"].asJsonObject
                            if (obj.contains("workOrderPlannedItems")) {
                                val array = obj["workOrderPlannedItems"]
                                // A non-array value under the key adds nothing, and the method
                                // still returns an empty Success.
                                if (array.isJsonArray) {
                                    array.asJsonArray.forEach {
                                        list.add(
                                            BaseModuleUtil.getModuleData(
                                                it.toString(),
                                                "workOrderPlannedItems"
                                            ) as BaseModule
                                        )
                                    }
                                }
                            } else if (obj.contains("inventoryrequestlineitems")) {
                                // Elements under this key are parsed with the inventoryrequest
                                // module name, not the key itself, so their model type follows
                                // that module.
                                val array = obj["inventoryrequestlineitems"]
                                if (array.isJsonArray) {
                                    array.asJsonArray.forEach {
                                        list.add(
                                            BaseModuleUtil.getModuleData(
                                                it.toString(),
                                                "inventoryrequest"
                                            ) as BaseModule
                                        )
                                    }
                                }
                            } else if (obj.contains("workOrderPlannedTools")) {
                                val array = obj["workOrderPlannedTools"]
                                if (array.isJsonArray) {
                                    array.asJsonArray.forEach {
                                        list.add(
                                            BaseModuleUtil.getModuleData(
                                                it.toString(),
                                                "workOrderPlannedTools"
                                            ) as BaseModule
                                        )
                                    }
                                }
                            }
                        }
                    }
                    ResponseWrapper.Success(list)
                }
                is ResponseWrapper.Error -> {
                    ResponseWrapper.Error(responseWrapper.error)
                }
                is ResponseWrapper.Loading -> {
                    ResponseWrapper.Loading()
                }
            }
        } else {
            ResponseWrapper.Error(
                Error(
                    errorType = Type.NO_NETWORK,
                    errorMessage = "Network Unavailable"
                )
            )
        }
    }

    /**
     * Sends the payload as a JSON PATCH to the bulk patch endpoint and returns the raw reply. The
     * request body is built before the online check, so it is created even when the call returns
     * NO_NETWORK.
     */
    suspend fun postReservation(
        payload: JSONObject
    ): ResponseWrapper<out ResponseBody, Error> {
        val json = "application/json; charset=utf-8".toMediaType()
        val body: RequestBody = payload.toString().toRequestBody(json)
        return if (CyvalixUtil.getInstance().isOnline()) {
            val apiSource = API.newApiSource()
            when (val responseWrapper =
                apiSource.patch(
                    UrlBuilder.bulkPatchUrl(),
                    body
                )) {
                is ResponseWrapper.Success -> {
                    // The reply body is passed on unread, so the caller owns it.
                    ResponseWrapper.Success((responseWrapper.body))
                }
                is ResponseWrapper.Error -> {
                    ResponseWrapper.Error(responseWrapper.error)
                }
                is ResponseWrapper.Loading -> {
                    ResponseWrapper.Loading()
                }
            }
        } else {
            ResponseWrapper.Error(
                Error(
                    errorType = Type.NO_NETWORK,
                    errorMessage = "Network Unavailable"
                )
            )
        }
    }

    /**
     * Posts the payload as JSON to the generic post endpoint. Nothing here inspects the payload,
     * so its shape is entirely the caller's responsibility.
     */
    suspend fun addCost(
        payload: JSONObject
    ): ResponseWrapper<out ResponseBody, Error> {
        val json = "application/json; charset=utf-8".toMediaType()
        val body: RequestBody = payload.toString().toRequestBody(json)
        return if (CyvalixUtil.getInstance().isOnline()) {
            val apiSource = API.newApiSource()
            when (val responseWrapper =
                apiSource.post(
                    UrlBuilder.postRequestUrl(),
                    body
                )) {
                is ResponseWrapper.Success -> {
                    // The reply body is passed on unread, so the caller owns it.
                    ResponseWrapper.Success((responseWrapper.body))
                }
                is ResponseWrapper.Error -> {
                    ResponseWrapper.Error(responseWrapper.error)
                }
                is ResponseWrapper.Loading -> {
                    ResponseWrapper.Loading()
                }
            }
        } else {
            ResponseWrapper.Error(
                Error(
                    errorType = Type.NO_NETWORK,
                    errorMessage = "Network Unavailable"
                )
            )
        }
    }

    /**
     * Sends a POST with the JSON payload to the labour buttons endpoint and returns the raw body
     * for the caller to parse.
     */
    suspend fun getLabourAvailableButtons(
        payload: JSONObject
    ): ResponseWrapper<out ResponseBody, Error> {
        val json = "application/json; charset=utf-8".toMediaType()
        val body: RequestBody = payload.toString().toRequestBody(json)
        return if (CyvalixUtil.getInstance().isOnline()) {
            val apiSource = API.newApiSource()
            when (val responseWrapper =
                apiSource.post(
                    UrlBuilder.getLabourAvailableButtonsUrl(),
                    body
                )) {
                is ResponseWrapper.Success -> {
                    ResponseWrapper.Success((responseWrapper.body))
                }
                is ResponseWrapper.Error -> {
                    ResponseWrapper.Error(responseWrapper.error)
                }
                is ResponseWrapper.Loading -> {
                    ResponseWrapper.Loading()
                }
            }
        } else {
            ResponseWrapper.Error(
                Error(
                    errorType = Type.NO_NETWORK,
                    errorMessage = "Network Unavailable"
                )
            )
        }
    }

    /**
     * Loads actual cost entries for one work order by querying the workorderCost list, filtered on
     * parentId equal to id. An array entry becomes a WOCost only if it has a non-empty name, a
     * non-zero costType and an id other than -1. Cost defaults to 0.0 when absent.
     */
    suspend fun getActualsCost(id: Long): ResponseWrapper<out List<WOCost>, Error> {
        // The base URL depends on the portal app type stored in preferences.
        var url = UrlBuilder.getV3TrailingUrl(CyvalixUtil.getInstance().preference.portalAppType,"","workorderCost" )
        var filterObj: MetaFields
        val filterArray = java.util.ArrayList<MetaFields>()
        var idArray: java.util.ArrayList<String> = java.util.ArrayList()
        idArray.add(id.toString())
        // The single-element idArray is passed as both value lists the filter builder takes, so
        // the filter matches one parentId.
        filterObj = FilterFieldUtil.constructFilter("Work order", "parentId", 9, "=", idArray, idArray)
        filterArray.add(filterObj)
        val finalQuery1 = FilterFieldUtil.constructFilterParams(filterArray)

        // filterArray always holds the one filter added above. The encoded filters and
        // includeParentFilter parameters are therefore always appended.
        if (filterArray.size > 0) {
            url = "$url&filters=" + URLEncoder.encode(finalQuery1) + "&includeParentFilter=true"
        }

        return if (CyvalixUtil.getInstance().isOnline()) {
            val apiSource = API.newApiSource()
            when (val responseWrapper = apiSource.get(url)) {
                is ResponseWrapper.Success -> {
                    val jsonObject = JsonParser().parse((responseWrapper.body).string())
                    val costList = ArrayList<WOCost>()
                    // data.workorderCost is read through the get extension. Any value other than a
                    // JSON array leaves the list empty.
                    val workOrderCost = jsonObject["data"]["workorderCost"]
                    if (workOrderCost != null && workOrderCost.isJsonArray) {
                        val workOrderCostArray = workOrderCost.asJsonArray
                        for (object2 in workOrderCostArray) {
                            // Array elements that are not JSON objects are skipped.
                            if (object2 is JsonObject) {
                                var name = ""
                                if (object2.has("name") && object2.getString("name") != null) {
                                    name = object2.getString("name")!!
                                }
                                var cost = 0.0
                                if (object2.has("cost")) {
                                    cost = object2.getDouble("cost")
                                }
                                var costType = 0
                                if (object2.has("costType")) {
                                    costType = object2.getInt("costType")
                                }
                                // -1 marks a missing id so that the check below can drop such
                                // entries.
                                var costId: Long = -1
                                if (object2.has("id")) {
                                    costId = object2.getLong("id")
                                }


                                var isSuccess = false
                                if(name.isNotEmpty()) {
                                    isSuccess = true
                                }
                                // For example, {name: Labour, cost: 120.5, costType: 2, id: 7}
                                // becomes WOCost(Labour, 120.5, 2, 7). The same entry with
                                // costType 0, no id or an empty name is dropped.
                                if(isSuccess && costType != 0 && costId != -1L) {
                                    costList.add(WOCost(name, cost, costType, costId))
                                }
                            }
                        }
                    }
                    // Success is returned even when every entry was filtered out, so an empty list
                    // means no valid costs rather than a failure.
                    ResponseWrapper.Success(costList)
                }
                is ResponseWrapper.Error -> {
                    ResponseWrapper.Error(responseWrapper.error)
                }
                is ResponseWrapper.Loading -> {
                    ResponseWrapper.Loading()
                }
            }
        } else {
            ResponseWrapper.Error(
                Error(
                    errorType = Type.NO_NETWORK,
                    errorMessage = "Network Unavailable"
                )
            )
        }
    }
}
