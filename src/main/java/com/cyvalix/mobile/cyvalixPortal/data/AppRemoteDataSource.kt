package com.cyvalix.mobile.cyvalixPortal.data

import androidx.work.WorkManager
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.securityUtil.KeyStoreHelper
import com.cyvalix.mobile.cyvalixPortal.appSwitch.list.model.AppItem
import com.google.gson.JsonParser
import com.mobile.facilio.fc_network_android.fcNetwork.FcNetworkManager
import com.mobile.facilio.fc_network_android.fcNetwork.FcNetworkRequests
import com.mobile.facilio.fc_network_android.fcNetwork.model.Error
import com.mobile.facilio.fc_network_android.fcNetwork.model.ResultWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody

/** The portal app's own calls: its configuration, the apps the user may switch to, and sign-out. */
object AppRemoteDataSource {
    private val cyvalixUtil = CyvalixUtil.getInstance()

    private fun requests() = FcNetworkManager.getInstance().connect(FcNetworkRequests::class.java)

    private fun path(rest: String) = "/${cyvalixUtil.preference.portalAppType}/api/$rest"

    /** The application details (layouts, web tabs, permissions), unparsed. */
    suspend fun getApplicationDetails(): ResultWrapper<ResponseBody, Error> =
        requests().get(path("v2/application/details"))

    suspend fun getAppList(): ResultWrapper<List<AppItem>, Error> =
        when (val response = requests().get(path("v2/portals/getLicensedPortals"))) {
            is ResultWrapper.Success -> {
                val apps = JsonParser.parseString(response.body.string()).asJsonObject
                    .getAsJsonObject("result").getAsJsonArray("apps")
                ResultWrapper.Success(apps.map {
                    val app = it.asJsonObject
                    AppItem(app["id"].asLong, app["linkName"].asString, app["name"].asString)
                })
            }
            is ResultWrapper.Error -> response
        }

    /**
     * Ends the session on the server (a failure there still signs out here), drops the token, the
     * pending work and the stored configuration, then calls onLoggedOut on the main thread.
     */
    suspend fun logout(onLoggedOut: () -> Unit) {
        requests().post(path("v2/mobile/logout"), "{}".toRequestBody())
        withContext(Dispatchers.IO) {
            WorkManager.getInstance(cyvalixUtil.appContext).cancelAllWork()
            cyvalixUtil.coreDb.clearAllTables()
        }
        KeyStoreHelper.setAuthToken("")
        KeyStoreHelper.setProxyToken("")
        FcNetworkManager.getInstance().setAuthToken("")
        withContext(Dispatchers.Main) { onLoggedOut() }
    }
}
