package com.cyvalix.mobile.cyvalixPortal.serviceRequest

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.cyvalix.mobile.cyvalixPortal.pagebuilder.WidgetBuilder
import com.cyvalix.mobile.cyvalixPortal.sr.widget.SRCommentCardWidget
import com.cyvalix.mobile.cyvalixPortal.sr.widget.SRSummaryWidget
import com.cyvalix.mobile.cyvalixPortal.sr.widget.SRSystemButtonWidget
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_base.fcWidget.FcWidget
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActionHandler
import com.cyvalix.mobile.fc_base.fcWidget.listener.CacheDataHandler
import com.cyvalix.mobile.fc_module_android.data.model.Navigator

/**
 * The widgets of a service request's page: its summary card and its e-mail conversation in place
 * of the plain fields and comments, its system buttons (edit, convert to a work order); every
 * other type as on any record's page.
 */
class SRWidgetBuilder(
    private val contextFA: FragmentActivity,
    private val intent: Intent,
    private val observer: BaseLifecycleObserver,
    private val actionHandler: ActionHandler,
    private val cacheDataHandler: CacheDataHandler,
) : WidgetBuilder(contextFA, intent, observer, actionHandler, cacheDataHandler) {

    override fun getFlexibleWidget(widgetType: String): FcWidget<Navigator> = when (widgetType) {
        "SUMMARY_FIELDS_WIDGET" -> SRSummaryWidget(contextFA, intent, observer, actionHandler, cacheDataHandler)
        "COMMENT" -> SRCommentCardWidget(contextFA, intent, observer, actionHandler, cacheDataHandler)
        "SYSTEM_BUTTON" -> SRSystemButtonWidget(contextFA, intent, observer, actionHandler, cacheDataHandler)
        else -> super.getFlexibleWidget(widgetType)
    }
}
