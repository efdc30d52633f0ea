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
import kotlinx.coroutines.launch

/** State shared by the tabs of one work order's summary: its site and the site's name. */
class WOViewModel : ViewModel() {

    var siteId: Long = -1

    private val _site = MutableLiveData<ResponseWrapper<SiteInfo, Error>>()
    val site: LiveData<ResponseWrapper<SiteInfo, Error>> = _site

    fun getSite(id: Long) {
        viewModelScope.launch {
            val sites = SiteDataSource.selectedSite(id)
            _site.value = if (sites.isNotEmpty()) ResponseWrapper.Success(sites[0])
            else ResponseWrapper.Error(Error(Type.API, "Site $id not found"))
        }
    }
}
