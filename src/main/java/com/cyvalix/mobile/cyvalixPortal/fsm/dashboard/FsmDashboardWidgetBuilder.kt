/*
 * Maps a page layout's widget type string to a widget for the FSM home page. FsmHomeListWidget's
 * type is the only one recognised, and each call builds a new instance sharing the builder's
 * activity, intent, observer and handlers. Every other type gives null.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.dashboard

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.cyvalix.mobile.cyvalixPortal.fsm.dashboard.widgets.FsmHomeListWidget
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_base.fcWidget.BaseWidgetData
import com.cyvalix.mobile.fc_base.fcWidget.FcWidget
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActionHandler
import com.cyvalix.mobile.fc_base.fcWidget.listener.CacheDataHandler
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.widgetBuilder.BaseWidgetBuilder

/** The FSM home page's widgets: record lists (today's appointments, time sheets, trips ...). */
class FsmDashboardWidgetBuilder(
    private val contextFA: FragmentActivity,
    private val intent: Intent,
    private val observer: BaseLifecycleObserver,
    private val actionHandler: ActionHandler,
    private val cacheDataHandler: CacheDataHandler,
) : BaseWidgetBuilder<BaseWidgetData> {

    override fun getFlexibleWidget(widgetType: String): FcWidget<BaseWidgetData>? = when (widgetType) {
        FsmHomeListWidget.WIDGET_TYPE -> FsmHomeListWidget(contextFA, intent, observer, actionHandler, cacheDataHandler)
        else -> null
    }

    /**
     * Fixed and flexible slots resolve the same way, so the list widget can sit in either.
     */
    override fun getFixedWidget(widgetType: String): FcWidget<BaseWidgetData>? = getFlexibleWidget(widgetType)

    /**
     * No preconfigured widgets are built and no list widgets are declared.
     */
    override fun getPreconfiguredWidget(widgetType: String): FcWidget<BaseWidgetData>? = null

    override fun supportedListWidget(): List<String> = emptyList()
}
