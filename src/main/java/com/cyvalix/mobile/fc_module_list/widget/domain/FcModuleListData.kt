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
}
