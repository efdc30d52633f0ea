/*
 * Maps widget type strings for service order pages to concrete widget classes by extending the
 * shared WidgetBuilder. getFlexibleWidget is a string switch that constructs a new widget on each
 * call, passing every widget the same five objects this builder was given. Keys it does not know
 * go to the parent builder. supportedListWidget extends the parent's list with two extra keys that
 * getFlexibleWidget also handles.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.serviceOrder

import android.content.Intent

import androidx.fragment.app.FragmentActivity

import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.actuals.widgets.ServiceOrderItemListWidget
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.actuals.widgets.ServiceOrderServiceListWidget
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.actuals.widgets.ServiceOrderToolListWidget
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.plans.widgets.domain.ServiceOrderPlannedItemListWidget
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.plans.widgets.domain.ServiceOrderPlannedServiceListWidget
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.plans.widgets.domain.ServiceOrderPlannedToolListWidget
import com.cyvalix.mobile.cyvalixPortal.fsm.serviceAppointment.domain.ResourceDetailsWidget
import com.cyvalix.mobile.cyvalixPortal.fsm.serviceAppointment.domain.UserDetailsWidget
import com.cyvalix.mobile.cyvalixPortal.fsm.serviceOrder.domain.SOServiceAppointmentListWidget
import com.cyvalix.mobile.cyvalixPortal.fsm.serviceOrder.domain.ServiceOrderSummaryWidget
import com.cyvalix.mobile.cyvalixPortal.fsm.serviceOrder.inventory.cost.SOActualsCostWidget
import com.cyvalix.mobile.cyvalixPortal.fsm.serviceOrder.inventory.cost.SOPlannedCostWidget
import com.cyvalix.mobile.cyvalixPortal.fsm.systemButtons.domain.FsmSystemButtonWidget
import com.cyvalix.mobile.cyvalixPortal.fsm.widgets.domain.FsmLocationWidget
import com.cyvalix.mobile.cyvalixPortal.pagebuilder.WidgetBuilder
import com.cyvalix.mobile.cyvalixPortal.pagebuilder.widgets.serviceTask.list.ServiceTaskListWidget
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_base.fcWidget.FcWidget
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActionHandler
import com.cyvalix.mobile.fc_base.fcWidget.listener.CacheDataHandler
import com.cyvalix.mobile.fc_module_android.data.model.Navigator

/**
 * Each constructor argument is both forwarded to WidgetBuilder and kept as a private property, so
 * every widget created in getFlexibleWidget receives the same activity, intent, observer and
 * handlers.
 */
class SOWidgetBuilder(
    private val contextFA: FragmentActivity,
    private val intent: Intent,
    private val observer: BaseLifecycleObserver,
    private val actionHandler: ActionHandler,
    private val cacheDataHandler: CacheDataHandler
) : WidgetBuilder(contextFA, intent, observer, actionHandler, cacheDataHandler) {

    /**
     * Matching is exact and case-sensitive on the whole string: "ACTUAL_TOOLS_LIST" yields a
     * ServiceOrderToolListWidget, while "COMMENT" or lower-case "actual_tools_list" reaches
     * super.getFlexibleWidget. SYSTEM_BUTTON is handled here even though SOPageDataSource places
     * no widget of that type.
     */
    override fun getFlexibleWidget(widgetType: String): FcWidget<Navigator> {
        return when(widgetType) {
            "PLANS_COST_WIDGET" -> SOPlannedCostWidget(contextFA, intent, observer, actionHandler, cacheDataHandler)
            "ACTUALS_COST" -> SOActualsCostWidget(contextFA, intent, observer, actionHandler, cacheDataHandler)
            "SYSTEM_BUTTON" -> FsmSystemButtonWidget(contextFA, intent, observer, actionHandler, cacheDataHandler)
            "SUMMARY_FIELDS_WIDGET" -> ServiceOrderSummaryWidget(contextFA, intent, observer, actionHandler, cacheDataHandler)
            "LOCATION_WIDGET" -> FsmLocationWidget(contextFA, intent, observer, actionHandler, cacheDataHandler)
            "RESOURCE_WIDGET" -> ResourceDetailsWidget(contextFA, intent, observer, actionHandler, cacheDataHandler)
            "USER_WIDGET" -> UserDetailsWidget(contextFA, intent, observer, actionHandler, cacheDataHandler)
            "PLANNED_ITEMS_LIST" -> ServiceOrderPlannedItemListWidget(contextFA, intent, observer, actionHandler, cacheDataHandler)
            "ACTUAL_ITEMS_LIST" -> ServiceOrderItemListWidget(contextFA, intent, observer, actionHandler, cacheDataHandler)
            "PLANNED_TOOLS_LIST" -> ServiceOrderPlannedToolListWidget(contextFA, intent, observer, actionHandler, cacheDataHandler)
            "ACTUAL_TOOLS_LIST" -> ServiceOrderToolListWidget(contextFA, intent, observer, actionHandler, cacheDataHandler)
            "ACTUAL_SERVICES_LIST" -> ServiceOrderServiceListWidget(contextFA, intent, observer, actionHandler, cacheDataHandler)
            "PLANNED_SERVICES_LIST" -> ServiceOrderPlannedServiceListWidget(contextFA, intent, observer, actionHandler, cacheDataHandler)
            "SERVICE_TASK_LIST_WIDGET" -> ServiceTaskListWidget(contextFA, intent, observer, actionHandler, cacheDataHandler)
            "SERVICE_APPOINTMENT_LIST" -> SOServiceAppointmentListWidget(contextFA, intent, observer, actionHandler, cacheDataHandler)
            else -> super.getFlexibleWidget(widgetType)
        }
    }

    /**
     * Returns a new ArrayList holding the parent's entries first, then SERVICE_TASK_LIST_WIDGET
     * and SERVICE_APPOINTMENT_LIST. If the parent list already contains either key, that key
     * appears twice, since nothing removes duplicates.
     */
    override fun supportedListWidget(): List<String> {
        val supportedWidgetList: ArrayList<String> = arrayListOf()
        val supportedListWidget = super.supportedListWidget()
        // When the parent list is empty the copy is skipped, and the result holds only the two
        // keys added below.
        if (supportedListWidget.isNotEmpty()) {
            supportedWidgetList.addAll(supportedListWidget)
        }
        supportedWidgetList.add("SERVICE_TASK_LIST_WIDGET")
        supportedWidgetList.add("SERVICE_APPOINTMENT_LIST")
        return supportedWidgetList
    }

}
