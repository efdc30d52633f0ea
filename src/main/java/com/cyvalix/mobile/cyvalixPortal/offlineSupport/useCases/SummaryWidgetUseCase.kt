/*
 * Widget use case for a record's summary: fetchRecord queues SummaryFetchWorker for the SUMMARY
 * part, and syncAction patches the record with the log's actionRecord JSON as it stands. It sends
 * the same request as the state flow replay, only the fetched part differs, and accepted decides
 * the result.
 */
package com.cyvalix.mobile.cyvalixPortal.offlineSupport.useCases

import android.content.Context
import com.cyvalix.mobile.cyvalixCore.util.UrlBuilder
import com.cyvalix.mobile.cyvalixPortal.AppConstants.OfflineWidgetTypes
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.coroutineWorkers.fetchWorkers.SummaryFetchWorker
import com.cyvalix.mobile.fc_offline_support_android.util.OfflineSupportConstants.OfflineFetchType
import com.mobile.facilio.facilio_offline.db.entities.ModuleRecord
import com.mobile.facilio.facilio_offline.db.entities.OfflineActionLog

/** The record's summary; an offline edit is sent as the record's patch. */
class SummaryWidgetUseCase : AppWidgetUseCase(OfflineWidgetTypes.SUMMARY_WIDGET) {
    override suspend fun fetchRecord(context: Context, record: ModuleRecord) =
        enqueueFetch(context, record, OfflineFetchType.SUMMARY, SummaryFetchWorker::class.java)

    override suspend fun syncAction(context: Context, log: OfflineActionLog): Boolean =
        accepted(api().patch(UrlBuilder.patchUrl(log.moduleName, log.recordId), json(log.actionRecord)))
}
