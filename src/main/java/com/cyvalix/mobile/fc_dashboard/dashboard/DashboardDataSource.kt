/*
 * Adapts DashboardRepository to the page builder. Each call fetches a dashboard or a tab, converts
 * it with DashboardToPageBuilderData and returns it paired with the repository's message. A null
 * result leaves the model null and still passes the message on.
 */
package com.cyvalix.mobile.fc_dashboard.dashboard

import com.cyvalix.mobile.fc_base.fcWidget.BaseWidgetData
import com.cyvalix.mobile.fc_dashboard.data.DashboardRepository
import com.cyvalix.mobile.fc_dashboard.data.DashboardVM
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.data.BasePageDataSource
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.model.MobileTabLayout
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.model.PageBuilderModel

/** Loads a dashboard page by link name, or by tab id for a tabbed dashboard. */
class DashboardDataSource(
    private val viewModel: DashboardVM,
    private val linkName: String?,
    private val tabId: Long?
) : BasePageDataSource<BaseWidgetData> {

    override suspend fun getPageLayout(): Pair<PageBuilderModel?, String?> {
        // A tab id wins over the link name. With neither a link name nor a selected dashboard, an
        // empty link name is requested.
        val (dashboard, message) =
            if (tabId != null) DashboardRepository.getDashboardTab(tabId)
            else DashboardRepository.getDashboard(linkName ?: viewModel.selectedDashboard?.linkName.orEmpty())
        return Pair(dashboard?.let { DashboardToPageBuilderData.getPageBuilderModel(listOf(it)) }, message)
    }

    override suspend fun getTabLayout(tabId: Long): Pair<MobileTabLayout?, String?> {
        val (tab, message) = DashboardRepository.getDashboardTab(tabId)
        return Pair(tab?.let { DashboardToPageBuilderData.getTabLayout(it) }, message)
    }
}
