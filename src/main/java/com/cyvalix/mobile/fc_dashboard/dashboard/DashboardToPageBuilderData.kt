/*
 * Turns server dashboards into the page builder's model. getPageBuilderModel runs each dashboard
 * through getTabLayout and then stamps the tab's position in the list as its index. getTabLayout
 * puts all of a dashboard's groups into a single LayoutColumn, and each LayoutWidget carries its
 * DashboardWidget as its data.
 */
package com.cyvalix.mobile.fc_dashboard.dashboard

import com.cyvalix.mobile.fc_dashboard.data.Dashboard
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.model.LayoutColumn
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.model.LayoutSection
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.model.LayoutWidget
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.model.MobileTabLayout
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.model.PageBuilderModel
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.model.PageLayouts

/** A dashboard as a page-builder page: one tab per dashboard, one section per group, its widgets FLEXIBLE by type. */
object DashboardToPageBuilderData {

    /**
     * The index is set after the layout is built, so tab order follows the input list: the third
     * dashboard gets index 2.
     */
    fun getPageBuilderModel(dashboards: List<Dashboard>): PageBuilderModel =
        PageBuilderModel(PageLayouts(dashboards.mapIndexed { index, dashboard -> getTabLayout(dashboard).apply { this.index = index } }))

    /**
     * A null group list or a null widget list gives an empty column or an empty section, not a
     * failure. The group name fills both name and displayName.
     */
    fun getTabLayout(dashboard: Dashboard): MobileTabLayout = MobileTabLayout(
        id = dashboard.id,
        name = dashboard.linkName,
        displayName = dashboard.dashboardName,
        columns = listOf(LayoutColumn(dashboard.group.orEmpty().map { group ->
            LayoutSection(
                id = group.id,
                name = group.name,
                displayName = group.name,
                widgets = group.widgets.orEmpty().map { LayoutWidget(it.id, it.type, "FLEXIBLE", false, it) }
            )
        }))
    )
}
