package com.cyvalix.mobile.cyvalixPortal

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.model.ApplicationDetails
import com.cyvalix.mobile.cyvalixCore.model.ApplicationResult
import com.cyvalix.mobile.cyvalixCore.model.WebTabGroupItem
import com.cyvalix.mobile.cyvalixCore.model.WebTabItem
import com.cyvalix.mobile.cyvalixPortal.data.AppRemoteDataSource
import com.google.gson.Gson
import com.mobile.facilio.fc_network_android.fcNetwork.model.ResultWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The portal app's stored configuration: its details and the web tabs of its MOBILE layout. */
class AppViewModel : ViewModel() {
    val applicationDetails = MutableLiveData<ApplicationDetails>()

    /** Loads the details ApplicationDetailsWorker stored for the current app; empty when none are. */
    fun getApplicationDetails() {
        viewModelScope.launch {
            val util = CyvalixUtil.getInstance()
            val stored = withContext(Dispatchers.IO) {
                util.coreDb.applicationDetailsDao().getApplicationDetail(util.portalAppType)
            }
            applicationDetails.value = stored?.let {
                ApplicationDetails(it.responseCode, it.message, Gson().fromJson(it.result, ApplicationResult::class.java))
            } ?: ApplicationDetails()
        }
    }

    /** The details as the server has them now (the approval tab reads its modules from them); the stored ones when it cannot be reached. */
    fun getApplicationDetails_2() {
        viewModelScope.launch {
            val fresh = withContext(Dispatchers.IO) {
                (AppRemoteDataSource.getApplicationDetails() as? ResultWrapper.Success)?.let {
                    Gson().fromJson(it.body.string(), ApplicationDetails::class.java)
                }
            }
            if (fresh?.result != null) applicationDetails.value = fresh else getApplicationDetails()
        }
    }

    /** The MOBILE layout's tab groups, in order, each with its tabs; and all the tabs. */
    fun buildModuleList(details: ApplicationDetails): Pair<HashMap<WebTabGroupItem, List<WebTabItem>>, List<WebTabItem>> {
        val groups = LinkedHashMap<WebTabGroupItem, List<WebTabItem>>()
        details.result?.application?.layouts?.lastOrNull { it.layoutTypeEnum == "MOBILE" }
            ?.webTabGroupList?.forEach { groups[it] = it.webTabs }
        return groups to groups.values.flatten()
    }
}
