package com.cyvalix.mobile.fc_pagebuilder.pagebuilder.nodes.widget.nodes

import com.cyvalix.mobile.fc_base.fcWidget.BaseWidgetData
import com.cyvalix.mobile.fc_base.fcWidget.FcWidget
import com.cyvalix.mobile.fc_base.fcWidget.model.WidgetModifier
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.viewmodel.FloatingButtonInfo
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.viewmodel.PageBuilderVM

internal fun <T : BaseWidgetData> widgetSetUp(
    fcWidget: FcWidget<T>,
    viewModel: PageBuilderVM<T>,
    widgetModifier: WidgetModifier,
    tabId: Long,
    widgetGroupTabId: Long? = null,
) {
    // This is for one widget one time initializing only, no need to initialize it twice
    if (fcWidget.isInitialized.not()) {
        fcWidget.initialize(
            widgetModifier = widgetModifier,
        )

        // Widgets without a floating button leave the view model's current button unchanged.
        fcWidget.getFloatingButton()
            ?.let {
                // Each newly initialized widget that has a floating button adds it to its tab's
                // buttons, tagged with its tab and optional group tab.
                viewModel.setFloatingButton(FloatingButtonInfo(
                    tabId = tabId,
                    widgetGroupTabId = widgetGroupTabId,
                    floatingActionButtonData = it,
                ))
            }
    }
}
