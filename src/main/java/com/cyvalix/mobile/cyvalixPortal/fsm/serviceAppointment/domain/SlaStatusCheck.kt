package com.cyvalix.mobile.cyvalixPortal.fsm.serviceAppointment.domain

import com.cyvalix.mobile.cyvalixPortal.fsm.widgets.domain.isSlaStatus
import com.google.gson.JsonElement

/** The request a header's "view more" sends for the module's fields. */
internal const val MODULE_META = "MODULE_META"

/** An overdue appointment is marked on its header card. */
internal suspend fun CheckForSlaStatus(summaryData: JsonElement?, widget: ServiceAppointmentSummaryWidget) =
    widget.getView().showSlaBreached(isSlaStatus("serviceAppointment", summaryData, "overdue"))
