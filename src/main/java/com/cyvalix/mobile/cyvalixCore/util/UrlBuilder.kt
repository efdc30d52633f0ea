/*
 * Builds the request paths the app sends to its backend, one function per endpoint, each returning
 * a String. Most paths start with the portal segment read from CyvalixUtil at call time, so the
 * same function can return different paths as that value changes. Two styles sit side by side:
 * Uri.Builder methods encode every segment and parameter and skip optional parts whose value is
 * empty, while template and concatenation methods insert their arguments exactly as given. List
 * builders share one pattern: page, perPage and withCount first, then the caller's query
 * parameters, search, ordering and filters from FilterFieldUtil. Results that pass through
 * checkUrl lose one slash when they begin with two.
 */
package com.cyvalix.mobile.cyvalixCore.util

import android.net.Uri
import android.text.TextUtils
import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.model.MetaFields
import com.cyvalix.mobile.cyvalixCore.v3.model.V3RelatedList
import com.cyvalix.mobile.cyvalixCore.v3.model.V3RelationshipList
import com.cyvalix.mobile.cyvalixCore.v3.model.V3SupportData
import com.cyvalix.mobile.cyvalixCore.v3.model.V3UnrelatedList
import com.cyvalix.mobile.cyvalixCore.v3.model.V3UnrelatedSummary
import com.google.gson.JsonObject
import java.net.URLEncoder
import org.json.JSONObject

/**
 * A Kotlin object, so there is a single shared instance; callers call its functions directly on
 * UrlBuilder, and apart from the cached cyvalixUtil it keeps no state between calls.
 */
object UrlBuilder {

    /**
     * The CyvalixUtil instance is taken once, when this object is first used. portalAppType is
     * read again on every call. Some methods below call CyvalixUtil.getInstance() directly instead
     * of using this field.
     */
    private val cyvalixUtil: CyvalixUtil = CyvalixUtil.getInstance()

    /**
     * Builds the module list path for a view. Outside the approval tab, getV3ListBuilder supplies
     * the path and query parameters follow in a fixed order: page, perPage, withCount, the
     * caller's queryParams, the alarm column flag, filters, then ordering. For example, moduleName
     * "workorder" with an empty viewName and all defaults gives
     * /api/v3/modules/workorder/view/all?page=1&perPage=50&withCount=true after the appType
     * segment.
     */
    fun getV3TrailingUrl(
        appType: String,
        viewName: String,
        moduleName: String,
        page: Int = 1,
        perPage: Int = 50,
        withCount: Boolean = true,
        orderBy: String = "",
        orderType: String = "",
        tabType: String = "",
        filters: List<MetaFields> = emptyList(),
        queryParams: HashMap<String, String> = HashMap()
    ): String {

        // The approval tab builds its path by string and uses cyvalixUtil.portalAppType rather
        // than appType. It always sends perPage=50, and it never applies perPage, withCount,
        // filters, ordering or queryParams.
        return if (tabType == "APPROVAL") {
            "/${cyvalixUtil.portalAppType}/api/v3/approval/$moduleName/view/pendingapproval?page=$page&perPage=50"
        } else {
            val builder = getV3ListBuilder(appType, moduleName, viewName)
            // These three parameters go out on every non-approval call. page is not checked, so 0
            // or a negative number is sent as it is.
            builder.appendQueryParameter(
                "page",
                page.toString()
            ).appendQueryParameter("perPage", perPage.toString())
                .appendQueryParameter("withCount", withCount.toString())

            // HashMap iteration order is unspecified, so the order of these parameters can change
            // between calls. appendQueryParameter only adds, so a key that repeats page or another
            // earlier name appears twice in the URL instead of replacing the first value.
            if (queryParams.isNotEmpty()) {
                for ((key, value) in queryParams) {
                    builder.appendQueryParameter(key, value)
                }
            }

            // Only the module named exactly newreadingalarm gets this flag. The comparison is
            // case-sensitive.
            if (moduleName == "newreadingalarm")
                builder.appendQueryParameter("fetchOnlyViewGroupColumn", "true")

            // FilterFieldUtil.constructFilterParams turns the filter list into one string, which
            // the builder encodes as the filters value. toMutableList passes it a new list rather
            // than the caller's own, and includeParentFilter is sent only together with filters.
            if (filters.isNotEmpty()) {
                builder.appendQueryParameter(
                    "filters",
                    FilterFieldUtil.constructFilterParams(filters.toMutableList())
                )
                builder.appendQueryParameter("includeParentFilter", "true")
            }

            // orderType is sent with orderBy even when orderType is empty. When orderBy is empty,
            // neither parameter is sent, whatever orderType holds.
            if (!TextUtils.isEmpty(orderBy)) {
                builder.appendQueryParameter("orderBy", orderBy)
                builder.appendQueryParameter("orderType", orderType)
            }

            // A Uri.Builder with no scheme or authority renders its path with a leading slash, so
            // this result has the same shape as the string-built approval path.
            builder.build().toString()
        }

    }

    /**
     * Shared path prefix for getV3TrailingUrl: appType/api/v3/modules/moduleName/view/viewName,
     * with each segment encoded by appendPath. An empty viewName becomes the segment all, so ""
     * and "all" give the same path. The builder is returned unbuilt so the caller can still add
     * query parameters.
     */
    private fun getV3ListBuilder(appType: String, moduleName: String, viewName: String): Uri.Builder {
        val builder = Uri.Builder()

        builder.appendPath(appType)
            .appendPath("api")
            .appendPath("v3")
            .appendPath("modules")

        builder.appendPath(moduleName)
            .appendPath("view")

        if (!TextUtils.isEmpty(viewName)) {
            builder.appendPath(viewName)
        } else {
            builder.appendPath("all")
        }

        return builder
    }

    /**
     * Path for records of one module that are related to a parent record: modules, then
     * parentModuleName, parentId, relatedList, moduleName and fieldName, where each of the three
     * name segments is left out when empty. For parentModuleName "workorder", parentId 12,
     * moduleName "task" and fieldName "parent", the path continues
     * /api/v3/modules/workorder/12/relatedList/task/parent after the portal segment.
     */
    fun getV3RelatedListUrl(data: V3RelatedList, supportData: V3SupportData): String {
        val builder = Uri.Builder()

        // The portal segment here comes from cyvalixUtil.preference.portalAppType. The
        // relationship, unrelated, getV3Summary and getChildSummary builders read the same source,
        // while most other functions read cyvalixUtil.portalAppType.
        builder.appendPath(cyvalixUtil.preference.portalAppType)
            .appendPath("api")
            .appendPath("v3")
            .appendPath("modules")

        if (data.parentModuleName.isNotEmpty()) {
            builder.appendPath(data.parentModuleName)
        }

        // parentId is always added as a segment, so an id of 0 still appears in the path. Only the
        // name segments around it are optional.
        builder.appendPath(data.parentId.toString())

        builder.appendPath("relatedList")

        if (data.moduleName.isNotEmpty()) {
            builder.appendPath(data.moduleName)
        }

        if (data.fieldName.isNotEmpty()) {
            builder.appendPath(data.fieldName)
        }

        // The paging parameters come first and are always present. Their values are copied from
        // supportData as given.
        builder.appendQueryParameter("page", supportData.page.toString())
            .appendQueryParameter("perPage", supportData.perPage.toString())
            .appendQueryParameter("withCount", supportData.withCount.toString())

        // The view name is passed through queryParams. It is written into the caller's map, so the
        // entry stays in supportData after this call and is sent again by any later builder given
        // the same object. The map is keyed, so repeating the call replaces the entry instead of
        // duplicating it.
        if (!supportData.viewName.isNullOrEmpty()) {
            supportData.queryParams["viewName"] = supportData.viewName
        }

        if (supportData.queryParams.isNotEmpty()) {
            for ((key, value) in supportData.queryParams) {
                builder.appendQueryParameter(key, value)
            }
        }

        // search is sent here and by getV3UnRelatedListUrl. The relationship and unrelated-summary
        // builders never send it.
        if (supportData.searchQuery.isNotEmpty()) {
            builder.appendQueryParameter("search", supportData.searchQuery)
        }

        if (!TextUtils.isEmpty(supportData.orderBy)) {
            builder.appendQueryParameter("orderBy", supportData.orderBy)
            builder.appendQueryParameter("orderType", supportData.orderType)
        }

        // Filters are added last, after ordering, together with includeParentFilter, as in
        // getV3TrailingUrl.
        if (supportData.filterFields.isNotEmpty()) {
            builder.appendQueryParameter(
                "filters",
                FilterFieldUtil.constructFilterParams(supportData.filterFields.toMutableList())
            )
            builder.appendQueryParameter("includeParentFilter", "true")
        }

        return builder.build().toString()
    }

