package com.cyvalix.mobile.cyvalixPortal.search.activities

import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.v2ViewList.DataSourceRemote
import com.cyvalix.mobile.fc_offline_support_android.db.OfflineSupportDataBase
import com.cyvalix.mobile.fc_offline_support_android.db.entities.ModuleItem
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The module's offline copy (its record count), null when the module is not kept offline. */
internal suspend fun SearchActivity.loadOfflineRecord(onLoaded: (ModuleItem?) -> Unit) {
    onLoaded(OfflineSupportDataBase.getInstance(this).moduleItemDao().getModule(moduleName, CyvalixUtil.getInstance().orgPreference.orgId))
}

/** Looks the scanned QR value up among the module's records; the answer goes to onResult, an error to a dialog. */
internal suspend fun SearchActivity.loadScanResult(qrValue: String, onResult: (JsonElement) -> Unit) {
    when (val result = DataSourceRemote.getResourceScanResults(qrValue, moduleName, emptyList())) {
        is ResponseWrapper.Success -> onResult(withContext(Dispatchers.IO) { JsonParser.parseString(result.body.string()) })
        is ResponseWrapper.Error -> showAlertDialog(result.error.message)
        else -> {}
    }
}
