/*
 * Builds the widgets of a meter's page: getFlexibleWidget picks which intent a widget is built
 * with, so each widget reads the data it needs, and leaves every other type to the base builder.
 */
package com.cyvalix.mobile.cyvalixPortal.meters

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.cyvalix.mobile.cyvalixPortal.pagebuilder.WidgetBuilder
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_base.fcWidget.FcWidget
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActionHandler
import com.cyvalix.mobile.fc_base.fcWidget.listener.CacheDataHandler
import com.cyvalix.mobile.fc_module_android.data.model.Navigator

/**
 * A meter page's widgets: the record's fields get dataIntent (the "meter" record), its notes and
 * files listIntent (meternotes); the rest are the page builder's, built with navigatorIntent.
 */
class MetersWidgetBuilder(
    private val contextFA: FragmentActivity,
    navigatorIntent: Intent,
    private val dataIntent: Intent,
    private val listIntent: Intent,
    private val onObserver: BaseLifecycleObserver,
    private val actionHandler: ActionHandler,
    private val cacheHandler: CacheDataHandler,
) : WidgetBuilder(contextFA, navigatorIntent, onObserver, actionHandler, cacheHandler) {

    /**
     * A fresh WidgetBuilder is made on each call for the summary fields, attachment and comment
     * types, differing only in the intent passed; these strings must match the WidgetInfo types in
     * MetersPageDatasource, or the widget falls through to super with navigatorIntent.
     */
    override fun getFlexibleWidget(widgetType: String): FcWidget<Navigator> = when (widgetType) {
        "SUMMARY_FIELDS_WIDGET" -> WidgetBuilder(contextFA, dataIntent, onObserver, actionHandler, cacheHandler).getFlexibleWidget(widgetType)
        "ATTACHMENT", "COMMENT" -> WidgetBuilder(contextFA, listIntent, onObserver, actionHandler, cacheHandler).getFlexibleWidget(widgetType)
        else -> super.getFlexibleWidget(widgetType)
    }
}
