package com.cyvalix.mobile.cyvalixCore.model

/** A folder of dashboards and reports, shown in displayOrder. */
data class DashboardFolder(
    var id: Long = -1,
    var name: String? = null,
    var displayOrder: Int = 0,
    var dashboards: List<Dashboard>? = null,
    var reports: List<ReportsList>? = null
) {
    data class Dashboard(var id: Long = -1, var linkName: String? = null, var dashboardName: String? = null)
}
