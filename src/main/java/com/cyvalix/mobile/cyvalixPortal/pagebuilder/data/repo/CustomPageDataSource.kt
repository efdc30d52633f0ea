/*
 * Supplies a record's page layout to the page builder: getPageLayout asks PageLayoutVM for the
 * server layout, and falls back to hardcodedPageLayout when the server returns no MOBILE tabs.
 * hardcodedPageLayout is rebuilt from getTabInfo on each read. Each TabInfo becomes a tab with one
 * column and one section, and each WidgetInfo becomes a widget, marked as a list widget when its
 * name is in supportedListWidget. getTabLayout looks in the code layout first and fetches the
 * whole page only when the tab isn't there.
 */
package com.cyvalix.mobile.cyvalixPortal.pagebuilder.data.repo

import androidx.fragment.app.FragmentActivity
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixPortal.pagebuilder.data.viewModel.PageLayoutVM
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.data.BasePageDataSource
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.model.LayoutColumn
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.model.LayoutSection
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.model.LayoutWidget
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.model.MobileTabLayout
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.model.PageBuilderModel
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.model.PageLayouts
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.model.PreconfiguredWidgetInfo
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.util.TabInfo
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.util.WidgetInfo

/**
 * A record's page: the layout the server keeps for it, or the one laid out in code by getTabInfo
 * (a module without a server page gets its summary, files, notes and history).
 */
open class CustomPageDataSource(
    protected val contextFA: FragmentActivity,
    protected val navigator: Navigator,
    protected val supportedListWidget: List<String>,
) : BasePageDataSource<Navigator> {

    /**
     * Subclasses override this to lay out their own tabs; an empty list makes hardcodedPageLayout
     * null, so a page with no server tabs then has no layout at all.
     */
    open fun getTabInfo(): List<TabInfo> = listOf(
        TabInfo("summary", 1, "Summary", listOf(
            WidgetInfo("SUMMARY_FIELDS_WIDGET", 2, "SUMMARY_FIELDS_WIDGET", "FLEXIBLE"),
            WidgetInfo("ATTACHMENT", 3, "ATTACHMENT", "FLEXIBLE"),
            WidgetInfo("COMMENT", 4, "COMMENT", "FLEXIBLE"),
        )),
        TabInfo("history", 5, "History", listOf(WidgetInfo("ACTIVITY", 6, "ACTIVITY", "FLEXIBLE"))),
    )

    /**
     * Tab indexes follow list order, so the default layout puts summary at 0 and history at 1.
     */
    val hardcodedPageLayout: PageBuilderModel?
        get() = getTabInfo().takeIf { it.isNotEmpty() }?.let { tabs ->
            PageBuilderModel(PageLayouts(tabs.mapIndexed { index, tab -> tab.toLayout().apply { this.index = index } }))
        }

    /** Widgets the page adds beside its layout; a custom page has none. */
    open val hardCodedWidget: List<PreconfiguredWidgetInfo> = emptyList()

    override suspend fun getPageLayout(): Pair<PageBuilderModel?, String?> =
        when (val response = PageLayoutVM.fetchPageLayout(navigator.moduleName, navigator.id, supportedListWidget)) {
            is ResponseWrapper.Success -> Pair(response.body.takeIf { !it.layouts?.MOBILE.isNullOrEmpty() } ?: hardcodedPageLayout, null)
            is ResponseWrapper.Error -> Pair(null, response.error.message)
            is ResponseWrapper.Loading -> Pair(null, null)
        }

    /** The tab from the code layout when it has it, else from the record's server page. */
    override suspend fun getTabLayout(tabId: Long): Pair<MobileTabLayout?, String?> {
        // Tab ids in the code layout are the TabInfo ids, e.g. 1 for summary and 5 for history; a
        // match here needs no network call.
        hardcodedPageLayout?.layouts?.MOBILE?.firstOrNull { it.id == tabId }?.let { return Pair(it, null) }
        val (page, error) = getPageLayout()
        val tab = page?.layouts?.MOBILE?.firstOrNull { it.id == tabId }
        // With no match, the fetch error is returned, or a message naming the missing tab when the
        // fetch itself succeeded.
        return Pair(tab, if (tab == null) error ?: "No tab $tabId" else null)
    }

    private fun TabInfo.toLayout() = MobileTabLayout(
        id = id,
        name = name,
        displayName = displayName,
        columns = listOf(LayoutColumn(listOf(LayoutSection(id, name, displayName, widgets.map { it.toLayout() })))),
    )

    private fun WidgetInfo.toLayout() = LayoutWidget(
        id = id,
        widgetType = displayName,
        configType = layout,
        isListWidget = displayName in supportedListWidget,
        params = subTabs,
    )
}
