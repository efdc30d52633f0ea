package com.cyvalix.mobile.fc_pagebuilder.pagebuilder.model

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.fragment.app.FragmentActivity
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_base.fcWidget.BaseWidgetData
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.Constants
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.data.BasePageDataSource
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.data.PageBuilderCallBack
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.widgetBuilder.BaseWidgetBuilder

/**
 * What a PageBuilderWidget shows: the page (given, or loaded by dataLoader), the builder of its
 * widgets, and its styling. name and id key the page's view model store in viewModelStoreOwner.
 * addPageIcon and its tint are the main floating button's.
 */
data class PageLayoutInfo<T : BaseWidgetData>(
    val context: FragmentActivity,
    val id: Long,
    val name: String?,
    val widgetBuilder: BaseWidgetBuilder<T>,
    val dataLoader: BasePageDataSource<T>,
    val pageBuilderModel: PageBuilderModel? = null,
    val pageBuilderCallBack: PageBuilderCallBack? = null,
    val preconfiguredWidgets: List<PreconfiguredWidgetInfo> = emptyList(),
    val viewModelStoreOwner: BaseLifecycleObserver,
    val pageBuilderType: Constants.PageType = Constants.PageType.MULTI_TAB,
    val initialTabId: Long? = null,
    val initialTabName: String? = null,
    val sectionModifier: SectionModifier? = null,
    @DrawableRes val addPageIcon: Int? = null,
    @ColorRes val addPageIconTint: Int? = null,
)
