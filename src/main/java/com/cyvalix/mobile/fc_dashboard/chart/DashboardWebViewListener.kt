package com.cyvalix.mobile.fc_dashboard.chart

/** Receives a chart's drill-down: JSON with moduleName, viewName and optional filters. */
interface DashboardWebViewListener {
    fun navigate(jsonInput: String?)
}
