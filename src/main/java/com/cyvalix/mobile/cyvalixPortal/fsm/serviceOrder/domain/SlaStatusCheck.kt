/*
 * Turns the summary data's SLA state into the header card's breached flag, and gives Navigator
 * short aliases for its id and module name.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.serviceOrder.domain

import com.cyvalix.mobile.cyvalixPortal.fsm.widgets.domain.isSlaStatus
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.google.gson.JsonElement

/** An overdue order is marked on its header card. */
internal suspend fun SlaStatusCheck(summaryData: JsonElement?, widget: ServiceOrderSummaryWidget) =
    widget.getView().showSlaBreached(isSlaStatus("serviceOrder", summaryData, "overdue"))

internal val Navigator.recordId: Long get() = id

internal val Navigator.moduleDisplayName: String get() = moduleName
