/*
 * Holds MediatorLiveData for lookup selections and launches lookup, pick-list and team-staff
 * fetches in viewModelScope. Each fetch is handed to a top-level block function together with this
 * view model and the requesting widgetId. getLookups is the only entry point that builds filters
 * itself before launching. All launched work is cancelled with viewModelScope when the view model
 * is cleared.
 */
package com.cyvalix.mobile.cyvalix_ui.newform.data.viewmodel

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import com.cyvalix.mobile.cyvalixCore.model.MetaFields
import com.cyvalix.mobile.cyvalixCore.util.FilterFieldUtil
import com.cyvalix.mobile.cyvalix_ui.newform.data.viewmodel.base.BaseViewModel

import kotlinx.coroutines.launch

class LookupViewModel: BaseViewModel() {
    var selectedLookup = MediatorLiveData<SelectedLookup>()
    var selectedTeamStaff = MediatorLiveData<SelectedTeamStaff>()
    var selectedLookups = MediatorLiveData<LookupList>()
    var pickList = MediatorLiveData<LookupList>()

    class LookupVMFactory :
        ViewModelProvider.NewInstanceFactory() {
        // This ignores modelClass and always returns a new LookupViewModel through an unchecked
        // cast, so it must only be used to request a LookupViewModel.
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return LookupViewModel() as T
        }
    }

    fun getLookupValue(widgetId: Int, moduleName: String, id: Long, siteId: Long, params: String) {
        viewModelScope.launch {
            getLookupValueBlock(id, siteId, moduleName, params, this@LookupViewModel, widgetId)
        }
    }

    fun getPickList(widgetId: Int, moduleName: String, siteId: Long, params: String) {
        viewModelScope.launch {
            getPickListBlock(moduleName, siteId, params, this@LookupViewModel, widgetId)
        }
    }

    fun getLookups(widgetId: Int, moduleName: String, id: List<Long>, siteId: Long, params: String) {
        val filterValues: ArrayList<String> = arrayListOf()
        id.forEach {
            filterValues.add("$it")
        }
        val filterList: ArrayList<MetaFields> = ArrayList()
        // An empty id list adds no ID filter, and with siteId 0 or below the block then gets an
        // empty filter list. For example, id = [4, 9] gives one filter whose values are "4" and
        // "9".
        if (filterValues.isNotEmpty()) {
            filterList.add(FilterFieldUtil.constructFilter("ID", "id", 5, "is", filterValues, filterValues))
        }
        if (siteId > 0) {
            filterList.add(FilterFieldUtil.getFilter("$siteId", "siteId", "Site", 36))
        }
        viewModelScope.launch {
            getLookupsBlock(moduleName, filterList, params, this@LookupViewModel, widgetId, id)
        }
    }

    fun getSelectedTeamStaff(widgetId: Int, moduleName: String, groupId: Long, staffName: String, siteId: Long, params: String) {
        viewModelScope.launch {
            getSelectedTeamStaffBlock(groupId, siteId, moduleName, params, this@LookupViewModel, staffName, widgetId)
        }
    }
}
