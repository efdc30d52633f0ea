package com.cyvalix.mobile.fc_module_list.widget.domain

import android.os.Bundle
import android.os.Parcelable
import com.cyvalix.mobile.fc_base.fcWidget.BaseWidgetData
import com.cyvalix.mobile.fc_module_list.model.MetaModel
import com.cyvalix.mobile.fc_module_list.model.ModuleListQueryParams
import com.cyvalix.mobile.fc_module_list.model.RelatedList
import com.cyvalix.mobile.fc_module_list.model.UnRelatedList
import com.cyvalix.mobile.fc_module_list.util.ModuleListConstants.ListApiType
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * What a module list widget lists: the query, where the records come from (listApiType with its
 * relatedList/unRelatedList) and the bundle handed to the parser. metaModels stay in the process.
 */
@Parcelize
class FcModuleListData(
    var params: ModuleListQueryParams,
    override var id: Long = -1L,
    var title: String = "",
    var listApiType: ListApiType = ListApiType.DEFAULT_LIST,
    var moduleName: String = params.moduleName,
    var listBundle: Bundle? = null,
    var isOfflineSupport: Boolean = false,
    var relatedList: RelatedList? = null,
    var unRelatedList: UnRelatedList? = null,
) : BaseWidgetData(), Parcelable {

    @IgnoredOnParcel
    var metaModels: List<MetaModel> = emptyList()

    constructor(
        listApiType: ListApiType,
        moduleParams: ModuleListQueryParams,
        listBundle: Bundle?,
        moduleId: Long,
        moduleName: String,
        isOfflineSupport: Boolean,
    ) : this(
        params = moduleParams, id = moduleId, listApiType = listApiType, moduleName = moduleName,
        listBundle = listBundle, isOfflineSupport = isOfflineSupport
    )

    /** An unrelated list of records that belong to recordId of parentModuleName (unRelatedList names it). */
    constructor(
        listApiType: ListApiType,
        moduleParams: ModuleListQueryParams,
        unRelatedList: UnRelatedList,
        recordId: Long,
        parentModuleName: String,
    ) : this(
        params = moduleParams, id = recordId, listApiType = listApiType,
        unRelatedList = unRelatedList.takeIf { it.moduleName.isNotEmpty() } ?: UnRelatedList(parentModuleName)
    )
    /** A list of queryParams whose records come from listApiType (a relatedList's parent record). */
    constructor(
        listApiType: ListApiType,
        queryParams: ModuleListQueryParams,
        relatedList: RelatedList?,
        id: Long = -1L,
        moduleName: String = queryParams.moduleName,
        viewName: String = "",
        isFilterEnabled: Boolean = false,
        isSwipeEnabled: Boolean = false,
        fragmentCaching: Boolean = false,
        isSummaryList: Boolean = false,
    ) : this(params = queryParams, id = id, title = viewName, listApiType = listApiType, moduleName = moduleName, relatedList = relatedList)

    /** The same list given in full: where its records come from, its parent and its flags. */
    constructor(
        apiType: ListApiType,
        params: ModuleListQueryParams,
        relatedList: RelatedList?,
        unRelatedList: UnRelatedList?,
        listBundle: Bundle?,
        title: String?,
        id: Long,
        moduleName: String,
        isOfflineSupport: Boolean,
        isSummaryList: Boolean,
    ) : this(params, id, title.orEmpty(), apiType, moduleName, listBundle, isOfflineSupport, relatedList, unRelatedList)

    /** A related list on a record's page, with the page's list actions (create, options, refresh). */
    constructor(
        apiType: ListApiType,
        moduleParams: ModuleListQueryParams,
        relatedList: RelatedList?,
        id: Long,
        moduleName: String,
        isCreateActionAvailable: Boolean,
        isOptionsAvailable: Boolean,
        isRefreshActionAvailable: Boolean,
    ) : this(params = moduleParams, id = id, listApiType = apiType, moduleName = moduleName, relatedList = relatedList)

    /** A system list of the records under parentModuleRecordId, parsed with bundle. */
    constructor(
        listApiType: ListApiType,
        moduleParams: ModuleListQueryParams,
        relatedList: RelatedList?,
        bundle: Bundle?,
        parentModuleRecordId: Long,
        parentModuleName: String,
        isSystemList: Boolean,
    ) : this(params = moduleParams, id = parentModuleRecordId, listApiType = listApiType, listBundle = bundle, relatedList = relatedList)
}