    /**
     * Path for records linked through a named relationship: modules, then moduleName, id,
     * relationship and relationshipLinkName. The paging, viewName, queryParams, ordering and
     * filter steps are the same as in getV3RelatedListUrl, but no search parameter is sent even
     * when supportData.searchQuery is set.
     */
    fun getV3RelationshipListUrl(data: V3RelationshipList, supportData: V3SupportData): String {
        val builder = Uri.Builder()

        builder.appendPath(cyvalixUtil.preference.portalAppType)
            .appendPath("api")
            .appendPath("v3")
            .appendPath("modules")

        if (data.moduleName.isNotEmpty()) {
            builder.appendPath(data.moduleName)
        }

        // data.id is always appended, unlike the optional name segments on either side of it.
        builder.appendPath(data.id.toString())

        builder.appendPath("relationship")

        if (data.relationshipLinkName.isNotEmpty()) {
            builder.appendPath(data.relationshipLinkName)
        }

        builder.appendQueryParameter("page", supportData.page.toString())
            .appendQueryParameter("perPage", supportData.perPage.toString())
            .appendQueryParameter("withCount", supportData.withCount.toString())

        if (!supportData.viewName.isNullOrEmpty()) {
            supportData.queryParams["viewName"] = supportData.viewName
        }

        if (supportData.queryParams.isNotEmpty()) {
            for ((key, value) in supportData.queryParams) {
                builder.appendQueryParameter(key, value)
            }
        }

        if (!TextUtils.isEmpty(supportData.orderBy)) {
            builder.appendQueryParameter("orderBy", supportData.orderBy)
            builder.appendQueryParameter("orderType", supportData.orderType)
        }

        if (supportData.filterFields.isNotEmpty()) {
            builder.appendQueryParameter(
                "filters",
                FilterFieldUtil.constructFilterParams(supportData.filterFields.toMutableList())
            )
            builder.appendQueryParameter("includeParentFilter", "true")
        }

        return builder.build().toString()
    }

    /**
     * Path for records that can be linked but are not yet related: unrelated, then
     * parentModuleName, fetchAll and moduleName, with both name segments optional. The query
     * handling matches getV3RelatedListUrl, search included.
     */
    fun getV3UnRelatedListUrl(data: V3UnrelatedList, supportData: V3SupportData): String {
        val builder = Uri.Builder()

        builder.appendPath(cyvalixUtil.preference.portalAppType)
            .appendPath("api")
            .appendPath("v3")
            .appendPath("unrelated")

        if (data.parentModuleName.isNotEmpty()) {
            builder.appendPath(data.parentModuleName)
        }

        // fetchAll sits between the two optional module segments, so when parentModuleName is
        // empty, fetchAll comes right after unrelated.
        builder.appendPath("fetchAll")

        if (data.moduleName.isNotEmpty()) {
            builder.appendPath(data.moduleName)
        }

        builder.appendQueryParameter("page", supportData.page.toString())
            .appendQueryParameter("perPage", supportData.perPage.toString())
            .appendQueryParameter("withCount", supportData.withCount.toString())

        if (!supportData.viewName.isNullOrEmpty()) {
            supportData.queryParams["viewName"] = supportData.viewName
        }

        if (supportData.queryParams.isNotEmpty()) {
            for ((key, value) in supportData.queryParams) {
                builder.appendQueryParameter(key, value)
            }
        }

        if (supportData.searchQuery.isNotEmpty()) {
            builder.appendQueryParameter("search", supportData.searchQuery)
        }

        if (!TextUtils.isEmpty(supportData.orderBy)) {
            builder.appendQueryParameter("orderBy", supportData.orderBy)
            builder.appendQueryParameter("orderType", supportData.orderType)
        }

        if (supportData.filterFields.isNotEmpty()) {
            builder.appendQueryParameter(
                "filters",
                FilterFieldUtil.constructFilterParams(supportData.filterFields.toMutableList())
            )
            builder.appendQueryParameter("includeParentFilter", "true")
        }

        return builder.build().toString()
    }

    /**
     * Summary version of the unrelated lookup. The path uses fetch instead of fetchAll and can end
     * in a record id. It sends paging, queryParams, viewName and ordering, but no search and no
     * filters.
     */
    fun getV3UnRelatedSummaryUrl(
        data: V3UnrelatedSummary,
        supportData: V3SupportData
    ): String {
        val builder = Uri.Builder()

        builder.appendPath(cyvalixUtil.preference.portalAppType)
            .appendPath("api")
            .appendPath("v3")
            .appendPath("unrelated")

        if (data.parentModuleName.isNotEmpty()) {
            builder.appendPath(data.parentModuleName)
        }

        builder.appendPath("fetch")

        if (data.moduleName.isNotEmpty()) {
            builder.appendPath(data.moduleName)
        }

        // Only a positive id is appended. With parentModuleName "asset", moduleName "workorder"
        // and id 0, the path ends at /unrelated/asset/fetch/workorder, followed by the query.
        if (data.id > 0) {
            builder.appendPath(data.id.toString())
        }

        builder.appendQueryParameter("page", supportData.page.toString())
            .appendQueryParameter("perPage", supportData.perPage.toString())
            .appendQueryParameter("withCount", supportData.withCount.toString())


        if (!supportData.viewName.isNullOrEmpty()) {
            supportData.queryParams["viewName"] = supportData.viewName
        }

        if (supportData.queryParams.isNotEmpty()) {
            for ((key, value) in supportData.queryParams) {
                builder.appendQueryParameter(key, value)
            }
        }

        if (!TextUtils.isEmpty(supportData.orderBy)) {
            builder.appendQueryParameter("orderBy", supportData.orderBy)
            builder.appendQueryParameter("orderType", supportData.orderType)
        }

        return builder.build().toString()
    }

    /**
     * Record summary path: modules, then moduleName and id, with no query parameters.
     */
    fun getV3Summary(
        moduleName: String,
        id: Long
    ): String {

        val builder = Uri.Builder()

        builder.appendPath(cyvalixUtil.preference.portalAppType)
            .appendPath("api")
            .appendPath("v3")
            .appendPath("modules")

        builder.appendPath(moduleName)
            .appendPath(id.toString())

        return builder.build().toString()
    }


    /**
     * Built by concatenation, so nothing is encoded. id is both the last path segment and the id
     * parameter, and parentId is sent under the name response. For moduleName "task", id 5 and
     * parentId 2, the path continues /api/v3/modules/task/5?id=5&response=2&moduleName=task after
     * the portal segment.
     */
    fun getChildSummary(
        moduleName: String,
        id: Long,
        parentId: Long
    ) =
        "/" + cyvalixUtil.preference.portalAppType + "/api/v3/modules/" + moduleName + "/" + id + "?id=" + id + "&response=" + parentId + "&moduleName=" + moduleName


    /**
     * groupStatus=true is always sent, and moduleName is inserted as given.
     */
    fun viewListUrl(moduleName: String) =
        "/" + cyvalixUtil.portalAppType + "/api/v2/views/viewList" + "?moduleName=" + moduleName + "&groupStatus=true"

    /**
     * Passes through checkUrl, so a doubled leading slash is reduced to one.
     */
    fun metaUrl(moduleName: String) =
        checkUrl("/" + cyvalixUtil.portalAppType + "/api/module/meta" + "?moduleName=" + moduleName)

    /**
     * Builder version of the attachment listing. module and recordId are always sent.
     * parentModuleName is added only when it is non-empty and differs from attachmentModuleName:
     * "task" with parent "workorder" adds it, while "workorder" with parent "workorder" does not.
     * The no-argument overload further down returns the upload path instead.
     */
    fun attachmentsUrl(
        attachmentModuleName: String,
        attachmentRecordId: Long,
        parentModuleName: String
    ): String {
        val builder = Uri.Builder()

        builder.appendPath(cyvalixUtil.portalAppType)
            .appendPath("api")
            .appendPath("attachment")

        builder.appendQueryParameter("module", attachmentModuleName)
            .appendQueryParameter("recordId", attachmentRecordId.toString())

        if (parentModuleName.isNotEmpty() && parentModuleName != attachmentModuleName) {
            builder.appendQueryParameter("parentModuleName", parentModuleName)
        }

        return builder.build().toString()
    }

    /**
     * Same endpoint and module and recordId parameters as attachmentsUrl, but built by
     * concatenation, without parentModuleName and without encoding.
     */
    fun taskAttachmentsUrl(moduleName: String, recordId: Long) =
        "/" + cyvalixUtil.portalAppType + "/api/attachment" + "?module=" + moduleName + "&recordId=" + recordId

    /**
     * assetId is the last path segment and no readingType is sent. assetCommandsUrl targets the
     * same endpoint and adds one.
     */
    fun getReadingsUrl(assetId: Long) =
        "/" + cyvalixUtil.portalAppType + "/api/v2/reading/latestdata/" + assetId


    fun getInvReqLineItems() =
        "/${cyvalixUtil.portalAppType}/api/v3/modulemapping/fetchInventoryReq/workorder/inventoryrequest"

    /**
     * moduleName selects the API group and module the kind of record fetched. Both are placed in
     * the path as given, with woId last. force is written as true or false.
     */
    fun getSurveyList(
        woId: Long,
        moduleName: String,
        force: Boolean,
        module: String
    ) = "/" + cyvalixUtil.portalAppType + "/api/v2/$moduleName/fetch/$module/$woId?force=$force"

    /**
     * filters is inserted as given, with no encoding. Page size is fixed at 50, and withCount is
     * always true.
     */
    fun getScopedLabour(
        id: Long,
        filters: String,
        pageNo: Int
    ) =
        "/" + cyvalixUtil.portalAppType + "/api/v3/workOrderLabour/fetchScopedLabour?filters=$filters&page=$pageNo&perPage=50&recordId=$id&withCount=true"


    fun postCommandsValue(
    ) = "/" + cyvalixUtil.portalAppType + "/api/v2/controlAction/setReadingValue"


    /**
     * perPage is fixed at 50; the caller supplies only the page and the group id.
     */
    fun serviceCataloglistsUrl(
        page: Int,
        groupID: Long
    ) = "/" + cyvalixUtil.portalAppType + "/api/v2/servicecatalog/list?page=$page&perPage=50&groupId=$groupID"


