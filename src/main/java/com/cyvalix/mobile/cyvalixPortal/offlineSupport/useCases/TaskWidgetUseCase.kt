/*
 * Widget use case for a work order's tasks: fetchRecord queues TaskFetchWorker for the TASK part,
 * and syncAction posts the log's actionRecord JSON to the task input update URL rather than to the
 * record. The replay counts as done only when accepted sees a successful reply with zero codes.
 */
package com.cyvalix.mobile.cyvalixPortal.offlineSupport.useCases

import android.content.Context
import com.cyvalix.mobile.cyvalixCore.util.UrlBuilder
import com.cyvalix.mobile.cyvalixPortal.AppConstants.OfflineWidgetTypes
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.coroutineWorkers.fetchWorkers.TaskFetchWorker
import com.cyvalix.mobile.fc_offline_support_android.util.OfflineSupportConstants.OfflineFetchType
import com.mobile.facilio.facilio_offline.db.entities.ModuleRecord
import com.mobile.facilio.facilio_offline.db.entities.OfflineActionLog

/** A work order's task sections and tasks; task inputs done offline are sent as one update. */
class TaskWidgetUseCase : AppWidgetUseCase(OfflineWidgetTypes.TASK_WIDGET) {
    override suspend fun fetchRecord(context: Context, record: ModuleRecord) =
        enqueueFetch(context, record, OfflineFetchType.TASK, TaskFetchWorker::class.java)

    override suspend fun syncAction(context: Context, log: OfflineActionLog): Boolean =
        accepted(api().post(UrlBuilder.updateTaskInputUrl(), json(log.actionRecord)))
}
