/*
 * Supplies the page builder with widgets for dashboard pages. Flexible and fixed requests both get
 * a new DashboardChartWidget, built from the same activity, intent, observer and handlers.
 * Preconfigured requests get nothing.
 */
package com.cyvalix.mobile.fc_dashboard.dashboard

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_base.fcWidget.BaseWidgetData
import com.cyvalix.mobile.fc_base.fcWidget.FcWidget
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActionHandler
import com.cyvalix.mobile.fc_base.fcWidget.listener.CacheDataHandler
import com.cyvalix.mobile.fc_dashboard.chart.DashboardChartWidget
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.widgetBuilder.BaseWidgetBuilder

/** Dashboard widgets are web charts, whatever their chart type. */
class DashboardWidgetBuilder(
    private val contextFA: FragmentActivity,
    private val intent: Intent,
    private val observer: BaseLifecycleObserver,
    private val actionHandler: ActionHandler?,
    private val cacheDataHandler: CacheDataHandler?
) : BaseWidgetBuilder<BaseWidgetData> {

    /**
     * widgetType is ignored. Every call returns a fresh chart widget, so this never returns null
     * despite its nullable type.
     */
    override fun getFlexibleWidget(widgetType: String): FcWidget<BaseWidgetData>? =
        DashboardChartWidget(contextFA, intent, observer, actionHandler, cacheDataHandler)

    override fun getFixedWidget(widgetType: String): FcWidget<BaseWidgetData>? = getFlexibleWidget(widgetType)

    /**
     * There are no preconfigured widgets, and the empty list below advertises no list widgets.
     */
    override fun getPreconfiguredWidget(widgetType: String): FcWidget<BaseWidgetData>? = null

    override fun supportedListWidget(): List<String> = emptyList()
}