    /**
     * Both branches ask for mobile dashboards of appId. When portalAppType is one of
     * Constants.AppTypes.portalApps, the query adds onlyPublished=true; for every other type it
     * adds withSharing=true.
     */
    fun dashboardListUrl(appId: Int) =
        if (Constants.AppTypes.portalApps.contains(cyvalixUtil.portalAppType)) {
            "/" + cyvalixUtil.portalAppType + "/api/v3/dashboard/list?appId=" + appId + "&onlyMobile=true&onlyPublished=true"
        } else {
            "/" + cyvalixUtil.portalAppType + "/api/v3/dashboard/list?appId=" + appId + "&onlyMobile=true&withSharing=true"
        }

    /**
     * Always asks for the first page of 50 groups, sorted by group order.
     */
    fun serviceCatalogGroupUrl() =
        "/" + cyvalixUtil.portalAppType + "/api/v2/servicecataloggroup/list?serviceCatalogGroupOrderBy=true&page=1&perPage=50"

    /**
     * Same latest-data endpoint as getReadingsUrl, narrowed by readingType. readingType is
     * inserted without encoding.
     */
    fun assetCommandsUrl(assetId: Long, readingType: String) =
        "/" + cyvalixUtil.portalAppType + "/api/v2/reading/latestdata/$assetId?readingType=$readingType"

    fun serviceCatalogSummaryUrl(id: Long) =
        "/" + cyvalixUtil.portalAppType + "/api/v2/servicecatalog/detail?id=$id"

    fun getQuoteSettings() =
        "/" + CyvalixUtil.getInstance().portalAppType + "/api/v1/setup/quotesetting/fetch"

    /**
     * format applies only to the last literal, replacing %s with recordId before the
     * concatenation. recordId 42 gives /api/v2/workorders/activity?workOrderId=42 after the portal
     * segment, the same path summaryActivityUrl returns for workorder.
     */
    fun workRequestActivityUrl(recordId: Long) =
        "/" + cyvalixUtil.portalAppType + "/api/v2/workorders/activity?workOrderId=%s".format(
            recordId
        )

    @Deprecated(message = "Don't use this api, it will cause data huge exception")
    fun portalUsersUrl() =
        "/" + cyvalixUtil.portalAppType + "/api/setup/allPortalUsers"

    /**
     * Note-add path without a version segment. addCommentUrl and getCommentAddUrl point at the v2
     * notes endpoints.
     */
    fun commentsUrl() = "/" + cyvalixUtil.portalAppType + "/api/note/add"


    /**
     * The segments run notesName, parentModuleName, add, id, so parentModuleName comes before add
     * even though it is the third argument.
     */
    fun addCommentUrl(notesName: String, id: String, parentModuleName: String) =
        "/" + cyvalixUtil.portalAppType + "/api/v2/notes/" + notesName + "/" + parentModuleName + "/add/" + id

    /**
     * Overloads attachmentsUrl by arity: with no arguments it returns the upload path.
     * postAttachmentUrl returns the same text after passing it through checkUrl.
     */
    fun attachmentsUrl() =
        "/" + cyvalixUtil.portalAppType + "/api/attachment/add"

    /**
     * moduleName and formType are both inserted without encoding.
     */
    fun formListUrl(moduleName: String, formType: String) =
        "/" + cyvalixUtil.portalAppType + "/api/v2/forms" + "?moduleName=" + moduleName + "&formType=" + formType

    /**
     * Passes through checkUrl like the other form lookups that use it.
     */
    fun formActionsUrl() =
        checkUrl("/" + cyvalixUtil.portalAppType + "/api/v2/form/rule/executeFormActionRules")


    /**
     * The Long id is sent as formId, and form rule fields are requested with it.
     */
    fun formId(
        moduleName: String,
        id: Long
    ) = "/" + cyvalixUtil.portalAppType + "/api/v2/forms/" + moduleName + "?formId=" + id + "&fetchFormRuleFields=true"

    /**
     * recordId is sent as id, and formId is sent alongside it.
     */
    fun summaryFieldsUrl(
        moduleName: String,
        recordId: Long,
        formId: Long
    ) = "/" + cyvalixUtil.portalAppType + "/api/v3/summary/fields/" + moduleName + "?id=" + recordId + "&formId=" + formId

    /**
     * When page is greater than 0, it adds page and a fixed perPage of 50. When page is 0 or
     * below, it returns the bare picklist path with no paging. Both results pass through checkUrl.
     */
    @Deprecated("Use new function, supported with new params, getPickListUrl()")
    fun pickList(moduleName: String, page: Int) =
        if (page > 0) checkUrl("/" + cyvalixUtil.portalAppType + "/api/v3/picklist/" + moduleName + "?page=" + page + "&perPage=50") else checkUrl(
            "/" + cyvalixUtil.portalAppType + "/api/v3/picklist/" + moduleName
        )

    /**
     * Takes filters and a clientCriteria string separately and sends no paging.
     * includeParentFilter goes with filters, and params is sent only when it is non-empty.
     */
    @Deprecated("Use new function, supported with new params")
    fun getLookupUrl(moduleName: String, filters: List<MetaFields>, params: String): String {
        val builder = Uri.Builder()

        builder.appendPath(cyvalixUtil.portalAppType)
            .appendPath("api")
            .appendPath("v3")
            .appendPath("picklist")
            .appendPath(moduleName)

        if (filters.isNotEmpty()) {
            builder.appendQueryParameter(
                "filters",
                FilterFieldUtil.constructFilterParams(filters.toMutableList())
            )
            builder.appendQueryParameter("includeParentFilter", "true")
        }

        if (!TextUtils.isEmpty(params)) {
            builder.appendQueryParameter("clientCriteria", params)
        }

        return builder.build().toString()
    }

    /**
     * The parameter order differs from the V3 list builders: filters first, then queryParams
     * (including the viewName copied into them), with page, perPage and withCount last. No
     * includeParentFilter is sent. As elsewhere, viewName is written into the caller's map.
     */
    fun getPickListUrl(moduleName: String, v3SupportData: V3SupportData): String {
        val builder = Uri.Builder()

        builder.appendPath(cyvalixUtil.portalAppType)
            .appendPath("api")
            .appendPath("v3")
            .appendPath("picklist")
            .appendPath(moduleName)

        if (!v3SupportData.viewName.isNullOrEmpty()) {
            v3SupportData.queryParams["viewName"] = v3SupportData.viewName
        }

        // isNullOrEmpty().not() means filters are sent only when the list exists and has at least
        // one entry.
        if (v3SupportData.filterFields.isNullOrEmpty().not()) {
            builder.appendQueryParameter(
                "filters",
                FilterFieldUtil.constructFilterParams(v3SupportData.filterFields.toMutableList())
            )
        }

        if (v3SupportData.queryParams.isNullOrEmpty().not()) {
            for ((key, value) in v3SupportData.queryParams) {
                builder.appendQueryParameter(key, value)
            }
        }

        builder.appendQueryParameter("page", v3SupportData.page.toString())
            .appendQueryParameter("perPage", v3SupportData.perPage.toString())
            .appendQueryParameter("withCount", v3SupportData.withCount.toString())


        return builder.build().toString()
    }

    /**
     * Picklist lookup for the module named by type. viewName=hidden-all is always sent and there
     * is no paging. Filters come before the view name, and clientCriteria only when params is
     * non-empty. Unlike getLookupUrl, no includeParentFilter is added.
     */
    fun getBreakListUrl(type: String, filters: List<MetaFields>, params: String): String {
        val builder = Uri.Builder()

        builder.appendPath(cyvalixUtil.portalAppType)
            .appendPath("api")
            .appendPath("v3")
            .appendPath("picklist")
            .appendPath(type)

        if (filters.isNotEmpty()) {
            builder.appendQueryParameter(
                "filters",
                FilterFieldUtil.constructFilterParams(filters.toMutableList())
            )
        }

        builder.appendQueryParameter("viewName", "hidden-all")

        if (!TextUtils.isEmpty(params)) {
            builder.appendQueryParameter("clientCriteria", params)
        }

        return builder.build().toString()
    }

    /**
     * Always lists the asset module in the hidden-all view, 50 rows per page, and passes the
     * result through checkUrl.
     */
    fun assetsList(page: Int) = checkUrl(
        "/" + cyvalixUtil.portalAppType + "/api/v3/modules/data/list?moduleName=asset&viewName=hidden-all&page=$page&perPage=50"
    )


    /**
     * The module comes from the caller and no viewName is sent. Page size is fixed at 50.
     */
    fun spaceList(moduleName: String, page: Int) = checkUrl(
        "/" + cyvalixUtil.portalAppType + "/api/v3/modules/data/list?moduleName=" + moduleName + "&page=" + page + "&perPage=50"
    )


    /**
     * Upload endpoint for files, passed through checkUrl.
     */
    fun postFileUrl() = checkUrl("/" + cyvalixUtil.portalAppType + "/api/v3/modules/data/files")


    fun postRotatingAssetUsage() =
        checkUrl("/" + cyvalixUtil.portalAppType + "/api/v3/rotatingAsset/rotatingAssetUsages")

    fun postAttachmentUrl() =
        checkUrl("/" + cyvalixUtil.portalAppType + "/api/attachment/add")


    /**
     * moduleName and id go into the query without encoding.
     */
    fun getAvailableStatesUrl(moduleName: String, id: Long) =
        "/" + cyvalixUtil.portalAppType + "/api/v2/statetransition/getAvailableState?moduleName=$moduleName&id=$id"


