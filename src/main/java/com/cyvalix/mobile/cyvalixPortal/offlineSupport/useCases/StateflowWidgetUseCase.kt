/*
 * Widget use case for a record's state flow: fetchRecord queues StatesFetchWorker for the STATES
 * part, and syncAction sends the log's JSON actionRecord unchanged as a patch to the record's URL.
 * The action counts as replayed only when accepted finds a successful call whose code fields are
 * zero.
 */
package com.cyvalix.mobile.cyvalixPortal.offlineSupport.useCases

import android.content.Context
import com.cyvalix.mobile.cyvalixCore.util.UrlBuilder
import com.cyvalix.mobile.cyvalixPortal.AppConstants.OfflineWidgetTypes
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.coroutineWorkers.fetchWorkers.StatesFetchWorker
import com.cyvalix.mobile.fc_offline_support_android.util.OfflineSupportConstants.OfflineFetchType
import com.mobile.facilio.facilio_offline.db.entities.ModuleRecord
import com.mobile.facilio.facilio_offline.db.entities.OfflineActionLog

/** The states the record can move to offline; a transition done offline is patched with its stateTransitionId. */
class StateflowWidgetUseCase : AppWidgetUseCase(OfflineWidgetTypes.STATEFLOW_WIDGET) {
    override suspend fun fetchRecord(context: Context, record: ModuleRecord) =
        enqueueFetch(context, record, OfflineFetchType.STATES, StatesFetchWorker::class.java)

    override suspend fun syncAction(context: Context, log: OfflineActionLog): Boolean =
        accepted(api().patch(UrlBuilder.patchUrl(log.moduleName, log.recordId), json(log.actionRecord)))
}
