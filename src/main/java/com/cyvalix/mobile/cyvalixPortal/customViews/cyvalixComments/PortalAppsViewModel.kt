/*
 * Emits the portal apps for a widget. It reads the stored list on the IO dispatcher and, only when
 * that list is empty, fetches from the server, stores each app and records whether any exist. The
 * result is emitted paired with the widgetId that asked.
 */
package com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixComments

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.db.model.portalApps.PortalApps
import com.cyvalix.mobile.cyvalixPortal.data.AppRemoteDataSource
import com.mobile.facilio.fc_network_android.fcNetwork.model.ResultWrapper
import dagger.hilt.android.scopes.ActivityScoped
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The portal apps a comment can be shared with: those stored at sign-in, else fetched and stored.
 * Each answer is tagged with the widget that asked for it.
 */
@ActivityScoped
class PortalAppsViewModel @Inject constructor() : ViewModel() {

    /**
     * replay = 1 hands the last answer to a late collector; the Int tells which widget asked for
     * it.
     */
    private val _appListData = MutableSharedFlow<Pair<Int, List<PortalApps>>>(replay = 1)
    val appListData: SharedFlow<Pair<Int, List<PortalApps>>> = _appListData

    fun getPortalAppList(widgetId: Int) {
        viewModelScope.launch {
            val util = CyvalixUtil.getInstance()
            val dao = util.coreDb.portalAppsDao()
            var apps = withContext(Dispatchers.IO) { dao.getAll() }
            // A non-empty store is never refreshed from the server here.
            if (apps.isEmpty()) {
                val response = AppRemoteDataSource.getAppList()
                if (response is ResultWrapper.Success) {
                    apps = response.body.map { PortalApps(it.id, it.linkName, it.name) }
                    // Each app is stored one by one on IO, so the next call is served from the
                    // store.
                    withContext(Dispatchers.IO) { apps.forEach { dao.insert(it) } }
                    util.preference.portalsAvailable = apps.isNotEmpty()
                }
            }
            // The answer is emitted even when the fetch fails, then with an empty list.
            _appListData.emit(widgetId to apps)
        }
    }
}