    fun getConfirmationDialog() =
        "/" + cyvalixUtil.portalAppType + "/api/v2/statetransition/confirmationDialogs"


    fun getApprovalTransitionsUrl() =
        "/" + cyvalixUtil.portalAppType + "/api/v2/approval/availableTransitions"


    /**
     * With the default empty moduleName, the path ends in modules/ with a trailing slash.
     */
    fun postRequestUrl(moduleName: String = "") =
        "/" + cyvalixUtil.portalAppType + "/api/v3/modules/" + moduleName


    fun getLabourAvailableButtonsUrl(
    ) = "/${cyvalixUtil.portalAppType}/api/v2/systemButton/workorder/workorderLabour/getAvailableButtons"


    /**
     * Together with closeWOTransitionUrl below, these are fixed work order paths with no
     * parameters.
     */
    fun updateWOTranstionUrl() =
        "/${cyvalixUtil.portalAppType}/api/v2/workorders/update"

    fun closeWOTransitionUrl() =
        "/${cyvalixUtil.portalAppType}/api/v2/workorders/close"

    /**
     * actionType "default" selects the plain record path, modules then moduleName and id. Any
     * other value builds action, moduleName, id and adds actionType as a final segment only when
     * it is non-empty. So "approve" for workorder 7 ends in /api/v3/action/workorder/7/approve,
     * while an empty actionType ends at /api/v3/action/workorder/7.
     */
    fun patchUrl(
        moduleName: String,
        id: Long,
        actionType: String = "default"
    ) = if (actionType == "default") {
        "/${cyvalixUtil.portalAppType}/api/v3/modules/$moduleName/$id"
    } else {
        val builder = Uri.Builder()
        builder.appendPath(cyvalixUtil.portalAppType)
            .appendPath("api")
            .appendPath("v3")
            .appendPath("action")

        builder.appendPath(moduleName).appendPath(id.toString())

        if (actionType.isNotEmpty()) {
            builder.appendPath(actionType)
        }

        builder.build().toString()
    }

    /**
     * Same note endpoint as getComments, with no parent-note or paging parameter. id is a String
     * here.
     */
    fun getNOtes(
        notesName: String,
        id: String,
        parentModuleName: String
    ) = "/" + cyvalixUtil.portalAppType + "/api/note/get?module=" + notesName + "&parentId=" + id + "&parentModuleName=" + parentModuleName

    /**
     * The summary endpoint with a start and end bound and the record id. All four values go into
     * the query without encoding.
     */
    fun fetchTimeSlotsURL(
        moduleName: String,
        startTime: Long,
        endTime: Long,
        id: Long
    ) =
        "/" + cyvalixUtil.portalAppType + "/api/v3/modules/data/summary?id=" + id + "&startTime=" + startTime + "&endTime=" + endTime + "&moduleName=" + moduleName

    fun woVendorSummary(id: Long) =
        "/" + cyvalixUtil.portalAppType + "/api/workorder/summary/" + id

    fun woTaskListURL(
        moduleName: String,
        id: Long
    ) = "/" + cyvalixUtil.portalAppType + "/api/v2/tasks/parent/" + id

    /**
     * subModule names the API group: subModule "items" with id 3 gives /api/v2/items/parent/3
     * after the portal segment.
     */
    fun woItemsLabourURL(
        moduleName: String,
        id: Long,
        subModule: String
    ) = "/" + cyvalixUtil.portalAppType + "/api/v2/" + subModule + "/parent/" + id

    /**
     * doValidation is always sent as the literal text null. skipValidation defaults to true.
     */
    fun updateTaskInputUrl(skipValidation: Boolean = true) =
        "/" + cyvalixUtil.portalAppType + "/api/v2/tasks/updateAllTask?doValidation=null&skipValidation=" + skipValidation

    fun updateTaskStatusUrl() =
        "/" + cyvalixUtil.portalAppType + "/api/v2/tasks/updatestatus"

    fun addTaskUrl(
    ) = "/" + cyvalixUtil.portalAppType + "/api/task/add"

    fun closeAllTasksUrl(
    ) = "/" + cyvalixUtil.portalAppType + "/api/v2/tasks/closeAllTask"

    fun addCostUrl() =
        "/${cyvalixUtil.portalAppType}/api/v2/workorderCosts/add"

    /**
     * key selects the API group; removeInventoryUrl below uses the same key for the matching
     * delete path.
     */
    fun addUpdateInventoryUrl(key: String) =
        "/" + cyvalixUtil.portalAppType + "/api/v2/" + key + "/addOrUpdate"

    fun removeInventoryUrl(key: String) =
        "/" + cyvalixUtil.portalAppType + "/api/v2/" + key + "/delete"

    /**
     * Any resourceType other than the two listed takes the spaces path, so 0 or 3 behave like 1.
     * spaceId is the record id in both branches, including the asset lookup.
     */
    fun getResourcesUrl(
        spaceId: Long,
        resourceType: Int
    ): String {

        // 1 = spaces, 2 = assets
        return when (resourceType) {
            1 -> {
                "/" + cyvalixUtil.portalAppType + "/api/v2/basespaces/" + spaceId + "?fetchDeleted=true"
            }

            2 -> {
                "/" + cyvalixUtil.portalAppType + "/api/v2/assets/" + spaceId + "?fetchHierarchy=true"
            }

            else -> {
                "/" + cyvalixUtil.portalAppType + "/api/v2/basespaces/" + spaceId + "?fetchDeleted=true"
            }
        }
    }

    /**
     * Always the first page of 50 store rooms, narrowed to siteId.
     */
    fun getStoresUrl(
        siteId: Long
    ) = "/" + cyvalixUtil.portalAppType + "/api/v2/storeRoom/view/all?page=1&perPage=50&siteId=" + siteId

    /**
     * This overload appends a ready query string after ? without changes. The builder overload
     * below targets the v2 module path ending in view/all instead.
     */
    fun getInventoryUrl(filterParams: String) =
        "/" + cyvalixUtil.portalAppType + "/api/asset/all?" + filterParams

    /**
     * Paging comes first, then queryParams with viewName copied into the caller's map, as in the
     * V3 list builders. No filters, ordering or search are added.
     */
    fun getInventoryUrl(
        v3SupportData: V3SupportData,
        moduleName: String
    ): String {
        val builder = Uri.Builder()

        builder.appendPath(cyvalixUtil.portalAppType)
            .appendPath("api")
            .appendPath("v2")
            .appendPath(moduleName)
            .appendPath("view")
            .appendPath("all")
        builder.appendQueryParameter("page", v3SupportData.page.toString())
            .appendQueryParameter("perPage", v3SupportData.perPage.toString())
            .appendQueryParameter("withCount", v3SupportData.withCount.toString())
        if (!v3SupportData.viewName.isNullOrEmpty()) {
            v3SupportData.queryParams["viewName"] = v3SupportData.viewName
        }
        if (v3SupportData.queryParams.isNotEmpty()) {
            for ((key, value) in v3SupportData.queryParams) {
                builder.appendQueryParameter(key, value)
            }
        }

        return builder.build().toString()
    }


    /**
     * searchQuery is always present. With the default empty value, the URL ends in searchQuery=
     * with nothing after it, and any text is inserted without encoding.
     */
    fun getInventoryToolsUrl(
        searchQuery: String = "",
        pageNo: Int
    ) = "/" + cyvalixUtil.portalAppType + "/api/v2/tool/view/all?page=$pageNo&perPage=50&showForWorkorder=true&includeServingSite=true&searchQuery=$searchQuery"


    fun getInventoryLaborUrl() =
        "/" + cyvalixUtil.portalAppType + "/api/v2/labour/labourList"

    fun getInventoryServiceUrl() =
        "/" + cyvalixUtil.portalAppType + "/api/v2/service/all"

    fun getFacilityDetailsURL() = "/" + cyvalixUtil.portalAppType + "/api/v3/floorplan/getFacilityDetails"

    /**
     * search is added only when it is non-empty, and without encoding. siteSwitchSearchUrl and
     * searchSiteUrl encode theirs with Uri.encode.
     */
    fun getAllBuildingsURL(search: String) =
        if (search.isNotEmpty()) ("/" + cyvalixUtil.portalAppType + "/api/v2/building/list?viewName=all&search=$search") else ("/" + cyvalixUtil.portalAppType + "/api/v2/building/list?viewName=all")


    fun getFloorsInBuildingURL() =
        "/" + cyvalixUtil.portalAppType + "/api/v2/module/data/list?moduleName=floor&viewName=all"

    /**
     * Looks up a form by formName instead of by id, and passes the result through checkUrl.
     */
    fun getFormWithName(moduleName: String, formName: String) =
        checkUrl("/" + cyvalixUtil.portalAppType + "/api/v2/forms/" + moduleName + "?formName=" + formName + "&fetchFormRuleFields=true")

    fun groupsUrl() =
        "/" + cyvalixUtil.portalAppType + "/api/v2/getGroups"


    /**
     * The trailing if is part of the concatenation, so the parentModuleName parameter is appended
     * only when it is non-empty, for example &parentModuleName=site.
     */
    fun getFormTypesUrl(
        moduleName: String,
        parentModuleName: String = ""
    ) =
        "/" + cyvalixUtil.portalAppType + "/api/v3/modules/data/list?moduleName=" + moduleName + if (parentModuleName.isNotEmpty()) ("&parentModuleName=$parentModuleName") else ""


