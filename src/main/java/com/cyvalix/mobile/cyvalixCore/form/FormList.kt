/*
 * Wraps the server calls behind record forms: fetching form definitions and summary fields, lookup
 * and pick-list options, assets, spaces, groups and staff, posting and patching records, uploading
 * files, and reading facility time slots and line items. Each method builds a URL through
 * UrlBuilder and sends it through a fresh API.newApiSource(). It then turns the ResponseWrapper it
 * gets back into the raw body, Gson-mapped models or a Gson JsonArray. Several methods check
 * CyvalixUtil.instance.isOnline() first and return a NO_NETWORK error without making a request.
 * Filtered list calls collect their filters as MetaFields or as JSON text, URL-encode them, and
 * join them to the URL with `?` or `&` depending on whether a page, search or filter part has
 * already opened the query.
 */
package com.cyvalix.mobile.cyvalixCore.form

import android.text.TextUtils
import android.util.Log
import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalixCore.R
import com.cyvalix.mobile.cyvalixCore.api.API
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.auth.util.Logger
import com.cyvalix.mobile.cyvalixCore.db.model.baseModel.BaseModule
import com.cyvalix.mobile.cyvalixCore.db.model.meta.MetaModel
import com.cyvalix.mobile.cyvalixCore.meta.MetaUseCase
import com.cyvalix.mobile.cyvalixCore.model.Action
import com.cyvalix.mobile.cyvalixCore.model.Error
import com.cyvalix.mobile.cyvalixCore.model.FacilityTimeSlot
import com.cyvalix.mobile.cyvalixCore.model.Form
import com.cyvalix.mobile.cyvalixCore.model.FormAction
import com.cyvalix.mobile.cyvalixCore.model.FormAttachment
import com.cyvalix.mobile.cyvalixCore.model.FormField
import com.cyvalix.mobile.cyvalixCore.model.MetaFields
import com.cyvalix.mobile.cyvalixCore.model.PickList
import com.cyvalix.mobile.cyvalixCore.model.TimeSlotData
import com.cyvalix.mobile.cyvalixCore.model.Type
import com.cyvalix.mobile.cyvalixCore.summary.SummarySourceRemote
import com.cyvalix.mobile.cyvalixCore.util.FilterFieldUtil
import com.cyvalix.mobile.cyvalixCore.util.UrlBuilder
import com.cyvalix.mobile.cyvalixCore.v3.model.V3SupportData
import com.cyvalix.mobile.facilioutil.utilities.contains
import com.cyvalix.mobile.facilioutil.utilities.get
import com.cyvalix.mobile.facilioutil.utilities.getInt
import com.cyvalix.mobile.facilioutil.utilities.getLong
import com.cyvalix.mobile.facilioutil.utilities.getString
import com.cyvalix.mobile.facilioutil.utilities.isNotEmptyOrNull
import com.cyvalix.mobile.facilioutil.utilities.JsonUtil
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import java.net.URLEncoder
import java.util.LinkedList
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class FormList {

    val skipSiteIdModules = listOf("people")

    /**
     * Companion functions need no FormList instance and make no connectivity check; on success
     * they pass the raw ResponseBody through unchanged, and on failure they pass the source's
     * Error through.
     */
    companion object {
        private const val TAG = "FormList"

        public suspend fun postFile(body: RequestBody): ResponseWrapper<ResponseBody, Error> {

            // The body is sent exactly as the caller built it; the file URL comes from
            // UrlBuilder.postFileUrl.
            val url = UrlBuilder.postFileUrl()
            val source = API.newApiSource()
            val postFileResponse = source.postFile(url, body)
            if (postFileResponse is ResponseWrapper.Success) {
                //success
                val postResponse = postFileResponse.body
                return ResponseWrapper.Success(postResponse)
            } else if (postFileResponse is ResponseWrapper.Error) {
                //failure
                return ResponseWrapper.Error(postFileResponse.error)
            }
            // Reached only when the source returns a wrapper that is neither Success nor Error, so
            // callers must also handle Loading.
            return ResponseWrapper.Loading()
        }

        public suspend fun postAttachment(body: RequestBody): ResponseWrapper<ResponseBody, Error> {

            // Same upload path as postFile, differing only in the URL, which here comes from
            // postAttachmentUrl.
            val url = UrlBuilder.postAttachmentUrl()
            val source = API.newApiSource()
            val postFileResponse = source.postFile(url, body)
            if (postFileResponse is ResponseWrapper.Success) {
                //success
                val postResponse = postFileResponse.body
                return ResponseWrapper.Success(postResponse)
            } else if (postFileResponse is ResponseWrapper.Error) {
                //failure
                return ResponseWrapper.Error(postFileResponse.error)
            }
            return ResponseWrapper.Loading()
        }

        // Returns the unparsed time-slot body; getFacilityTimeSlots calls the same URL and parses
        // the body into FacilityTimeSlot entries.
        public suspend fun getTimeSlots(
            moduleName: String,
            startTime: Long,
            endTime: Long,
            id: Long
        ): ResponseWrapper<ResponseBody, Error> {

            val url =
                UrlBuilder.fetchTimeSlotsURL(moduleName, startTime, endTime, id)
            val source = API.newApiSource()
            val getResponse = source.get(url)
            if (getResponse is ResponseWrapper.Success) {
                //success
                val response = getResponse.body
                return ResponseWrapper.Success(response)
            } else if (getResponse is ResponseWrapper.Error) {
                //failure
                return ResponseWrapper.Error(getResponse.error)
            }
            return ResponseWrapper.Loading()
        }
    }

    /**gets module form in which data types are given
     *
     * @param moduleName - String
     * @return ResponseWrapper<List<Form>, Error>
     */
    public suspend fun getForms(
        moduleName: String,
        formType: Int = 3
    ): ResponseWrapper<List<Form>, Error> {
        // formType is put into the URL as decimal text, so the default of 3 is sent as "3".
        val formListUrl = UrlBuilder.formListUrl(moduleName, formType.toString())
        if (!CyvalixUtil.instance.isOnline()) {
            return ResponseWrapper.Error(Error(Type.NO_NETWORK, "Network Unavailable"))
        }
        val source = API.newApiSource()
        //this api will be called only if internet is available
        val formsResponse = source.get(formListUrl)
        if (formsResponse is ResponseWrapper.Success) {
            //success
            val jb = JsonParser.parseString(formsResponse.body.string())
            Logger.Forest.d(jb.toString())
            return try {
                // If result.forms is not a JsonArray, the cast throws and the catch below turns it
                // into an invalid_form error; an array is mapped element by element to Form with
                // Gson.
                val fieldListModel = jb["result"]["forms"] as JsonArray
                val fieldList = Gson().fromJson(fieldListModel, Array<Form>::class.java)
                ResponseWrapper.Success(fieldList.toMutableList())
            } catch (e: ClassCastException) {
                return ResponseWrapper.Error(
                    Error(
                        Type.UNKNOWN,
                        CyvalixUtil.instance.appContext.resources.getString(R.string.invalid_form)
                    )
                )
            }
        } else if (formsResponse is ResponseWrapper.Error) {
            //failure
            return ResponseWrapper.Error(formsResponse.error)
        }
        return ResponseWrapper.Loading()
    }

    public suspend fun getSummaryFields(
        moduleName: String,
        recordId: Long,
        formId: Long
    ): ResponseWrapper<List<FormField>, Error> {
        // Unlike getForm, this method makes no connectivity check, and the fields are read from
        // data.fields rather than from a result object.
        val url = UrlBuilder.summaryFieldsUrl(moduleName, recordId, formId)
        val api = API.newApiSource()
        val responseWrapper = api.get(url)

        if (responseWrapper is ResponseWrapper.Success) {
            val jb = JsonParser.parseString(responseWrapper.body.string())
            // A TypeToken keeps the generic List<FormField> type at runtime, so Gson builds
            // FormField elements rather than plain maps.
            val fieldType = object : TypeToken<List<FormField>>() {}.type
            val fields = Gson().fromJson<List<FormField>>(
                jb["data"]["fields"],
                fieldType
            )
            return ResponseWrapper.Success(fields)
        } else if (responseWrapper is ResponseWrapper.Error) {
            //failure
            return ResponseWrapper.Error(responseWrapper.error)
        }
        return ResponseWrapper.Loading()
    }

    /**
     * Fetches one form definition by its numeric id and reads it from result.form.
     */
    public suspend fun getForm(moduleName: String, formId: Long): ResponseWrapper<Form, Error> {
        val formUrl = UrlBuilder.formId(moduleName, formId)
        if (!CyvalixUtil.instance.isOnline()) {
            return ResponseWrapper.Error(Error(Type.NO_NETWORK, "Network Unavailable"))
        }
        val source = API.newApiSource()
        //this api will be called only if internet is available
        val formResponse = source.get(formUrl)
        if (formResponse is ResponseWrapper.Success) {
            //success
            val jb = JsonParser.parseString(formResponse.body.string())
            // When Gson maps a missing or JSON-null form to null, the branch below returns an
            // invalid_form error instead of a Success.
            val form = Gson().fromJson(jb["result"]["form"], Form::class.java)
            return if (form != null) {
                ResponseWrapper.Success(form)
            } else {
                ResponseWrapper.Error(
                    Error(
                        Type.UNKNOWN,
                        CyvalixUtil.instance.appContext.resources.getString(R.string.invalid_form)
                    )
                )
            }
        } else if (formResponse is ResponseWrapper.Error) {
            //failure
            return ResponseWrapper.Error(formResponse.error)
        }
        return ResponseWrapper.Loading()
    }

    /**
     * Same flow as getForm, but the form is looked up by its name through
     * UrlBuilder.getFormWithName.
     */
    public suspend fun getFormWithName(
        moduleName: String,
        formName: String
    ): ResponseWrapper<Form, Error> {
        val formWithNameUrl =
            UrlBuilder.getFormWithName(moduleName, formName)
        if (!CyvalixUtil.instance.isOnline()) {
            return ResponseWrapper.Error(Error(Type.NO_NETWORK, "Network Unavailable"))
        }
        val source = API.newApiSource()
        //this api will be called only if internet is available
        val formResponse = source.get(formWithNameUrl)
        if (formResponse is ResponseWrapper.Success) {
            //success
            val jb = JsonParser.parseString(formResponse.body.string())
            val form = Gson().fromJson(jb["result"]["form"], Form::class.java)
            return if (form != null) {
                ResponseWrapper.Success(form)
            } else {
                ResponseWrapper.Error(
                    Error(
                        Type.UNKNOWN,
                        CyvalixUtil.instance.appContext.resources.getString(R.string.invalid_form)
                    )
                )
            }
        } else if (formResponse is ResponseWrapper.Error) {
            //failure
            return ResponseWrapper.Error(formResponse.error)
        }
        return ResponseWrapper.Loading()
    }

    /**
     * A null moduleName is replaced by an empty name and a null id by 1 before
     * SummarySourceRemote.getData is called.
     */
    public suspend fun getSummary(moduleName: String? = "", id: Long?): ResponseWrapper<BaseModule, Error> {

        if (!CyvalixUtil.instance.isOnline()) {
            return ResponseWrapper.Error(Error(Type.NO_NETWORK, "Network Unavailable"))
        }
        // The summary comes from SummarySourceRemote rather than from API.newApiSource, and its
        // body is already a BaseModule.
        val source = SummarySourceRemote
        val getPickListResponse = source.getData(moduleName ?: "", id ?: 1L)
        if (getPickListResponse is ResponseWrapper.Success) {
            //success
            val base = getPickListResponse.body
            return ResponseWrapper.Success(base)
        } else if (getPickListResponse is ResponseWrapper.Error) {
            return getPickListResponse

        }
        // Any wrapper that is neither Success nor Error, such as Loading, is passed on unchanged.
        return getPickListResponse
    }

    /**
     * Fetches lookup options through getLookupUrl and parses them with the same data.pickList
     * rules as getPickListResponse.
     */
    @Deprecated(message = "Use new function, supported with new params")
    public suspend fun getSelectedLookup(
        moduleName: String,
        filters: List<MetaFields>,
        params: String
    ): ResponseWrapper<List<PickList>, Error> {
        val selectedUrl = UrlBuilder.getLookupUrl(moduleName, filters, params)
        if (!CyvalixUtil.instance.isOnline()) {
            return ResponseWrapper.Error(Error(Type.NO_NETWORK, "Network Unavailable"))
        }
        val source = API.newApiSource()
        //this api will be called only if internet is available
        val getAssetsResponse = source.get(selectedUrl)
        if (getAssetsResponse is ResponseWrapper.Success) {
            //success

            val jb = JsonParser.parseString(getAssetsResponse.body.string())
            val pickLists = ArrayList<PickList>()
            val gson = Gson()
            // If isNotEmptyOrNull fails for data or data.pickList, or if pickList is not a JSON
            // array, the result is a Success with an empty list rather than an error.
            if (jb.isNotEmptyOrNull("data") && jb["data"].isNotEmptyOrNull("pickList")) {
                val dataModel = jb["data"]["pickList"]
                if (!dataModel.isJsonNull && dataModel.isJsonArray) {
                    val mainModel = dataModel.asJsonArray
                    pickLists.addAll(
                        gson.fromJson(
                            mainModel,
                            Array<PickList>::class.java
                        ).toMutableList()
                    )
                }
            }
            return ResponseWrapper.Success(pickLists)
        } else if (getAssetsResponse is ResponseWrapper.Error) {
            //failure
            return ResponseWrapper.Error(getAssetsResponse.error)
        }
        return ResponseWrapper.Loading()
    }

    /**
     * Builds a filtered pick-list URL step by step and returns the raw data.pickList array, or an
     * empty JsonArray on failure. Filters are added in this order: search, site, the parsed
     * preFilters and then id. All of them are encoded together into one filters parameter.
     */
    @Deprecated(message = "Use this new function - fun getPickList(moduleName: String, v3SupportData: V3SupportData)")
    public suspend fun getPickList(
        moduleName: String,
        siteId: Long = -1L,
        search: String = "",
        id: Long = -1L,
        params: String = "",
        pageNo: Int = -1,
        preFilters: String = "",
        preFilterFields: MutableList<MetaFields> = arrayListOf(),
        isSpecial: Boolean = false
    ): JsonArray {

        var field = ""
        // This is the caller's own list and not a copy, so every filter added below is also
        // appended to the preFilterFields that was passed in.
        var prevSelectedFilters = preFilterFields

        // a record lookup by id is never paged
        val originalPageNo = if (id > 0L) -1 else pageNo
        var picklistUrl = UrlBuilder.pickList(moduleName, originalPageNo)

        Log.i(TAG, "getPickList: params $params")
        Log.i(TAG, "getPickList: picklistUrl $picklistUrl")

        // Example: pageNo 2 with no id gives hasPage true, so later parts join with `&`; pageNo
        // -1, or any positive id, gives hasPage false, so the first part added starts the query
        // with `?`.
        val hasPage = originalPageNo > 0
        val hasSite = siteId > 0L
        var hasSearch = false

        // With isSpecial the search text goes straight into a search parameter; without it, the
        // text becomes a contains filter in the next block.
        if (search.isNotEmpty() && isSpecial) {
            picklistUrl =
                if (hasPage) "$picklistUrl&search=${URLEncoder.encode(search)}" else "$picklistUrl?search=${URLEncoder.encode(search)}"
            hasSearch = true
        }

        if (search.isNotEmpty() && !isSpecial) {
            val searchFilters = ArrayList<String>()
            val metaModel = Ref.ObjectRef<MetaModel?>()
            // collect runs until the flow completes and keeps the last MetaModel emitted; the
            // element stays null if nothing is emitted.
            MetaUseCase.getPrimaryMetaModel(moduleName)
                .collect { metaModel.element = it } // Call the suspending function here
            searchFilters.add(search)
            if (metaModel.element != null) {
                // The search filter takes its field label from the primary meta model's
                // displayName and its name from the model's name, with operator 5 and "contains";
                // the search text serves as both value lists.
                field = metaModel.element?.displayName!!
                prevSelectedFilters.add(
                    FilterFieldUtil.constructFilter(
                        field,
                        metaModel.element?.name!!, 5, "contains", searchFilters, searchFilters
                    )
                )
            } else {
                // Without a meta model, field is still empty at this point, so the filter gets an
                // empty label and an empty name.
                prevSelectedFilters.add(
                    FilterFieldUtil.constructFilter(
                        field,
                        "",
                        5,
                        "contains",
                        searchFilters,
                        searchFilters
                    )
                )
            }
            field = ""
        }

        var encodedFilter = ""

        // The site filter uses operator 36 with the site id as its only value; for example, siteId
        // 7 gives the value list ["7"].
        if (hasSite) {
            val siteFilters = ArrayList<String>()
            siteFilters.add(siteId.toString())
            prevSelectedFilters.add(
                FilterFieldUtil.constructFilter(
                    "Site",
                    "siteId",
                    36,
                    "is",
                    siteFilters,
                    siteFilters
                )
            )
        }


        //parsing prev/parent filters
        if (!TextUtils.isEmpty(preFilters)) {
            // preFilters must be a JSON object whose keys are field names, each mapping to an
            // object with an integer operatorId and an optional value array; malformed text or a
            // missing operatorId makes org.json throw JSONException. Example:
            // {"siteId":{"operatorId":36,"value":[7]}} adds a filter with label and name siteId,
            // operator 36 and the value "7".
            val jsonObj = JSONObject(preFilters)
            val keyIterator: Iterator<String> = jsonObj.keys()
            while (keyIterator.hasNext()) {
                val key = keyIterator.next()
                val opId: Int = jsonObj.getJSONObject(key).getInt("operatorId")
                val valueArray = ArrayList<String>()
                // A key without a value array still adds a filter, with an empty value list.
                if (jsonObj.getJSONObject(key).has("value")) {
                    val valArray: JSONArray = jsonObj.getJSONObject(key).getJSONArray("value")
                    for (i in 0 until valArray.length()) {
                        val value = valArray[i]
                        valueArray.add(value.toString())
                    }
                }
                prevSelectedFilters.add(
                    FilterFieldUtil.constructFilter(
                        key,
                        key,
                        opId,
                        "is",
                        valueArray,
                        valueArray
                    )
                )
            }
        }

        // A lookup by id adds {"id":{"operatorId":5,"value":["42"]}} (for id 42) to the same filters.
        if (id > 0L) {
            prevSelectedFilters.add(FilterFieldUtil.getFilter(id.toString(), "id", "id", 5))
        }

        // Every filter collected so far, whether from the steps above or already present in the
        // caller's list, is serialised in one call; filters joins with `&` only if a page or a
        // special search has already opened the query.
        if (prevSelectedFilters.size > 0) {
            encodedFilter = URLEncoder.encode(
                FilterFieldUtil.constructFilterParams(prevSelectedFilters)
            )
            picklistUrl =
                if (hasPage || hasSearch) "$picklistUrl&filters=$encodedFilter" else "$picklistUrl?filters=$encodedFilter"
        }

        // clientCriteria starts the query only when no filter was encoded, no search was added
        // and no page is set. Otherwise it is appended with `&`.
        if (params.isNotEmpty()) {
            picklistUrl =
                if (encodedFilter.isEmpty() && !hasPage && !hasSearch) {
                    val paramss = URLEncoder.encode(params)
                    "$picklistUrl?clientCriteria=$paramss"
                } else {
                    val paramss = URLEncoder.encode(params)
                    "$picklistUrl&clientCriteria=$paramss"
                }
        }
        Log.i(TAG, "PICKLIST_URL $picklistUrl")
        // The request is sent without a connectivity check; when offline, the failure shows up
        // only as an empty array.
        val source = API.newApiSource()
        val getPickListResponse = source.get(picklistUrl)
        if (getPickListResponse is ResponseWrapper.Success) {
            //success
            val jb = JsonParser.parseString(getPickListResponse.body.string())
            Log.i("FormList", "getPickList: $jb")
            // Only an empty JSON object is mapped to an empty array; any other value is cast to
            // JsonArray.
            return if (jb["data"]["pickList"].toString() != "{}") {
                jb["data"]["pickList"] as JsonArray
            } else {
                JsonArray()
            }
        } else if (getPickListResponse is ResponseWrapper.Error) {
            //failure
            return JsonArray()
        }
        return JsonArray()
    }

    /**
     * All filtering and paging here is carried by V3SupportData and turned into a URL by
     * UrlBuilder.getPickListUrl, and parsing is handed to getPickListResponse.
     */
    public suspend fun getPickList(
        moduleName: String,
        v3SupportData:V3SupportData
    ): ResponseWrapper<List<PickList>, Error>{
        if (!CyvalixUtil.instance.isOnline()) {
            return ResponseWrapper.Error(Error(Type.NO_NETWORK, "Network Unavailable"))
        }
        val source = API.newApiSource()
        val url = UrlBuilder.getPickListUrl(moduleName, v3SupportData)
        return  getPickListResponse(source.get(url))
    }

 /**
  * This is not a suspend function, so it can also parse a response fetched elsewhere; it reads the
  * body once and maps data.pickList with Gson into PickList items.
  */
 public fun  getPickListResponse(responseWrapper: ResponseWrapper<ResponseBody, Error>):ResponseWrapper<List<PickList>, Error>{
    if (responseWrapper is ResponseWrapper.Success) {
        //success
        val jb = JsonParser.parseString(responseWrapper.body.string())
        val pickLists = ArrayList<PickList>()
        val gson = Gson()
        if (jb.isNotEmptyOrNull("data") && jb["data"].isNotEmptyOrNull("pickList")) {
            val dataModel = jb["data"]["pickList"]
            if (!dataModel.isJsonNull && dataModel.isJsonArray) {
                val mainModel = dataModel.asJsonArray
                pickLists.addAll(
                    gson.fromJson(
                        mainModel,
                        Array<PickList>::class.java
                    ).toMutableList()
                )
            }
        }
        // The Success carries an empty list when data or data.pickList fails isNotEmptyOrNull, or
        // when pickList is JSON null or not an array.
        return ResponseWrapper.Success(pickLists)
    } else if (responseWrapper is ResponseWrapper.Error) {
        //failure
        return ResponseWrapper.Error(responseWrapper.error)
    }
    return ResponseWrapper.Loading()
}
    /**
     * Each collection emits one JsonArray for a Success or Error response and nothing for any
     * other wrapper state; because of flowOn, the whole builder, including the request, runs on
     * Dispatchers.IO.
     */
    public suspend fun getAssets(siteId: Long = -1, search: String = "", params: String = "", pageNo: Int = 1): Flow<JsonArray> {
        return flow {
            var assetsUrl = UrlBuilder.assetsList(pageNo)
            val hasPage = pageNo > 0
            val hasSite = siteId > 0L
            // When both a search and a site are given, only the name filter is sent, and the site
            // filter applies only with an empty search; getSpace combines the two instead.
            // Example: siteId 12 with no search gives {"siteId":{"operatorId":36,"value":["12"]}}
            // before encoding.
            if (hasSite || search.isNotEmpty()) {
                val encodedFilter: String
                when {
                    search.isNotEmpty() -> {
                        // The search text goes into the JSON as a quoted string. For "pump" the filter is
                        // {"name":{"operatorId":5,"value":["pump"]}} before encoding.
                        encodedFilter = URLEncoder.encode("{\"name\":{\"operatorId\":5,\"value\":[${JSONObject.quote(search)}]}}")
                        assetsUrl = if (hasPage) "$assetsUrl&filters=$encodedFilter" else "$assetsUrl?filters=$encodedFilter"
                    }
                    else -> {
                        //have site
                        encodedFilter = URLEncoder.encode("{\"siteId\":{\"operatorId\":36,\"value\":[\"$siteId\"]}}")
                        assetsUrl = if (hasPage) "$assetsUrl&filters=$encodedFilter" else "$assetsUrl?filters=$encodedFilter"
                    }
                }
            }

            if (params.isNotEmpty()) {
                val paramss = URLEncoder.encode(params)
                // clientCriteria is always joined with `&` here, whatever came before it in the
                // URL.
                assetsUrl = "$assetsUrl&clientCriteria=$paramss"
            }

            val source = API.newApiSource()
            val getAssetsResponse = source.get(assetsUrl)
            if (getAssetsResponse is ResponseWrapper.Success) {
                //success
                val jb = JsonParser.parseString(getAssetsResponse.body.string())
                // The assets array is read from data.assets, and an empty JSON object there is
                // emitted as an empty array.
                emit(
                    if (jb["data"]["assets"].toString() != "{}") {
                        jb["data"]["assets"] as JsonArray
                    } else {
                        JsonArray()
                    }
                )

            } else if (getAssetsResponse is ResponseWrapper.Error) {
                //failure
                emit(JsonArray())
            }

        }.flowOn(Dispatchers.IO)
    }

    /**
     * Returns one page of records from the module named by filterMap and reads them back from the
     * data entry keyed by that same module name.
     */
    public suspend fun getSpace(siteId: Long = -1, search: String = "", params: String = "", pageNo: Int = 1, filterMap: Constants.FILTER_MAP = Constants.FILTER_MAP.Default): JsonArray {
        var spaceUrl = UrlBuilder.spaceList(filterMap.moduleName, pageNo)

        val hasPage = pageNo > 0
        val hasSite = siteId > 0L
        if (hasSite || search.isNotEmpty()) {
            val encodedFilter: String
            // With both a search and a site, the two conditions sit in one JSON object; for
            // example, siteId 7 and search "lab" give {"siteId":{"operatorId":36,"value":["7"]},
            // "name":{"operatorId":5,"value":["lab"]} } before encoding. JSONObject.quote escapes
            // quotes and backslashes in the search text.
            if (search.isNotEmpty() && hasSite) {
                encodedFilter = URLEncoder.encode("{\"siteId\":{\"operatorId\":36,\"value\":[\"$siteId\"]}, \"name\":{\"operatorId\":5,\"value\":[${JSONObject.quote(search)}]} }")
                spaceUrl = if (hasPage) "$spaceUrl&filters=$encodedFilter" else "$spaceUrl?filters=$encodedFilter"
            } else if (search.isNotEmpty()) {
                encodedFilter = URLEncoder.encode("{\"name\":{\"operatorId\":5,\"value\":[${JSONObject.quote(search)}]}}")
                spaceUrl = if (hasPage) "$spaceUrl&filters=$encodedFilter" else "$spaceUrl?filters=$encodedFilter"
            } else {
                //have site
                encodedFilter = URLEncoder.encode("{\"siteId\":{\"operatorId\":36,\"value\":[\"$siteId\"]}}")
                spaceUrl = if (hasPage) "$spaceUrl&filters=$encodedFilter" else "$spaceUrl?filters=$encodedFilter"
            }
        }

        if (params.isNotEmpty()) {
            val paramss = URLEncoder.encode(params)
            spaceUrl = "$spaceUrl&clientCriteria=$paramss"
        }

        val source = API.newApiSource()
        val getAssetsResponse = source.get(spaceUrl)
        if (getAssetsResponse is ResponseWrapper.Success) {
            //success
            val jb = JsonParser.parseString(getAssetsResponse.body.string())
            // The response key changes with filterMap, so a different module is read from its own
            // entry under data.
            return if (jb["data"][filterMap.moduleName].toString() != "{}") {
                jb["data"][filterMap.moduleName] as JsonArray
            } else {
                JsonArray()
            }

        } else if (getAssetsResponse is ResponseWrapper.Error) {
            //failure
            return JsonArray()
        }
        return JsonArray()
    }

    /**
     * The same JSON object is both the request body and the source of the URL's module name, so it
     * must hold a string moduleName, or getString throws JSONException.
     */
    public suspend fun postRecord(jsonObject: JSONObject): ResponseWrapper<ResponseBody, Error> {

        val JSON: MediaType = "application/json; charset=utf-8".toMediaType()
        // The body is built before the connectivity check, so an offline call still serialises the
        // object first.
        val body = jsonObject.toString().toRequestBody(JSON)

        if (!CyvalixUtil.instance.isOnline()) {
            return ResponseWrapper.Error(Error(Type.NO_NETWORK, "Network Unavailable"))
        }
        val source = API.newApiSource()
        //this api will be called only if internet is available
        val url = UrlBuilder.postRequestUrl(jsonObject.getString("moduleName"))
        val postResponse = source.post(url, body)
        if (postResponse is ResponseWrapper.Success) {
            //success
            val responseBody = postResponse.body
            return ResponseWrapper.Success(responseBody)
        } else if (postResponse is ResponseWrapper.Error) {
            //failure
            return ResponseWrapper.Error(postResponse.error)
        }
        return ResponseWrapper.Loading()
    }

    /**
     * Sends the form state to the form-action endpoint and flattens the rule results into
     * FormAction items. A failed request or a missing result yields an empty list rather than an
     * error, and no connectivity check is made.
     */
    public suspend fun executeFormActionRules(jsonObject: JsonObject): List<FormAction> {
        val body = jsonObject.toString().toRequestBody("application/json; charset=utf-8".toMediaType())
        val source = API.newApiSource()
        val formActionRuleResponse = source.post(UrlBuilder.formActionsUrl(), body)

        val actionResponses = ArrayList<FormAction>()
        if (formActionRuleResponse is ResponseWrapper.Success) {
            val response = JsonParser.parseString(formActionRuleResponse.body.string())
            Logger.Forest.d(response.toString())

            if (response.isNotEmptyOrNull("result") && response["result"].isNotEmptyOrNull("formRuleResultJSON")) {
                val fieldsActionFormArray = response["result"]["formRuleResultJSON"]
                if (fieldsActionFormArray.isJsonArray) {
                    val actions = fieldsActionFormArray.asJsonArray
                    // Each entry in formRuleResultJSON becomes one FormAction for its fieldId and
                    // sectionId, which are read with the getLong helper.
                    for (formArray in actions) {
                        val fieldId = formArray.getLong("fieldId")
                        val sectionId = formArray.getLong("sectionId")
                        val actionName: String
                        val value: String
                        if (formArray.isNotEmptyOrNull("action")) {
                            actionName = formArray["action"].getString("actionName")
                            // Example: a value of 5 or "abc" is stored as "5" or "abc", an object
                            // such as {"a":1} is stored as its JSON text, and JSON null becomes an
                            // empty string.
                            value = if (!formArray["action"]["value"].isJsonNull) {
                                if (formArray["action"]["value"].isJsonPrimitive) {
                                    formArray["action"]["value"].asString
                                } else {
                                    formArray["action"]["value"].toString()
                                }
                            } else {
                                ""
                            }
                        } else {
                            // An entry without an action still yields a FormAction, with an empty
                            // action name and value.
                            actionName = ""
                            value = ""
                        }
                        actionResponses.add(FormAction(Action(value, actionName), fieldId, sectionId))
                    }
                }
            }

            //check for subForm RuleResults
            if (response.isNotEmptyOrNull("result") && response["result"].isNotEmptyOrNull("subFormRuleResultJSON")) {
                // Sub-form results are re-read with org.json from their JSON text. Each key
                // becomes one FormAction with fieldId and sectionId -1, the tag
                // subFormRuleResultJSON, the key itself, and the key's value as text from
                // getString.
                val actionResults = response["result"]["subFormRuleResultJSON"].toString()
                if (JsonUtil.isJSONObject(actionResults)) {
                    val subFormActionResults = JSONObject(actionResults)
                    val keys = subFormActionResults.keys()
                    while (keys.hasNext()) {
                        val tempSubFormAction = keys.next()
                        // These sub-form entries come after all the field-level actions in the
                        // returned list.
                        actionResponses.add(
                            FormAction(
                                Action("", ""),
                                -1L,
                                -1L,
                                "subFormRuleResultJSON",
                                tempSubFormAction,
                                subFormActionResults.getString(tempSubFormAction)
                            )
                        )
                    }
                }
            }
        }
        return actionResponses
    }

    /**
     * The object must hold moduleName and a long id, both read with org.json getters that throw
     * JSONException when a key is missing; actionType defaults to "default" and is passed to
     * patchUrl unchanged.
     */
    public suspend fun patchStateTransition(
        jsonObject: JSONObject,
        actionType: String = "default"
    ): ResponseWrapper<ResponseBody, Error> {

        val JSON: MediaType = "application/json; charset=utf-8".toMediaType()
        val body = jsonObject.toString().toRequestBody(JSON)

        if (!CyvalixUtil.instance.isOnline()) {
            return ResponseWrapper.Error(Error(Type.NO_NETWORK, "Network Unavailable"))
        }
        val source = API.newApiSource()
        //this api will be called only if internet is available
        val url = UrlBuilder.patchUrl(jsonObject.getString("moduleName"), jsonObject.getLong("id"), actionType)

        // The whole object, including moduleName and id, is sent as the PATCH body.
        val patchResponse = source.patch(url, body)
        if (patchResponse is ResponseWrapper.Success) {
            //success
            val responseBody = patchResponse.body
            return ResponseWrapper.Success(responseBody)
        } else if (patchResponse is ResponseWrapper.Error) {
            //failure
            return ResponseWrapper.Error(patchResponse.error)
        }
        return ResponseWrapper.Loading()
    }

    /**
     * Makes no connectivity check; groups are read from result.groups, and any failure yields an
     * empty array.
     */
    public suspend fun getGroups(): JsonArray {
        val source = API.newApiSource()
        val getGroupsResponse = source.get(UrlBuilder.groupsUrl())
        if (getGroupsResponse is ResponseWrapper.Success) {
            //success
            val jb = JsonParser.parseString(getGroupsResponse.body.string())
            Logger.Forest.d(jb.toString())
            return if (jb["result"]["groups"].toString() != "{}") {
                jb["result"]["groups"] as JsonArray
            } else {
                JsonArray()
            }

        } else if (getGroupsResponse is ResponseWrapper.Error) {
            //failure
            return JsonArray()
        }
        return JsonArray()
    }

    /**
     * Search and filters are always appended with `&`, so the pickList URL for pageNo is expected
     * to already carry a query. As in getPickList, the search text here is URL-encoded.
     */
    public suspend fun getTeamStaff(
        moduleName: String,
        pageNo: Int,
        groupId: Long = -1,
        search: String = "",
        selectedSiteId: Long = -1
    ): ResponseWrapper<List<PickList>, Error> {

        var picklistUrl = UrlBuilder.pickList(moduleName, pageNo)

        // The filters are built fresh on each call from groupId and selectedSiteId, so nothing
        // carries over from earlier calls.
        val selectedFilters: MutableList<MetaFields> = arrayListOf()


        if (search.isNotEmpty()) {
            picklistUrl =
                "$picklistUrl&search=" + URLEncoder.encode(search)
        }

        // The team filter uses operator 36 with "equals", and the site filter uses operator 36
        // with "is". For groupId 4 and selectedSiteId 9, both filters are encoded into one filters
        // parameter, with values ["4"] and ["9"].
        if (groupId > 0L) {
            val teamIdFilters = ArrayList<String>()
            teamIdFilters.add(groupId.toString())
            selectedFilters.add(
                FilterFieldUtil.constructFilter(
                    "Team",
                    "teamId",
                    36,
                    "equals",
                    teamIdFilters,
                    teamIdFilters
                )
            )
        }

        if (selectedSiteId > 0L) {
            val selectedSiteIdFilter = ArrayList<String>()
            selectedSiteIdFilter.add(selectedSiteId.toString())
            selectedFilters.add(
                FilterFieldUtil.constructFilter(
                    "Site",
                    "siteId",
                    36,
                    "is",
                    selectedSiteIdFilter,
                    selectedSiteIdFilter
                )
            )
        }

        if (selectedFilters.size > 0) {
            val encodedFilter =
                URLEncoder.encode(FilterFieldUtil.constructFilterParams(selectedFilters))
            picklistUrl = "$picklistUrl&filters=$encodedFilter"
        }

        val source = API.newApiSource()
        val getPickListResponse = source.get(picklistUrl)
        if (getPickListResponse is ResponseWrapper.Success) {
            //success
            val jb = JsonParser.parseString(getPickListResponse.body.string())
            val pickLists = ArrayList<PickList>()
            try {
                // Items are parsed only when data and data.pickList both exist, neither is JSON
                // null, and pickList is not the empty object; otherwise the Success carries an
                // empty list.
                if (jb.contains("data") && !jb.get("data").isJsonNull && jb.get("data")
                        .contains("pickList") && !jb.get("data").get("pickList")
                        .isJsonNull && jb["data"]["pickList"].toString() != "{}"
                ) {
                    val gson = Gson()
                    val modelData = jb["data"]["pickList"] as JsonArray
                    val data = gson.fromJson(modelData, Array<PickList>::class.java)
                    pickLists.addAll(data.toMutableList())
                }

            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return ResponseWrapper.Success(pickLists)
        } else if (getPickListResponse is ResponseWrapper.Error) {
            //failure
            return ResponseWrapper.Error(getPickListResponse.error)
        }
        return ResponseWrapper.Loading()
    }

    /**
     * Posts to the same file URL as postFile and reads the new file id from data.attachments,
     * keyed by the fileName passed in, so that name must match the key the server returns.
     */
    public suspend fun uploadAttachment(
        request: RequestBody,
        fileName: String
    ): ResponseWrapper<FormAttachment, Error> {

        val url = UrlBuilder.postFileUrl()
        val source = API.newApiSource()
        val postFileResponse = source.postFile(url, request)
        if (postFileResponse is ResponseWrapper.Success) {
            //success
            val formAttachment = FormAttachment(fileName)
            val jb = JsonParser.parseString(postFileResponse.body.string())

            if (jb.isNotEmptyOrNull("data") && jb["data"].isNotEmptyOrNull("attachments") &&
                jb["data"]["attachments"].isNotEmptyOrNull(fileName)
            ) {
                val id = jb["data"]["attachments"].getLong(fileName)
                // fileId and createdTime are set only for a positive id; otherwise the returned
                // FormAttachment carries only its name. createdTime is the device clock in
                // milliseconds at the moment the response is parsed.
                if (id > 0L) {
                    formAttachment.fileId = id
                    formAttachment.createdTime = System.currentTimeMillis()
                }
            }

            return ResponseWrapper.Success(formAttachment)
        } else if (postFileResponse is ResponseWrapper.Error) {
            return ResponseWrapper.Error(postFileResponse.error)
        }
        return ResponseWrapper.Loading()
    }

    public suspend fun getFacilityTimeSlots(
        moduleName: String,
        startTime: Long,
        endTime: Long,
        id: Long
    ): ResponseWrapper<TimeSlotData, Error> {
        val url =
            UrlBuilder.fetchTimeSlotsURL(moduleName, startTime, endTime, id)
        val source = API.newApiSource()
        val getResponse = source.get(url)
        if (getResponse is ResponseWrapper.Success) {
            //success
            var data = JsonObject()
            val response =
                JsonParser.parseString(getResponse.body.string())
            if (response.isJsonObject) {
                data = response.asJsonObject
            }

            val list = LinkedList<FacilityTimeSlot>()
            // One slot per booking is the default whenever the facility does not give
            // maxSlotBookingAllowed.
            var maxSlotBookingAllowed = 1

            if (data.isNotEmptyOrNull(
                    "data"
                ) && data["data"].isJsonObject
            ) {
                val dataObject = data.getAsJsonObject("data")
                if (dataObject.isNotEmptyOrNull(
                        "facility"
                    ) && dataObject["facility"].isJsonObject
                ) {
                    val facilityObject = dataObject.getAsJsonObject("facility")
                    var pricePerSlot = 0.0
                    // pricePerSlot and maxSlotBookingAllowed are read only when the facility has a
                    // slots key; every slot is priced with the same pricePerSlot, which is 0.0 if
                    // the facility gives none.
                    if (facilityObject.has("slots")) {
                        if (facilityObject.has("pricePerSlot")) {
                            pricePerSlot = facilityObject["pricePerSlot"].asDouble
                        }

                        if (facilityObject.has("maxSlotBookingAllowed")) {
                            maxSlotBookingAllowed =
                                facilityObject.getInt("maxSlotBookingAllowed")
                        }
                        if (facilityObject.isNotEmptyOrNull(
                                "slots"
                            ) && facilityObject["slots"].isJsonArray
                        ) {
                            val slots = facilityObject.getAsJsonArray("slots")
                            for (timeSlot in slots) {
                                // Entries that are not objects, or that FacilityTimeSlot.fromJson
                                // turns into null, are skipped; the LinkedList keeps the slots in
                                // server order.
                                if (timeSlot is JsonObject) {
                                    val timeslot =
                                        FacilityTimeSlot().fromJson(
                                            timeSlot,
                                            pricePerSlot
                                        )
                                    if (timeslot != null) {
                                        list.add(timeslot)
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return ResponseWrapper.Success(TimeSlotData(list, maxSlotBookingAllowed))

        } else if (getResponse is ResponseWrapper.Error) {
            //failure
            return ResponseWrapper.Error(getResponse.error)
        }
        return ResponseWrapper.Loading()
    }

    /**
     * Returns the line items of one parent record as the JSON text of the data entry named by
     * lineItemModuleName, leaving parsing to the caller.
     */
    public suspend fun getLineItemData(
        parentModuleName: String,
        parentRecordId: Long,
        lineItemModuleName: String,
        lineItemFieldName: String
    ): ResponseWrapper<String, Error> {


        if (!CyvalixUtil.instance.isOnline()) {
            return ResponseWrapper.Error(Error(Type.NO_NETWORK, "Network Unavailable"))
        }
        val source = API.newApiSource()
        val getLineItemsResponse =
            source.get(
                UrlBuilder.getLineItemValues(
                    parentModuleName,
                    parentRecordId,
                    lineItemModuleName,
                    lineItemFieldName
                )
            )

        if (getLineItemsResponse is ResponseWrapper.Success) {
            //success
            val jBody = JsonParser.parseString(getLineItemsResponse.body.string())
            // toString gives the JSON text of whatever element sits under that key, whether an
            // array, an object or some other value.
            val string = jBody["data"][lineItemModuleName].toString()
            return ResponseWrapper.Success(string)
        } else if (getLineItemsResponse is ResponseWrapper.Error) {
            return ResponseWrapper.Error(getLineItemsResponse.error)
        }
        return ResponseWrapper.Loading()
    }
}
