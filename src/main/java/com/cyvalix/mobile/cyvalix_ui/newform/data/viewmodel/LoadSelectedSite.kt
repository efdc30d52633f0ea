/*
 * Resolves a site id into a SelectedSite and emits it on _selectedSite, tagged with the caller's
 * position. It may narrow the caller's filter list to that id, then fetches sites through
 * FormSiteRepository. It falls back to a PickList labelled with the id itself when the fetch
 * fails, returns nothing, or returns several sites that include no match.
 */
package com.cyvalix.mobile.cyvalix_ui.newform.data.viewmodel

import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.model.MetaFields
import com.cyvalix.mobile.cyvalixCore.model.PickList
import com.cyvalix.mobile.cyvalixCore.util.FilterFieldUtil

// Emits the matching site, or a placeholder built from the id when none can be resolved
internal suspend fun FormSiteViewModel.loadSelectedSite(
    siteId: Long,
    filterList: ArrayList<MetaFields>,
    url: String,
    position: Int
) {
    if (siteId > 0) {
        val filterValues: ArrayList<String> = arrayListOf()
        filterValues.add("$siteId")
        // This adds to the caller's filterList in place, so a list that is reused keeps this id
        // filter. A siteId of 0 or below sends the caller's filters unchanged.
        filterList.add(FilterFieldUtil.constructFilter("ID", "id", 5, "is", filterValues, filterValues))
    }
    val result = FormSiteRepository.getSites(filters = filterList, params = url)
    when (result) {
        is ResponseWrapper.Success -> {
            val list = result.body
            // A single result is emitted as it is, without comparing its value to siteId.
            if (list.isNotEmpty() && list.size == 1) {
                _selectedSite.emit(SelectedSite(list[0], position))
            } else if (list.isEmpty()) {
                val pickList = PickList(siteId, "$siteId")
                _selectedSite.emit(SelectedSite(pickList, position))
            } else {
                var selectedSite: PickList? = null
                for (site in list) {
                    if (site.value == siteId) {
                        selectedSite = site
                        break
                    }
                }
                if (selectedSite != null) {
                    _selectedSite.emit(SelectedSite(selectedSite, position))
                } else {
                    val pickList = PickList(siteId, "$siteId")
                    _selectedSite.emit(SelectedSite(pickList, position))
                }
            }

        }
        else -> {
            val pickList = PickList(siteId, "$siteId")
            _selectedSite.emit(SelectedSite(pickList, position))
        }
    }
}
