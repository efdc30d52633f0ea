/*
 * Base for the offline widget use cases: subclasses download their part of a record by calling
 * enqueueFetch, and replay an offline action by sending a request built with json and api, then
 * judging the reply with accepted. enqueueFetch first writes a fetch log under the work's unique
 * name and then enqueues the worker under that same name, so the log and the work share one key.
 * The widget type passed to the constructor supplies both widgetName and the type stored in each
 * fetch log.
 */
package com.cyvalix.mobile.cyvalixPortal.offlineSupport.useCases

import android.content.Context
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.cyvalix.mobile.cyvalixCore.api.API
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixPortal.AppConstants.OfflineWidgetTypes
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.coroutineWorkers.fetchWorkers.BaseFetchWorker
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.util.OfflineUtil
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.util.offlineSupportDb
import com.cyvalix.mobile.fc_offline_support_android.util.OfflineSupportConstants.OfflineFetchType
import com.google.gson.JsonParser
import com.mobile.facilio.facilio_offline.base.BaseWidgetUseCase
import com.mobile.facilio.facilio_offline.db.entities.ModuleRecord
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/** The app's offline widgets: each downloads its part by a fetch worker and replays its actions on the server. */
abstract class AppWidgetUseCase(widgetType: OfflineWidgetTypes) : BaseWidgetUseCase() {
    override val widgetName: String = widgetType.value
    private val type = widgetType

    /** Logs the download and runs it as unique work named after the record and part. */
    protected suspend fun enqueueFetch(
        context: Context, record: ModuleRecord, fetchType: OfflineFetchType, worker: Class<out BaseFetchWorker>
    ) {
        val offlineUtil = OfflineUtil.getInstance()
        // There is one name per record and fetch type, so with REPLACE below a second request for
        // the same record and part cancels the pending or running work instead of running beside
        // it.
        val name = offlineUtil.getUniqueFetchWorkName(record.moduleName, record.id, fetchType)
        offlineUtil.offlineSupportDb.fetchLogDao().insert(offlineUtil.createFetchLog(record.moduleName, record.id, type, name))
        // The uniqueValue key carries the same name the fetch log was stored under, and the worker
        // gets the record's module, id and tab id alongside it.
        val input = workDataOf(
            "moduleName" to record.moduleName, "recordId" to record.id, "webTabId" to record.tabId, "uniqueValue" to name
        )
        WorkManager.getInstance(context).enqueueUniqueWork(
            name, ExistingWorkPolicy.REPLACE, OneTimeWorkRequest.Builder(worker).setInputData(input).build()
        )
    }

    protected fun json(text: String): RequestBody = text.toRequestBody("application/json".toMediaType())

    /** True when the call went through and the server's code (v2 responseCode, v3 code) is 0. */
    protected fun accepted(response: ResponseWrapper<okhttp3.ResponseBody, *>): Boolean {
        if (response !is ResponseWrapper.Success) return false
        // A body that can't be parsed, or is not a JSON object, counts as not accepted instead of
        // throwing; the body stream is consumed here, so it can't be read again.
        val body = runCatching { JsonParser.parseString(response.body.string()).asJsonObject }.getOrNull() ?: return false
        // A code field that is absent passes, so {"code":0} is accepted, {"responseCode":1} is
        // not, and a body with neither field is accepted.
        return listOf("code", "responseCode").all { !body.has(it) || body.get(it).asInt == 0 }
    }

    protected fun api() = API.newApiSource()
}