    fun getVisitorTypeFormUrl() =
        "/" + cyvalixUtil.portalAppType + "/api/v2/visitorSettings/get"

    /**
     * First page only, with the caller's perPage and includeParentFilter=true.
     */
    fun getModuleListURL(
        moduleName: String,
        perPage: Int
    ) =
        "/" + cyvalixUtil.portalAppType + "/api/v2/module/data/list?moduleName=" + moduleName + "&page=1&perPage=" + perPage + "&includeParentFilter=true"

    fun getFloorPlanForEmployeeURL() =
        "/" + cyvalixUtil.portalAppType + "/api/v2/servicePortalHome?fetchOnlyDesk=true&count=1"

    fun executeQaTemplateUrl(moduleName: String, recordId: Long) =
        "/" + cyvalixUtil.portalAppType + "/api/v3/qanda/template/execute?moduleName=$moduleName&id=$recordId"

    fun executeQaMultiResourseUrl() =
        "/" + cyvalixUtil.portalAppType + "/api/v3/resourceAllocation/getModuleAndCrtieriaFromConfig"


    /**
     * Removes exactly one leading character when the text starts with two slashes: //api/x becomes
     * /api/x, and ///api becomes //api. Any other input is returned unchanged. Only the functions
     * that wrap their result in checkUrl get this treatment.
     */
    private fun checkUrl(url: String): String {
        var tempUrl = url

        if (tempUrl.startsWith("//")) {
            tempUrl = tempUrl.substring(1)
        }
        return tempUrl
    }

    fun getOperatorsUrl() = "/${cyvalixUtil.portalAppType}/api/v2/filter/advanced/operators"

    fun getMetaFieldsUrl(moduleName: String) = "/${cyvalixUtil.portalAppType}/api/module/metafields?moduleName=$moduleName"

    fun getSortFieldsUrl(moduleName: String) = "/${cyvalixUtil.portalAppType}/api/v3/fields/sortable/$moduleName"

    /**
     * Asks for a single row per page with withCount=true. Ordering is added only when orderBy is
     * non-empty, and the two branches differ only in those two parameters and where they sit.
     */
    fun getRecordsCount(
        viewName: String,
        moduleName: String,
        orderBy: String = "",
        orderType: String = ""
    ) = if (TextUtils.isEmpty(orderBy)) {
        "/${cyvalixUtil.portalAppType}/api/v3/modules/data/list?viewName=$viewName&page=1&perPage=1&withCount=true&moduleName=$moduleName"
    } else {
        "/${cyvalixUtil.portalAppType}/api/v3/modules/data/list?viewName=$viewName&page=1&perPage=1&moduleName=$moduleName&orderBy=$orderBy&orderType=$orderType&withCount=true"
    }


    fun getFilterFieldsUrl(moduleName: String) = "/${cyvalixUtil.portalAppType}/api/v2/filter/advanced/fields/$moduleName"

    /**
     * filterParams is inserted between ampersands as given, so the caller supplies
     * already-formatted key=value text. Rows come newest first by id, 50 per page.
     */
    fun getSRSummaryEmailListURL(filterParams: String) =
        "/" + cyvalixUtil.portalAppType + "/api/v3/modules/data/list?viewName=all&" + filterParams + "&withCount=true&orderBy=id&orderType=desc&perPage=50&moduleName=emailConversationThreading"

    /**
     * Names are compared ignoring case, so "WorkOrder" takes the first branch. Any other module
     * falls back to a plural group and an id parameter built from the name as given: "site" with 9
     * gives /api/v2/sites/activity?siteId=9.
     */
    fun summaryActivityUrl(moduleName: String, recordId: Long) =
        when {
            moduleName.equals("workorder", ignoreCase = true) -> {
                "/${cyvalixUtil.portalAppType}/api/v2/workorders/activity?workOrderId=$recordId"
            }
            moduleName.equals("asset", ignoreCase = true) -> {
                "/${cyvalixUtil.portalAppType}/api/v2/assets/activity?assetId=$recordId"
            }
            moduleName.equals("quote", ignoreCase = true) -> {
                "/${cyvalixUtil.portalAppType}/api/v2/activity/quoteactivity?parentId=$recordId"
            }
            else -> {
                "/${cyvalixUtil.portalAppType}/api/v2/${moduleName}s/activity?${moduleName}Id=$recordId"
            }
        }

    /**
     * moduleName is followed directly by Activity in the last segment, the same shape
     * getActivityUrl uses for its listed modules.
     */
    fun inspectionActivities(moduleName: String) =
        "/${cyvalixUtil.portalAppType}/api/v2/activity/${moduleName}Activity"

    /**
     * Branches are tested top to bottom and are case-sensitive, unlike summaryActivityUrl. A name
     * containing custom_ anywhere takes the custom activity path, with no record id in the URL.
     * The listed modules also get a path without the record id. Everything else falls back to the
     * plural form: "asset" with 9 gives /api/v2/assets/activity?assetId=9, matching
     * summaryActivityUrl's asset branch.
     */
    fun getActivityUrl(moduleName: String, recordId: Long) : String {
        return when {
            moduleName.contains("custom_") -> {
                "/${cyvalixUtil.portalAppType}/api/v2/activity/customactivity"
            }
            moduleName == "quote" -> {
                "/${cyvalixUtil.portalAppType}/api/v2/activity/quoteactivity?parentId=$recordId"
            }
            moduleName in listOf(
                "inspectionTemplate",
                "inspectionResponse",
                "inductionTemplate",
                "inductionResponse",
                "serviceAppointment",
                "timeOff",
                "serviceOrder",
                "timeSheet",
                "trip",
                "flaggedAlarm",
                "flaggedEvent",
                "workpermit"
            ) -> {
                "/${cyvalixUtil.portalAppType}/api/v2/activity/${moduleName}Activity"
            }
            moduleName == "workorder" -> {
                "/${cyvalixUtil.portalAppType}/api/v2/workorders/activity?workOrderId=$recordId"
            }
            // meter is nested under its own name, giving activity/meter/meterActivity.
            moduleName == "meter" -> {
                "/${cyvalixUtil.portalAppType}/api/v2/activity/$moduleName/${moduleName}Activity"
            }
            else -> {
                "/${cyvalixUtil.portalAppType}/api/v2/${moduleName}s/activity?${moduleName}Id=$recordId"
            }
        }
    }

    fun getWOListUrl(viewName: String) =
        "/${cyvalixUtil.portalAppType}/api/v2/workorders/view/$viewName"

    fun getAssetQRScanUrl() =
        "/${cyvalixUtil.portalAppType}/api/v2/assets/qr"

    /**
     * moduleName, qrValue and filters are each added only when non-empty, all encoded by the
     * builder. No includeParentFilter is sent. getAssetQRScanUrl above is a fixed path with no
     * parameters.
     */
    fun getResourceQRScanUrl(qrValue: String, moduleName: String, filters: List<MetaFields>): String {
        val builder = Uri.Builder()

        builder.appendPath(cyvalixUtil.portalAppType)
            .appendPath("api")
            .appendPath("v3")
            .appendPath("resource")
            .appendPath("qr")

        if (moduleName.isNotEmpty()) {
            builder.appendQueryParameter("moduleName", moduleName)
        }

        if (qrValue.isNotEmpty()) {
            builder.appendQueryParameter("qrValue", qrValue)
        }

        if (filters.isNotEmpty()) {
            builder.appendQueryParameter(
                "filters",
                FilterFieldUtil.constructFilterParams(filters.toMutableList())
            )
        }

        return builder.build().toString()
    }

    fun getSiteUrl() = "/${cyvalixUtil.portalAppType}/api/v2/getSite?page=1&perPage=50"

    /**
     * text is URL-encoded, and the page is fixed at 1 with 50 rows.
     */
    fun siteSwitchSearchUrl(text: String) = "/${cyvalixUtil.portalAppType}/api/v2/getSite?page=1&perPage=50&search=${Uri.encode(text)}"

    /**
     * Encodes the search text with Uri.encode and asks for the first 50 sites with a count.
     */
    fun searchSiteUrl(text: String) =
        "/${cyvalixUtil.portalAppType}/api/v3/modules/data/list?withCount=true&viewName=all&page=1&perPage=50&search=${Uri.encode(text)}&moduleName=site"

    /**
     * Site picklist with a fixed first page of 50 and the hidden-all view. search, filters and
     * clientCriteria are each added only when non-empty, in that order, after the fixed
     * parameters.
     */
    fun v3SiteListUrl(
        query: String = "",
        filters: List<MetaFields> = emptyList(),
        params: String = ""
    ): String {
        val builder = Uri.Builder()

        builder.appendPath(cyvalixUtil.portalAppType)
            .appendPath("api")
            .appendPath("v3")
            .appendPath("picklist")
            .appendPath("site")
            .appendQueryParameter("page", "1")
            .appendQueryParameter("perPage", "50")
            .appendQueryParameter("viewName", "hidden-all")

        if (query.isNotEmpty()) {
            builder.appendQueryParameter("search", query)
        }

        if (filters.isNotEmpty()) {
            builder.appendQueryParameter(
                    "filters",
                    FilterFieldUtil.constructFilterParams(filters.toMutableList())
            )
        }

        if (params.isNotEmpty()) {
            builder.appendQueryParameter("clientCriteria", params)
        }

        return builder.build().toString()
    }

    /**
     * Sends no paging, only the count flag, the view and the module.
     */
    fun getSelectSiteUrl() =
        "/${cyvalixUtil.portalAppType}/api/v3/modules/data/list?withCount=true&viewName=all&moduleName=site"

