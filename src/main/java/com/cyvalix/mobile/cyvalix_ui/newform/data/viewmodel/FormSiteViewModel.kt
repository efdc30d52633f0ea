/*
 * Fetches the org's sites and publishes them to the site widgets of a form. The repository makes
 * the one call to the site lookup and is shared with the site picker screen. The view model
 * filters its result by search text and emits it tagged with the requesting widget id, so several
 * site widgets can share one stream.
 */
package com.cyvalix.mobile.cyvalix_ui.newform.data.viewmodel

import androidx.lifecycle.viewModelScope
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.model.Error
import com.cyvalix.mobile.cyvalixCore.model.MetaFields
import com.cyvalix.mobile.cyvalixCore.model.PickList
import com.cyvalix.mobile.cyvalixCore.model.Type
import com.cyvalix.mobile.cyvalixCore.form.FormList
import com.cyvalix.mobile.cyvalix_ui.newform.data.viewmodel.base.BaseViewModel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

/** Sites of the org from the server, as picklist rows. */
object FormSiteRepository {
    suspend fun getSites(filters: List<MetaFields>, params: String): ResponseWrapper<List<PickList>, Error> =
        FormList().getSelectedLookup("site", filters, params)
}

/** Site lists and the resolved site for the site widgets of a form. */
class FormSiteViewModel : BaseViewModel() {
    /**
     * It is internal so other code in the module can emit into it. With no replay, a value emitted
     * while nobody collects is lost.
     */
    internal val _selectedSite = MutableSharedFlow<SelectedSite>(extraBufferCapacity = 8)
    val selectedSite: SharedFlow<SelectedSite> = _selectedSite

    private val _sites = MutableSharedFlow<SiteList>(extraBufferCapacity = 8)
    val sites: SharedFlow<SiteList> = _sites

    fun getSites(widgetId: Int, search: String, filters: List<MetaFields>, params: String) {
        viewModelScope.launch {
            // Rows are emitted only on success. A result that is neither success nor error is
            // reported as a "No sites" error.
            when (val result = FormSiteRepository.getSites(filters, params)) {
                is ResponseWrapper.Success -> _sites.emit(SiteList(
                    result.body.filter { search.isEmpty() || it.label.orEmpty().contains(search, true) }, widgetId))
                is ResponseWrapper.Error -> errorMessage.value = result.error
                else -> errorMessage.value = Error(Type.UNKNOWN, "No sites")
            }
        }
    }

    fun getSelectedSite(widgetId: Int, siteId: Long, params: String) {
        viewModelScope.launch { loadSelectedSite(siteId, arrayListOf(), params, widgetId) }
    }
}
