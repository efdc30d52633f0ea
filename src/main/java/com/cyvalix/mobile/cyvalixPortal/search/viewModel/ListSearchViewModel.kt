/*
 * Holds two values for one module, both as LiveData. primaryMeta comes straight from MetaUseCase's
 * flow. totalRecords changes only when getTotalRecord's request succeeds. Each getTotalRecord call
 * builds a URL from the view, sort and filters, sends it in viewModelScope and parses the count
 * from the response's meta. The factory is needed because the view model takes the module name as
 * a constructor argument.
 */
package com.cyvalix.mobile.cyvalixPortal.search.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.cyvalix.mobile.cyvalixCore.api.API
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.db.model.meta.MetaModel
import com.cyvalix.mobile.cyvalixCore.meta.MetaUseCase
import com.cyvalix.mobile.cyvalixCore.model.MetaFields
import com.cyvalix.mobile.cyvalixCore.util.FilterFieldUtil
import com.cyvalix.mobile.cyvalixCore.util.UrlBuilder
import com.cyvalix.mobile.facilioutil.utilities.get
import com.cyvalix.mobile.facilioutil.utilities.getLong
import com.google.gson.JsonParser
import kotlinx.coroutines.launch
import java.net.URLEncoder

/** The search screen's module: its primary field (what the search box filters on) and the count of matching records. */
class ListSearchViewModel(private val moduleName: String) : ViewModel() {

    /**
     * asLiveData collects the flow only while something observes primaryMeta.
     */
    val primaryMeta: LiveData<MetaModel?> = MetaUseCase.getPrimaryMetaModel(moduleName).asLiveData()

    private val _totalRecords = MutableLiveData<Long>()
    /**
     * It has no value until the first successful count.
     */
    val totalRecords: LiveData<Long> = _totalRecords

    /** Counts the records of the view (the pending approvals on an approval tab) that pass the filters. */
    fun getTotalRecord(viewName: String, orderBy: String, orderType: String, filters: List<MetaFields>, tabType: String) {
        // An approval tab uses the approval list URL for page 1, built with orderType before
        // orderBy; any other tab uses the records-count URL for the view.
        var url = if (tabType == "APPROVAL") UrlBuilder.approvalListUrl(1, moduleName, orderType, orderBy)
        else UrlBuilder.getRecordsCount(viewName, moduleName, orderBy, orderType)
        val params = FilterFieldUtil.constructFilterParams(filters)
        // Filters are added only when the built parameters are not empty, and they are URL-encoded
        // as UTF-8, so a space becomes "+".
        if (params.isNotEmpty()) url += "&filters=" + URLEncoder.encode(params, "UTF-8")
        viewModelScope.launch {
            val response = API.newApiSource().get(url)
            // An error or other response leaves the previous count in place.
            if (response is ResponseWrapper.Success) {
                val meta = JsonParser.parseString(response.body.string())["meta"]
                // The count is read from meta.pagination.totalCount, with 0 as the fallback passed
                // to getLong. viewModelScope runs on the main thread, so setting value directly is
                // allowed.
                _totalRecords.value = meta["pagination"].getLong("totalCount", 0)
            }
        }
    }

    class ListSearchViewModelFactory(private val moduleName: String) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = ListSearchViewModel(moduleName) as T
    }
}