    // Setting URLs
    fun postUpdateUrl() =
        "/" + cyvalixUtil.portalAppType + "/api/account/update"

    fun postProfilePic() =
        "/" + cyvalixUtil.portalAppType + "/api/settings/users/avatar/upload"


    fun postRemoveProfilePic() =
        "/" + cyvalixUtil.portalAppType + "/api/settings/users/avatar/delete"


    fun postChangePassword() =
        "/" + cyvalixUtil.portalAppType + "/api/integ/changepassword"


    fun getUserDetails() =
        "/" + cyvalixUtil.portalAppType + "/api/v2/application/users/summary"


    // Settings End


    /**
     *    Scan URLs
     */

    fun postOCRScan() =
        "/" + cyvalixUtil.portalAppType + "/api/v3/deliveries/parse"

    /**
     * Scan URLs End
     */


    fun postReplacePlaceHolders(): String {
        return "/" + cyvalixUtil.portalAppType + "/api/v2/modules/rules/replacePlaceHolders"
    }

    fun getAvailableButtons() =
        "/" + cyvalixUtil.portalAppType + "/api/v2/custombutton/getAvailableButtons"


    /**
     * Only filters is encoded, using the one-argument URLEncoder.encode, which uses the platform
     * default charset and turns spaces into +. moduleName and viewName are inserted as given.
     */
    fun getModuleListDetailUrl(
        moduleName: String,
        page: Int,
        perpage: Int,
        viewName: String,
        filters: String
    ): String {
        val encodeFilter = URLEncoder.encode(filters)
        return "/" + cyvalixUtil.portalAppType + "/api/v3/modules/data/list?moduleName=" + moduleName + "&page=" + page + "&perPage=" + perpage + "&viewName=" + viewName + "&filters=" + encodeFilter + "&withCount=true"
    }


    fun getLookupRelatedList(moduleName: String) =
        "/" + cyvalixUtil.portalAppType + "/api/v2/pages/lookuprelatedlist?moduleName=" + moduleName


    fun getRelatedTabDetails(
        moduleName: String,
        id: Long
    ) =
        "/" + cyvalixUtil.portalAppType + "/api/v2/pages/relatedTabDetails?moduleName=" + moduleName + "&id=" + id


    /**
     * Asks the v2 list endpoint for a count through fetchCount=true. filters is encoded the same
     * way as in getModuleListDetailUrl.
     */
    fun getListCount(moduleName: String, filters: String): String {
        val encodeFilter = URLEncoder.encode(filters)
        return "/" + cyvalixUtil.portalAppType + "/api/v2/module/data/list?moduleName=" + moduleName + "&fetchCount=true" + "&filters=" +
                encodeFilter
    }

    /**
     * Notifications are paged at 50 per page with a count. Only pageNo varies.
     */
    fun getNotificationList(pageNo: Int): String {
        return "/" + cyvalixUtil.portalAppType + "/api/v3/modules/data/list?page=" + pageNo + "&perPage=50" +
                "&withCount=true&moduleName=usernotification"
    }

    /**
     * Asks for one row per page together with the count of unseen notifications.
     */
    fun getUnseenCount(): String {
        return "/" + cyvalixUtil.portalAppType + "/api/v3/modules/data/list?&page=1&perPage=1" +
                "&withCount=true&unseen=true&moduleName=usernotification"
    }

    fun updateSeenUrl(): String {
        return "/" + cyvalixUtil.portalAppType + "/api/v3/usernotification/update/seen"
    }

    /**
     * Same endpoint as the approval branch of getV3TrailingUrl, plus ordering and a count. orderBy
     * and orderType are always present, even when empty.
     */
    fun approvalListUrl(page: Int, moduleName: String, orderType: String, orderBy: String) =
        "/${cyvalixUtil.portalAppType}/api/v3/approval/$moduleName/view/pendingapproval?page=$page&perPage=50&orderBy=$orderBy&orderType=$orderType&withCount=true"

    fun getAddMobileSetting(): String {
        return "/" + cyvalixUtil.portalAppType + "/api/setup/addmobilesetting"
    }

    fun getOrgsUrl() =
        "/" + cyvalixUtil.portalAppType + "/api/v2/getOrgs"

    /**
     * linkName is a path segment after moduleName. summaryId is sent as parentId and
     * reverseRelationName as relationName.
     */
    fun getLinkUrl(
        moduleName: String,
        summaryId: Long,
        reverseRelationName: String,
        linkName: String
    ) = "/${cyvalixUtil.portalAppType}/api/v3/modules/$moduleName/$linkName?parentId=$summaryId&relationName=$reverseRelationName"

    fun approvalModuleList() =
        "/${cyvalixUtil.portalAppType}/api/v2/approval/modules"

    fun approvalDetails() =
        "/${cyvalixUtil.portalAppType}/api/v2/approval/approvalDetails"

    /**
     * org is inserted as the switchOrgDomain value without encoding.
     */
    fun switchOrg(org: String) = "/${cyvalixUtil.portalAppType}/api/switchaccount?switchOrgDomain=$org"
    fun approvalTransitions() = "/${cyvalixUtil.portalAppType}/api/v2/approval/availableTransitions"
    /**
     * Unlike getRecordsCount, this asks for 50 rows on the first page. Ordering is added only when
     * orderBy is non-empty.
     */
    fun getApprovalRecordsCount(viewName: String, moduleName: String, orderBy: String, orderType: String) =
        if (TextUtils.isEmpty(orderBy)) {
            "/${cyvalixUtil.portalAppType}/api/v3/approval/$moduleName/view/pendingapproval?page=1&perPage=50&withCount=true"
        } else {
            "/${cyvalixUtil.portalAppType}/api/v3/approval/$moduleName/view/pendingapproval?page=1&perPage=50&orderBy=$orderBy&orderType=$orderType&withCount=true"
        }

    /**
     * The module name has FailureClassRelationship appended, so "asset" becomes
     * assetFailureClassRelationship. filters is not encoded here, unlike in getListCount.
     */
    fun getFailureClassReport(moduleName: String, filters: String) =
        "/" + cyvalixUtil.portalAppType + "/api/v3/modules/data/list?moduleName=" + (moduleName + "FailureClassRelationship") + "&filters=" + filters

    /**
     * The id is an Int here, and the module is fixed to failureclass.
     */
    fun getFailureClass(id: Int) =
        "/" + cyvalixUtil.portalAppType + "/api/v3/modules/data/summary?id=" + id + "&moduleName=failureclass"

    @Deprecated("Use Fc-module-android function")
    fun getDeleteUrl(
        moduleName: String,
        id: Int
    ) = "/${cyvalixUtil.portalAppType}/api/v3/modules/$moduleName/$id"

    fun getLicensedPortalsApps() =
        "/${cyvalixUtil.portalAppType}/api/v2/portals/getLicensedPortals"

    fun updateCommentSharing() =
        "/${cyvalixUtil.portalAppType}/api/v2/notes/updateSharing"

    fun getList() = "/${cyvalixUtil.portalAppType}/api/v3/modules/data/list"

    fun bulkCreate() = "/${cyvalixUtil.portalAppType}/api/v3/modules/data/bulkCreate"

    /**
     * This overload names the module in the path. The no-argument bulkCreate above targets the
     * data/bulkCreate path instead.
     */
    fun bulkCreate(moduleName: String) = "/${cyvalixUtil.portalAppType}/api/v3/modules/bulkCreate/$moduleName"

    fun bulkPatch(moduleName: String) = "/${cyvalixUtil.portalAppType}/api/v3/modules/bulkPatch/$moduleName"

    /**
     * Work order cost plans for recordId, passed through checkUrl.
     */
    fun woCostList(recordId: Long) =
        checkUrl("/" + cyvalixUtil.portalAppType + "/api/v3/workOrderPlansCost/cost?workOrderId=$recordId")

    /**
     * An absolute URL that starts from preference.baseUrl instead of the portal segment, so it
     * carries no portal type.
     */
    fun getAvatarPreviewUrl(photoId: Long) =
        "${cyvalixUtil.preference.baseUrl}/api/v2/files/preview/$photoId"

    /**
     * The endpoint is chosen by an exact match on moduleName. inventoryrequestlineitems sends the
     * JSON params as a single filters value and does not use idList. PlannedTool and every other
     * name send each id as an indexed parameter: for idList [4, 9], the keys are recordIds[0] and
     * recordIds[1], with the brackets percent-encoded by the builder. An empty idList adds no ids.
     */
    fun getReservationSummary(idList: List<Long>, moduleName: String, params: JSONObject): String {
        val builder = Uri.Builder()

        if (moduleName == "inventoryrequestlineitems") {
            builder.appendPath(cyvalixUtil.portalAppType)
                .appendPath("api")
                .appendPath("v3")
                .appendPath("modules")
                .appendPath("inventoryrequestlineitems")
                .appendQueryParameter("reserve", "true")
                .appendQueryParameter("moduleName", "inventoryrequestlineitems")

            // params.toString() writes the JSONObject as compact JSON text, which the builder then
            // encodes as one value.
            builder.appendQueryParameter("filters", params.toString())
        } else if (moduleName == "PlannedTool") {
            builder.appendPath(CyvalixUtil.getInstance().portalAppType)
                .appendPath("api")
                .appendPath("v3")
                .appendPath("workOrderPlannedTools")
                .appendPath("reserve")

            for (i in idList.indices) {
                builder.appendQueryParameter("recordIds[$i]", idList[i].toString())
            }
        } else {
            builder.appendPath(cyvalixUtil.portalAppType)
                .appendPath("api")
                .appendPath("v3")
                .appendPath("workOrderPlannedItems")
                .appendPath("reserve")

            for (i in idList.indices) {
                builder.appendQueryParameter("recordIds[$i]", idList[i].toString())
            }
        }

        return builder.build().toString()
    }

