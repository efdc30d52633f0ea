package com.cyvalix.mobile.fc_pagebuilder.pagebuilder.data

import com.cyvalix.mobile.fc_base.fcWidget.BaseWidgetData
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.model.MobileTabLayout
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.model.PageBuilderModel

/** Loads a page's layout and each tab's layout: the layout, or null and the error message. */
interface BasePageDataSource<T : BaseWidgetData> {
    suspend fun getPageLayout(): Pair<PageBuilderModel?, String?>

    suspend fun getTabLayout(tabId: Long): Pair<MobileTabLayout?, String?>
}
