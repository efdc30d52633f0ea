/*
 * Declares which offline widget use cases a module offers and which worker class syncs the action
 * log. Each call builds a new insertion-ordered map keyed by each use case's widgetName, so the
 * four shared widgets come first and the task widget, when added, comes last.
 */
package com.cyvalix.mobile.cyvalixPortal.offlineSupport

import com.cyvalix.mobile.cyvalixPortal.list.WO_SUMMARY_BRIEF
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.coroutineWorkers.syncWorkers.ActionLogSyncWorker
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.useCases.AttachmentWidgetUseCase
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.useCases.ModulesWidgetUseCase
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.useCases.StateflowWidgetUseCase
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.useCases.SummaryWidgetUseCase
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.useCases.TaskWidgetUseCase
import com.mobile.facilio.facilio_offline.BaseOfflineSupporter
import com.mobile.facilio.facilio_offline.base.BaseWidgetUseCase

class AppOfflineSupporter : BaseOfflineSupporter() {

    override val syncActionWorker = ActionLogSyncWorker::class.java

    /**
     * Because keys come from widgetName, two use cases reporting the same name would leave only
     * the later one, placed at the earlier one's position.
     */
    override fun getSupportedOfflineWidgets(moduleName: String): LinkedHashMap<String, BaseWidgetUseCase> = linkedMapOf<String, BaseWidgetUseCase>().apply {
        ModulesWidgetUseCase().also { put(it.widgetName, it) }
        SummaryWidgetUseCase().also { put(it.widgetName, it) }
        AttachmentWidgetUseCase().also { put(it.widgetName, it) }
        StateflowWidgetUseCase().also { put(it.widgetName, it) }

        // The task widget is not offered in the apps that WO_SUMMARY_BRIEF lists (brief work requests)
        val isOrg = WO_SUMMARY_BRIEF.APPLIST.contains("vendor")

        // The match is exact and case-sensitive, so "WorkOrder" gets no task widget; an APPLIST
        // containing "vendor" also suppresses it for every module.
        if (moduleName == "workorder" && !isOrg) {
            TaskWidgetUseCase().also { put(it.widgetName, it) }
        }
    }

}