    fun bulkPatchUrl(
    ) = checkUrl("/${cyvalixUtil.portalAppType}/api/v3/modules/data/bulkpatch")

    fun quoteDownloadCreate(
    ) = "/${cyvalixUtil.portalAppType}/api/v2/integ/pdf/create"

    /**
     * fieldName becomes the customPage path segment. widgetName, formId=-1 and fetchFormFields are
     * fixed.
     */
    fun getSummaryWidgetUrl(
        moduleName: String,
        appId: Int,
        summaryId: Long,
        fieldName: String
    ) = "/${cyvalixUtil.portalAppType}/api/v2/customPage/$fieldName?moduleName=$moduleName&appId=$appId&widgetName=mainsummarywidget&id=$summaryId&formId=-1&fetchFormFields=true"

    // Attendance
    fun getAttendanceStatusButtons(peopleId: Long) =
        "/${cyvalixUtil.portalAppType}/api/v3/attendance/transition?peopleID=$peopleId"

    /**
     * fromRange and toRange are sent as rangeFrom and rangeTo for peopleId.
     */
    fun getAttendanceStatus(
        peopleId: Long,
        fromRange: Long,
        toRange: Long
    ) = "/${cyvalixUtil.portalAppType}/api/v3/attendance/view?peopleID=$peopleId&rangeFrom=$fromRange&rangeTo=$toRange"

    fun getLogDetails(
        peopleId: Long,
        date: Long
    ) = "/${cyvalixUtil.portalAppType}/api/v3/attendancetransaction/view?peopleID=$peopleId&date=$date"


    /*-------Custom Button Navigation Url Start----------*/

    fun customBtnConnectedAppUrl(
        connectedAppName: String?,
        widgetName: String?,
        moduleName: String?,
        recordId: Long
    ) = "/webview/connectedapp/$connectedAppName/$widgetName?module=$moduleName&recordId=$recordId&autoInit=false"

    /**
     * Another absolute URL built from preference.baseUrl. widgetId is inserted without encoding.
     */
    fun getConnectedAppWidgetDataUrl(
        widgetId: String
    ) = "${cyvalixUtil.preference.baseUrl}/api/v2/connectedApps/viewWidget?widgetId=$widgetId"

    /*-------Custom Button Navigation Url ENd----------*/

    fun getWebTabConnectedAppUrl(connectedAppName: String?, widgetName: String?) =
        "/webview/connectedapp/$connectedAppName/$widgetName?autoInit=true"

    /**
     * A fixed path with no parameters.
     */
    fun getSessionInActiveUrl() =
        "/${cyvalixUtil.portalAppType}/api/v2/isSessionActive"

    /**
     * isV2 chooses between two tables of endpoints. They differ mainly in an extra workorder
     * segment and, for the labour types, in a trailing crafts, labourCraftSkill or
     * workorderLabourPlan segment. The CRAFT default applies only when type is left out, and since
     * isV2 has no default, callers who rely on it must pass isV2 by name. Any type without its own
     * branch in a table falls back to the reserved-item lookup by reservationId.
     */
    fun getInventoryDataUrl(
        id: Long,
        woId: Long,
        type: Constants.SELECT_INVENTORY_TYPE =
            Constants.SELECT_INVENTORY_TYPE.CRAFT,
        isV2: Boolean
    ): String {

        // Returns early, so the table below is used only when isV2 is false.
        if (isV2) {
            return "/" + cyvalixUtil.portalAppType + when (type) {
                Constants.SELECT_INVENTORY_TYPE.ITEM -> "/api/v3/workOrderItem/workorder/getWorkorderItem?itemId=$id&workOrderId=$woId"
                Constants.SELECT_INVENTORY_TYPE.TOOL -> "/api/v3/workorderTools/workorder/getWorkorderTool?toolId=$id&workOrderId=$woId"
                Constants.SELECT_INVENTORY_TYPE.RESERVED_TOOL -> "/api/v3/workorderTools/workorder/getWorkorderToolFromReservation?reservationId=$id"
                Constants.SELECT_INVENTORY_TYPE.ISSUED_TOOL -> "/api/v3/workorderTools/workorder/getWorkOrderToolFromIssuedTool?toolTransactionId=$id&workOrderId=$woId"
                Constants.SELECT_INVENTORY_TYPE.SERVICE -> "/api/v3/workorderService/getWorkorderService?serviceId=$id&workOrderId=$woId"
                Constants.SELECT_INVENTORY_TYPE.CRAFT -> "/api/v3/workOrderLabour/plans/crafts?recordId=$id&moduleName=crafts"
                Constants.SELECT_INVENTORY_TYPE.LABOUR -> "/api/v3/workOrderLabour/actuals/labourCraftSkill?recordId=$id&moduleName=labourCraftSkill"
                Constants.SELECT_INVENTORY_TYPE.PLANNED_LABOUR -> "/api/v3/workOrderLabour/actuals/workorderLabourPlan?recordId=$id&moduleName=workorderLabourPlan"
                // In this table, SCOPED_LABOUR uses the same endpoint as LABOUR.
                Constants.SELECT_INVENTORY_TYPE.SCOPED_LABOUR -> "/api/v3/workOrderLabour/actuals/labourCraftSkill?recordId=$id&moduleName=labourCraftSkill"
                Constants.SELECT_INVENTORY_TYPE.RESERVED_ITEM -> "/api/v3/workOrderItem/workorder/getWorkorderItemFromReservation?reservationId=$id"
                Constants.SELECT_INVENTORY_TYPE.ISSUED_ITEM -> "/api/v3/workOrderItem/workorder/getWorkOrderItemFromIssuedItem?itemTransactionId=$id&workOrderId=$woId"
                else -> "/api/v3/workOrderItem/workorder/getWorkorderItemFromReservation?reservationId=$id"
            }
        }

        // id means the item, tool, service, labour record, reservation or transaction depending on
        // type. woId appears only in the branches that send workOrderId.
        return "/" + cyvalixUtil.portalAppType + when (type) {
            Constants.SELECT_INVENTORY_TYPE.ITEM -> "/api/v3/workOrderItem/getWorkorderItem?itemId=$id&workOrderId=$woId"
            Constants.SELECT_INVENTORY_TYPE.TOOL -> "/api/v3/workorderTools/getWorkorderTool?toolId=$id&workOrderId=$woId"
            Constants.SELECT_INVENTORY_TYPE.RESERVED_TOOL -> "/api/v3/workorderTools/getWorkorderToolFromReservation?reservationId=$id"
            Constants.SELECT_INVENTORY_TYPE.ISSUED_TOOL -> "/api/v3/workorderTools/getWorkOrderToolFromIssuedTool?toolTransactionId=$id&workOrderId=$woId"
            Constants.SELECT_INVENTORY_TYPE.SERVICE -> "/api/v3/workorderService/getWorkorderService?serviceId=$id&workOrderId=$woId"
            Constants.SELECT_INVENTORY_TYPE.CRAFT -> "/api/v3/workOrderLabour/plans?recordId=$id&moduleName=crafts"
            Constants.SELECT_INVENTORY_TYPE.LABOUR -> "/api/v3/workOrderLabour/actuals?recordId=$id&moduleName=labourCraftSkill"
            Constants.SELECT_INVENTORY_TYPE.PLANNED_LABOUR -> "/api/v3/workOrderLabour/actuals?recordId=$id&moduleName=workorderLabourPlan"
            Constants.SELECT_INVENTORY_TYPE.RESERVED_ITEM -> "/api/v3/workOrderItem/getWorkorderItemFromReservation?reservationId=$id"
            Constants.SELECT_INVENTORY_TYPE.ISSUED_ITEM -> "/api/v3/workOrderItem/getWorkOrderItemFromIssuedItem?itemTransactionId=$id&workOrderId=$woId"
            else -> "/api/v3/workOrderItem/getWorkorderItemFromReservation?reservationId=$id"
        }
    }

    /**
     * moduleName and recordId are both path segments ahead of the state transition suffix.
     */
    fun getOfflineStates(moduleName: String, recordId: Long): String =
        "/" + cyvalixUtil.portalAppType + "/api/v2/module/$moduleName/$recordId/statetransition/getOfflineStateTransition"

    fun getWOModuleSetting() =
        "/${cyvalixUtil.portalAppType}/api/v1/setup/womodulesetting/fetch"

    fun getModuleStates(moduleName: String): String =
        "/${cyvalixUtil.portalAppType}/api/v2/state/list?parentModuleName=$moduleName"

    fun getFaultSpaceAssetUrl(id: String): String =
        "/${cyvalixUtil.portalAppType}/api/v2/basespaces/$id"

    /**
     * id appears both as a path segment and as the id parameter.
     */
    fun getFaultAlarmOccurrenceUrl(id: Long): String =
        "/${cyvalixUtil.portalAppType}/api/v3/modules/alarmoccurrence/$id?id=$id&moduleName=alarmoccurrence"

    fun getFaultAlarmSeverity(): String =
        "/${cyvalixUtil.portalAppType}/api/v2/module/data/list?moduleName=alarmseverity"

    fun getMultiCurrencyUrl(): String =
        "/${cyvalixUtil.portalAppType}/api/v2/multicurrency/list"

