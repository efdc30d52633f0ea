package com.cyvalix.mobile.fc_pagebuilder.pagebuilder.widgetBuilder

import com.cyvalix.mobile.fc_base.fcWidget.BaseWidgetData
import com.cyvalix.mobile.fc_base.fcWidget.FcWidget

/**
 * Makes the widget for a layout's widget type, by its config type (FLEXIBLE, FIXED, or a
 * HARDCODED_WIDGET the page adds itself); null for a type it does not know.
 */
interface BaseWidgetBuilder<T : BaseWidgetData> {
    fun getFlexibleWidget(widgetType: String): FcWidget<T>?

    fun getFixedWidget(widgetType: String): FcWidget<T>?

    fun getPreconfiguredWidget(widgetType: String): FcWidget<T>?

    /** Widget types that are lists and so scroll on their own. */
    fun supportedListWidget(): List<String>
}
