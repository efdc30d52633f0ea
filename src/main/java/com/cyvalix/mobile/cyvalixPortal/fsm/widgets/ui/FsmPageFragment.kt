package com.cyvalix.mobile.cyvalixPortal.fsm.widgets.ui

import androidx.compose.ui.platform.ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixSummaryWidget.util.SummaryWidgetUtil
import com.cyvalix.mobile.cyvalixPortal.cyvalixSummaryWidget.activity.SummaryWidgetActivity
import com.cyvalix.mobile.cyvalixPortal.pagebuilder.customModule.CustomModuleFrag
import com.cyvalix.mobile.cyvalixPortal.pagebuilder.data.repo.CustomPageDataSource
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.Constants
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.customComposeView.ShowProgressbar
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.model.PageBuilderModel
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.model.PageLayoutInfo
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.root.PageBuilderWidget
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.widgetBuilder.BaseWidgetBuilder

/**
 * A field-service record's page (service appointment or order): the record page of CustomModuleFrag
 * with the module's own tabs (its page data source) and widgets.
 */
abstract class FsmPageFragment : CustomModuleFrag() {

    abstract fun pageDataSource(): CustomPageDataSource

    abstract fun pageWidgetBuilder(): BaseWidgetBuilder<Navigator>

    /** The record shown; as CustomModuleFrag.newInstance, the page is looked up on the server first. */
    fun setPage(record: Navigator) {
        navigator = Navigator(record.moduleName, record.id, true)
    }

    /** A summary card's "view more" opens every summary field of the record. */
    override fun getMetaFileds(reqId: String, widgetId: Long) {
        SummaryWidgetUtil.openSummaryWidget(requireContext(), SummaryWidgetActivity(), navigator)
    }

    override fun setWidgetBuilder() {
        widgetBuilder = pageWidgetBuilder()
    }

    override fun addPageBuilderWidget(pageBuilderModel: PageBuilderModel?) {
        val dataSource = pageDataSource()
        val page = dataSource.hardcodedPageLayout ?: pageBuilderModel ?: return showErrorView("Empty Layout")
        pageBuilderWidget = PageBuilderWidget(
            PageLayoutInfo(
                context = requireActivity(),
                name = navigator.moduleName,
                id = navigator.id,
                widgetBuilder = widgetBuilder ?: pageWidgetBuilder(),
                dataLoader = dataSource,
                pageBuilderModel = page,
                pageBuilderCallBack = this,
                preconfiguredWidgets = dataSource.hardCodedWidget,
                viewModelStoreOwner = observer,
                pageBuilderType = Constants.PageType.MULTI_TAB,
                initialTabName = initialTabName,
                initialTabId = initialTabId
            )
        )
        composeView?.apply {
            setViewCompositionStrategy(DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                ShowProgressbar(false)
                pageBuilderWidget?.getComposeView()
            }
        }
    }
}
