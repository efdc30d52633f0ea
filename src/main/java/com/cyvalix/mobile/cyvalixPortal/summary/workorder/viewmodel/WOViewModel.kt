package com.cyvalix.mobile.cyvalixPortal.summary.workorder.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.model.Error
import com.cyvalix.mobile.cyvalixCore.model.Type
import com.cyvalix.mobile.cyvalixCore.sites.SiteDataSource
import com.cyvalix.mobile.cyvalixCore.sites.SiteInfo
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixOverview.CyvalixOverviewCostView
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixOverview.CyvalixOverviewTaskView
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.data.WoSettingsData
import com.google.gson.JsonObject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

/**
 * State shared by the tabs of one work order's summary: its site and the site's name, its lock and
 * inventory settings, and the tab
 * the screen is asked to show when the overview's task or cost card is tapped.
 */
class WOViewModel : ViewModel(), CyvalixOverviewTaskView.TaskCardListener, CyvalixOverviewCostView.CostCardListener {

    var siteId: Long = -1

    /** Whether the work order's state locks it; set from its summary, like woSettingsData. */
    var isRecordLocked = false
        private set
    var woSettingsData = WoSettingsData(false, false)
        private set

    private val _site = MutableLiveData<ResponseWrapper<SiteInfo, Error>>()
    val site: LiveData<ResponseWrapper<SiteInfo, Error>> = _site

    private val _openTab = MutableSharedFlow<String>(extraBufferCapacity = 1)
    val openTab: SharedFlow<String> = _openTab

    override fun onTaskCardClicked() {
        _openTab.tryEmit(TAB_TASKS)
    }

    override fun onCostCardClicked() {
        _openTab.tryEmit(TAB_COST)
    }

    /** Reads the lock and the inventory settings from the work order's summary: editable while open and unlocked. */
    fun setSummary(summary: JsonObject) {
        val state = summary.get("moduleState")?.takeIf { it.isJsonObject }?.asJsonObject
        isRecordLocked = state?.get("recordLocked")?.asBoolean == true
        val open = !isRecordLocked && state?.get("typeCode")?.asInt != 2
        woSettingsData = WoSettingsData(open, open)
    }

    fun getSite(id: Long) {
        viewModelScope.launch {
            val sites = SiteDataSource.selectedSite(id)
            _site.value = if (sites.isNotEmpty()) ResponseWrapper.Success(sites[0])
            else ResponseWrapper.Error(Error(Type.API, "Site $id not found"))
        }
    }

    companion object {
        const val TAB_TASKS = "tasks"
        const val TAB_COST = "cost"
    }
}
