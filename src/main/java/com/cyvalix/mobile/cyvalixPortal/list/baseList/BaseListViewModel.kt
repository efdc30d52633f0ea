package com.cyvalix.mobile.cyvalixPortal.list.baseList

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cyvalix.mobile.cyvalixCore.api.API
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.db.model.ModuleMapper
import com.cyvalix.mobile.cyvalixCore.db.model.baseModel.BaseModule
import com.cyvalix.mobile.cyvalixCore.db.model.baseModel.ViewWithViewGroup
import com.cyvalix.mobile.cyvalixCore.db.model.meta.MetaModel
import com.cyvalix.mobile.cyvalixCore.db.util.BaseModuleUtil
import com.cyvalix.mobile.cyvalixCore.model.Error
import com.cyvalix.mobile.cyvalixCore.model.MetaFields
import com.cyvalix.mobile.cyvalixCore.model.Module
import com.cyvalix.mobile.cyvalixCore.util.UrlBuilder
import com.cyvalix.mobile.cyvalixCore.util.primaryField
import com.cyvalix.mobile.cyvalixCore.v2ViewList.DataSourceRemote
import com.cyvalix.mobile.cyvalixCore.v2ViewList.IDataSource
import com.cyvalix.mobile.cyvalix_ui.calendar.model.ViewDetail
import com.cyvalix.mobile.facilioutil.utilities.get
import com.cyvalix.mobile.facilioutil.utilities.getBoolean
import com.cyvalix.mobile.facilioutil.utilities.getString
import com.cyvalix.mobile.facilioutil.utilities.getJsonArray
import com.cyvalix.mobile.facilioutil.utilities.getLong
import com.google.gson.JsonParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** One page of a view's records and how many the view holds in all. */
class ListPage(val records: List<BaseModule>, val totalCount: Long)

/** Loads what the list screens show: a module's primary field, its views and a view's records. */
class BaseListViewModel : ViewModel() {
    private val dataSource: IDataSource = DataSourceRemote
    val viewDetail = MutableLiveData<ViewDetail?>()
    private var viewDetailJob: Job? = null

    suspend fun getPrimaryMeta(moduleName: String): MetaModel? = primaryField(moduleName)

    /** The view's calendar setting (null when it has no calendar or cannot be had), into viewDetail. */
    fun getViewDetail(moduleName: String, viewName: String) {
        // A newer request replaces one still running: an earlier view's late answer must not overwrite it.
        viewDetailJob?.cancel()
        viewDetailJob = viewModelScope.launch {
            viewDetail.value = withContext(Dispatchers.IO) {
                val response = API.newApiSource().get(UrlBuilder.getViewDetailUrl(moduleName, viewName))
                val detail = (response as? ResponseWrapper.Success)?.let { JsonParser.parseString(it.body.string())["result"]["viewDetail"] }
                val start = detail["calendarViewContext"]["startDateField"].getString("name")
                val end = detail["calendarViewContext"]["endDateField"].getString("name")
                if (detail.getBoolean("calendarView") && start.isNotEmpty() && end.isNotEmpty()) ViewDetail(true, start, end) else null
            }
        }
    }

    /** The module's views, stored locally per module and read back from there. */
    suspend fun getViews(moduleName: String, module: Module?) =
        dataSource.getData(moduleName, ModuleMapper(module?.moduleId ?: 0, moduleName))

    /** A page of perPage records of the view, filtered and sorted as asked; approval tabs list the records pending approval. */
    suspend fun getRecords(
        moduleName: String, viewName: String, page: Int, orderBy: String, orderType: String,
        tabType: String, filters: List<MetaFields>, perPage: Int = 50
    ): ResponseWrapper<ListPage, Error> = withContext(Dispatchers.IO) {
        val url = UrlBuilder.getV3TrailingUrl(
            CyvalixUtil.getInstance().portalAppType, viewName, moduleName, page, perPage,
            orderBy = orderBy, orderType = orderType, tabType = tabType, filters = filters
        )
        when (val response = API.newApiSource().get(url)) {
            is ResponseWrapper.Success -> {
                val json = JsonParser.parseString(response.body.string())
                val rows = json["data"].getJsonArray(moduleName)
                ResponseWrapper.Success(ListPage(
                    rows.map { BaseModuleUtil.getModuleData(it.toString(), moduleName) },
                    json["meta"]["pagination"].getLong("totalCount", rows.size().toLong())
                ))
            }
            is ResponseWrapper.Error -> ResponseWrapper.Error(response.error)
            else -> ResponseWrapper.Loading()
        }
    }
}
