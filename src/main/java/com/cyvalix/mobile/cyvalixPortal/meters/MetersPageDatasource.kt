/*
 * Supplies a meter's page layout: a private CustomPageDataSource returns fixed summary and history
 * tabs, and the public methods delegate to it. The isVirtual flag is fixed at construction, so the
 * widget set is decided once per data source.
 */
package com.cyvalix.mobile.cyvalixPortal.meters

import androidx.fragment.app.FragmentActivity
import com.cyvalix.mobile.cyvalixPortal.pagebuilder.data.repo.CustomPageDataSource
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.data.BasePageDataSource
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.util.TabInfo
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.util.WidgetInfo

/**
 * A meter's page: its server page, else the summary (with files and notes for a physical meter,
 * a virtual one has its readings computed) and its history.
 */
class MetersPageDatasource(
    contextFA: FragmentActivity,
    navigator: Navigator,
    private val isVirtual: Boolean,
) : BasePageDataSource<Navigator> {

    /**
     * The widget type strings here are the ones MetersWidgetBuilder switches on.
     */
    private val page = object : CustomPageDataSource(contextFA, navigator, emptyList()) {
        // Tab and widget ids run from 1 to 6; takeUnless yields null for a virtual meter and
        // listOfNotNull drops it, so a virtual meter's summary has only the fields widget.
        override fun getTabInfo(): List<TabInfo> = listOf(
            TabInfo("summary", 1, "Summary", listOfNotNull(
                WidgetInfo("SUMMARY_FIELDS_WIDGET", 2, "SUMMARY_FIELDS_WIDGET", "FLEXIBLE"),
                WidgetInfo("ATTACHMENT", 3, "ATTACHMENT", "FLEXIBLE").takeUnless { isVirtual },
                WidgetInfo("COMMENT", 4, "COMMENT", "FLEXIBLE").takeUnless { isVirtual },
            )),
            TabInfo("history", 5, "History", listOf(WidgetInfo("ACTIVITY", 6, "ACTIVITY", "FLEXIBLE"))),
        )
    }

    fun getHardcodedPageLayout() = page.hardcodedPageLayout

    fun getHardCodedWidget() = page.hardCodedWidget

    override suspend fun getPageLayout() = page.getPageLayout()

    override suspend fun getTabLayout(tabId: Long) = page.getTabLayout(tabId)
}
