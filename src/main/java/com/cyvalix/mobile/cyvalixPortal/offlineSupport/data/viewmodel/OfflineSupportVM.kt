package com.cyvalix.mobile.cyvalixPortal.offlineSupport.data.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.util.OfflineUtil
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.util.offlineHelper
import com.mobile.facilio.facilio_offline.db.entities.OfflineActionLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Local offline data for screens: how many records of a module are kept, and the action logs. */
class OfflineSupportVM : ViewModel() {
    private val helper get() = OfflineUtil.getInstance().offlineHelper

    private val _moduleRecordCount = MutableLiveData<Int>()
    val moduleRecordCount: LiveData<Int> = _moduleRecordCount
    private val _actionLogList = MutableLiveData<List<OfflineActionLog>>()
    val actionLogList: LiveData<List<OfflineActionLog>> = _actionLogList

    fun getModuleRecordCount(moduleName: String) = viewModelScope.launch {
        _moduleRecordCount.value = withContext(Dispatchers.IO) {
            helper.getModuleRecordCount(moduleName, CyvalixUtil.getInstance().orgPreference.orgId)
        }
    }

    fun getActionLogs(moduleName: String) = viewModelScope.launch {
        _actionLogList.value = withContext(Dispatchers.IO) { helper.getActionLogs(moduleName) }
    }

    fun getRecordLogs(moduleName: String, recordId: Long) = viewModelScope.launch {
        _actionLogList.value = withContext(Dispatchers.IO) { helper.getRecordLogs(moduleName, recordId) }
    }
}