    // Get Values of a line Item with module name
    fun getLineItemValues(
        parentModuleName: String,
        parentRecordId: Long,
        lineItemModuleName: String,
        lineItemFieldName: String
    ): String {
        // Same relatedList path shape as getV3RelatedListUrl, but every segment is required, there
        // is no paging, and results are sorted by id ascending.
        val builder = Uri.Builder()

        builder.appendPath(cyvalixUtil.portalAppType)
            .appendPath("api")
            .appendPath("v3")
            .appendPath("modules")
            .appendPath(parentModuleName)
            .appendPath(parentRecordId.toString())
            .appendPath("relatedList")
            .appendPath(lineItemModuleName)
            .appendPath(lineItemFieldName)
            .appendQueryParameter("orderBy", "id")
            .appendQueryParameter("orderType", "ASC")

        return builder.build().toString()
    }

    fun registerOfflineRecord(): String =
        "/${cyvalixUtil.portalAppType}/api/v2/module/offline/register"

    fun unRegisterOfflineRecord(): String =
        "/${cyvalixUtil.portalAppType}/api/v2/module/offline/unRegister"

    /**
     * force is written as true or false.
     */
    fun getGlobalModuleSwitchUrl(force: Boolean) =
        "/${cyvalixUtil.portalAppType}/api/v3/switchVariable/getSwitchVariable?force=$force"

    fun updateFcmToken(): String = "/${cyvalixUtil.portalAppType}/api/v2/userMobileSetting/updateFcmToken"

    /**
     * queryParams is a Gson JsonObject, and toString gives its JSON text, which travels as the
     * single encoded calendarViewRequest value. apply runs on the builder, so the calls act on it
     * directly, and the path ends in get.
     */
    fun getCalendarList(queryParams: JsonObject, moduleName: String, viewName: String) : String =

        Uri.Builder().apply {
            appendPath(cyvalixUtil.portalAppType)
                .appendPath("api")
                .appendPath("v3")
                .appendPath("modules")
                .appendPath("calendarData")
                .appendPath(moduleName)
                .appendPath("view")
                .appendPath(viewName)
                .appendPath("get")

            appendQueryParameter("calendarViewRequest", queryParams.toString())
        }.build().toString()


    /**
     * Same path as getCalendarList but ending in list, with a fixed 20 rows per page. perPage is
     * appended before page.
     */
    fun getCalendarDayListUrl(params: JsonObject, moduleName: String, viewName: String, pageNo: Int) : String =
        Uri.Builder().apply {
            appendPath(cyvalixUtil.portalAppType)
                .appendPath("api")
                .appendPath("v3")
                .appendPath("modules")
                .appendPath("calendarData")
                .appendPath(moduleName)
                .appendPath("view")
                .appendPath(viewName)
                .appendPath("list")

            appendQueryParameter("calendarViewRequest", params.toString())
            appendQueryParameter("perPage", "20")
            appendQueryParameter("page", pageNo.toString())
        }.build().toString()

    /**
     * viewName is the last path segment and moduleName goes in the query, neither encoded.
     */
    fun getViewDetailUrl(
        moduleName: String,
        viewName: String
    ): String = "/${cyvalixUtil.portalAppType}/api/v2/views/$viewName?moduleName=$moduleName"

    fun getDashboardTabList(
        linkName: String
    ): String = "/${cyvalixUtil.portalAppType}/api/v3/dashboard/tab/list/$linkName"

    /**
     * appId, moduleName and recordId are each optional and skipped when empty. layoutType=MOBILE
     * is always sent, placed between moduleName and recordId.
     */
    fun getPageLayout(
        appId: String,
        moduleName: String,
        summaryId: String
    ): String {
        return Uri.Builder().apply {
            appendPath(cyvalixUtil.portalAppType)
                .appendPath("api")
                .appendPath("v2")
                .appendPath("customPage")
                .appendPath("fetchForRecord")

            if (appId.isNotEmpty()) {
                appendQueryParameter("appId", appId)
            }

            if (moduleName.isNotEmpty()) {
                appendQueryParameter("moduleName", moduleName)
            }

            appendQueryParameter("layoutType", "MOBILE")

            if (summaryId.isNotEmpty()) {
                appendQueryParameter("recordId", summaryId)
            }
        }.build().toString()
    }

    /**
     * Parameter order is moduleName, appId, id, with layoutType=MOBILE always last. The first
     * three are skipped when empty.
     */
    fun getTabLayout(
        moduleName: String,
        tabId: String,
        appId: String
    ): String {

        return Uri.Builder().apply {
            appendPath(cyvalixUtil.portalAppType)
                .appendPath("api")
                .appendPath("v2")
                .appendPath("customPage")
                .appendPath("tabs")
                .appendPath("fetch")

            if (moduleName.isNotEmpty()) {
                appendQueryParameter("moduleName", moduleName)
            }

            if (appId.isNotEmpty()) {
                appendQueryParameter("appId", appId)
            }

            if (tabId.isNotEmpty()) {
                appendQueryParameter("id", tabId)
            }

            appendQueryParameter("layoutType", "MOBILE")
        }.build().toString()
    }

    /**
     * All six parameters are always sent. The id argument goes out as recordId, and widgetId goes
     * out as id.
     */
    fun getWidgetDetails(
        id: Long,
        moduleName: String,
        appId: Int,
        widgetType: String,
        widgetWrapperType: String,
        widgetId: Long
    ): String {
        return Uri.Builder()
            .appendPath(cyvalixUtil.portalAppType)
            .appendPath("api")
            .appendPath("v2")
            .appendPath("customPage")
            .appendPath("widget")
            .appendPath("widgetDetail")
            .appendPath("get")
            .apply {
                appendQueryParameter("recordId", id.toString())
                appendQueryParameter("id", widgetId.toString())
                appendQueryParameter("moduleName", moduleName)
                appendQueryParameter("appId", appId.toString())
                appendQueryParameter("widgetType", widgetType)
                appendQueryParameter("widgetWrapperType", widgetWrapperType)
            }.build().toString()
    }

    /**
     * moduleName is a path segment and appId a query value.
     */
    fun getPageLayoutLicenceUrl(moduleName: String, appId: Int): String =
        "/${cyvalixUtil.portalAppType}/api/v2/moduleSetting/status/pageBuilder/$moduleName?appId=$appId"

    /**
     * A full external map query, not a backend path. locationData follows loc: without encoding,
     * for example a latitude,longitude pair.
     */
    fun redirectToMapUrl(
        locationData: String
    ) = "http://maps.google.com/maps?q=loc:$locationData"

    fun taskAttachmentDeleteUrl() =
        "/${cyvalixUtil.portalAppType}/api/v2/attachments/delete"

    /**
     * Segments run module, parentModuleName, delete, id. taskAttachmentDeleteUrl above is a fixed
     * v2 path with no arguments.
     */
    fun deleteAttachments(
        module: String,
        parentModuleName: String,
        id: Long
    ) = "/${cyvalixUtil.portalAppType}/api/attachment/$module/$parentModuleName/delete/$id"

    /**
     * The default parentNoteId of -1 asks for top-level notes with onlyFetchParentNotes=true. Any
     * other value, 0 included, asks for the notes under that parent instead.
     */
    fun getComments(
        notesName: String,
        id: String,
        parentModuleName: String,
        parentNoteId: Long = -1
    ) =
        if (parentNoteId != -1L) "/${CyvalixUtil.getInstance().portalAppType}/api/note/get?module=$notesName&parentId=$id&parentModuleName=$parentModuleName&parentNoteId=$parentNoteId"
        else "/${CyvalixUtil.getInstance().portalAppType}/api/note/get?module=$notesName&parentId=$id&parentModuleName=$parentModuleName&onlyFetchParentNotes=true"

    fun getDeleteComment() =
        "/${CyvalixUtil.getInstance().portalAppType}/api/v2/notes/delete"

    fun getCommentAddUrl() =
        "/${CyvalixUtil.getInstance().portalAppType}/api/v2/notes/add"

    fun getCommentUpdateUrl() =
        "/${CyvalixUtil.getInstance().portalAppType}/api/v2/notes/update"

    /**
     * peopleId appears both as a path segment and as the id parameter.
     */
    fun getClientContactUrl(peopleId: String) =
        "/${CyvalixUtil.getInstance().portalAppType}/api/v3/modules/clientcontact/$peopleId?id=$peopleId&moduleName=clientcontact"

    fun getCommentSharingOption() =
        "/${CyvalixUtil.getInstance().portalAppType}/api/v3/commentPreferences/sharingOptions"

    fun getIssuedToolsCount() =
        "/${CyvalixUtil.getInstance().portalAppType}/api/v3/workorderTools/storeRoom/getIssuedToolsCount"

    /**
     * When isRevive is false, it returns a fixed path without id or moduleName. When true, it
     * places moduleName and id as segments around recordPeople.
     */
    fun getRecordPeopleUrl(id: String, moduleName: String, isRevive: Boolean) =
        if (!isRevive)
        "/${CyvalixUtil.getInstance().portalAppType}/api/v3/people/util/recordPeople"
    else "/${CyvalixUtil.getInstance().portalAppType}/api/v3/people/util/$moduleName/recordPeople/$id"
    /**
     * recordId is the last path segment, with no query.
     */
    fun getWoFeaturesUrl(recordId: Long) : String {
        return "/${CyvalixUtil.getInstance().portalAppType}/api/v3/workorders/features/$recordId"
    }



}
