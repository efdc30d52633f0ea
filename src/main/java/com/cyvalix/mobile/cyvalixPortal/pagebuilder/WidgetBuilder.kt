package com.cyvalix.mobile.cyvalixPortal.pagebuilder

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.cyvalix.mobile.cyvalixPortal.comments.widget.CommentCardWidget
import com.cyvalix.mobile.cyvalixPortal.flaggedEvent.widgets.domain.FlaggedAlarmSystemButtonWidget
import com.cyvalix.mobile.cyvalixPortal.cyvalixSummaryWidget.customSummary.FcSummaryFieldsWidget
import com.cyvalix.mobile.cyvalixPortal.pagebuilder.widgets.ActivityWidget
import com.cyvalix.mobile.cyvalixPortal.pagebuilder.widgets.UnsupportedWidget
import com.cyvalix.mobile.cyvalixPortal.pagebuilder.widgets.relatedWidget.RelatedRecordWidget
import com.cyvalix.mobile.cyvalixPortal.stateflow.domain.OnlineStateFlowWidget
import com.cyvalix.mobile.cyvalixPortal.widgets.domain.SummaryAttachmentWidget
import com.cyvalix.mobile.cyvalixPortal.workpermit.widget.WPSummaryWidget
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_base.fcWidget.FcWidget
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActionHandler
import com.cyvalix.mobile.fc_base.fcWidget.listener.CacheDataHandler
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.widgetBuilder.BaseWidgetBuilder

/**
 * The widgets of a record's page (the record comes in intent's NAVIGATOR). Module pages extend it
 * with their own widgets and hand the rest back here; a type no builder knows shows as such. A work
 * permit's summary fields are its permit card (WPSummaryWidget); a flagged alarm's system buttons are its
 * custody, take action, close and forward (FlaggedAlarmSystemButtonWidget).
 */
open class WidgetBuilder(
    private val contextFA: FragmentActivity,
    private val intent: Intent,
    private val observer: BaseLifecycleObserver,
    private val actionHandler: ActionHandler,
    private val cacheDataHandler: CacheDataHandler,
) : BaseWidgetBuilder<Navigator> {

    override fun getFlexibleWidget(widgetType: String): FcWidget<Navigator> = when (widgetType) {
        "SUMMARY_FIELDS_WIDGET" -> if (intent.getParcelableExtra<Navigator>("NAVIGATOR")?.moduleName == "workpermit")
            WPSummaryWidget(contextFA, intent, observer, actionHandler, cacheDataHandler)
        else FcSummaryFieldsWidget(contextFA, intent, observer, actionHandler, cacheDataHandler)
        "COMMENT" -> CommentCardWidget(contextFA, intent, observer, actionHandler, cacheDataHandler)
        "STATE_FLOW" -> OnlineStateFlowWidget(contextFA, intent, observer, actionHandler, cacheDataHandler)
        "ATTACHMENT" -> SummaryAttachmentWidget(contextFA, intent, observer, actionHandler, cacheDataHandler)
        "ACTIVITY" -> ActivityWidget(contextFA, intent, observer, actionHandler, cacheDataHandler)
        "RELATED_LIST" -> RelatedRecordWidget(contextFA, intent, observer, actionHandler, cacheDataHandler)
        "SYSTEM_BUTTON" -> if (intent.getParcelableExtra<Navigator>("NAVIGATOR")?.moduleName == "flaggedAlarm")
            FlaggedAlarmSystemButtonWidget(contextFA, intent, observer, actionHandler, cacheDataHandler)
        else UnsupportedWidget(widgetType, contextFA, intent, observer, actionHandler, cacheDataHandler)
        else -> UnsupportedWidget(widgetType, contextFA, intent, observer, actionHandler, cacheDataHandler)
    }

    override fun getFixedWidget(widgetType: String): FcWidget<Navigator>? = getFlexibleWidget(widgetType)

    override fun getPreconfiguredWidget(widgetType: String): FcWidget<Navigator>? = getFlexibleWidget(widgetType)

    /** None of the widgets built here is a list. */
    override fun supportedListWidget(): List<String> = emptyList()
}
