/*
 * Builds the widget objects for a service appointment page from the type strings in its layout.
 * Each recognised type gets a new instance of its widget class, built from the same activity,
 * intent, lifecycle observer, action handler and cache handler that this builder was given. Any
 * type not matched here goes to WidgetBuilder. supportedListWidget reports the list-style types:
 * the base builder's list plus the service task list type.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.serviceAppointment

import android.content.Intent

import androidx.fragment.app.FragmentActivity

import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.actuals.widgets.ServiceOrderItemListWidget
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.actuals.widgets.ServiceOrderServiceListWidget
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.actuals.widgets.ServiceOrderToolListWidget
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.cost.widgets.domain.SAActualCostWidget
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.cost.widgets.domain.SAPlannedCostWidget
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.plans.widgets.domain.ServiceOrderPlannedItemListWidget
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.plans.widgets.domain.ServiceOrderPlannedServiceListWidget
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.plans.widgets.domain.ServiceOrderPlannedToolListWidget
import com.cyvalix.mobile.cyvalixPortal.fsm.serviceAppointment.domain.ResourceDetailsWidget
import com.cyvalix.mobile.cyvalixPortal.fsm.serviceAppointment.domain.ServiceAppointmentSummaryWidget
import com.cyvalix.mobile.cyvalixPortal.fsm.serviceAppointment.domain.UserDetailsWidget
import com.cyvalix.mobile.cyvalixPortal.fsm.systemButtons.domain.FsmSystemButtonWidget
import com.cyvalix.mobile.cyvalixPortal.fsm.timeSheet.durationCard.TSDurationCardWidget
import com.cyvalix.mobile.cyvalixPortal.fsm.timeSheet.list.TSListWidget
import com.cyvalix.mobile.cyvalixPortal.fsm.trip.list.SATripListWidget
import com.cyvalix.mobile.cyvalixPortal.fsm.trip.summary.widgets.domain.TripOverviewWidget
import com.cyvalix.mobile.cyvalixPortal.fsm.widgets.domain.FsmLocationWidget
import com.cyvalix.mobile.cyvalixPortal.fsm.widgets.domain.FsmMapWidget
import com.cyvalix.mobile.cyvalixPortal.pagebuilder.WidgetBuilder
import com.cyvalix.mobile.cyvalixPortal.pagebuilder.widgets.serviceTask.list.ServiceTaskListWidget
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_base.fcWidget.FcWidget
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActionHandler
import com.cyvalix.mobile.fc_base.fcWidget.listener.CacheDataHandler
import com.cyvalix.mobile.fc_module_android.data.model.Navigator

/**
 * The five constructor values are kept as private properties so getFlexibleWidget can pass them to
 * every widget it builds. The same values also go to WidgetBuilder, so widgets built here and in
 * the base class share one activity, intent, observer and handlers.
 */
class SAWidgetBuilder(
    private val contextFA: FragmentActivity,
    private val intent: Intent,
    private val observer: BaseLifecycleObserver,
    private val actionHandler: ActionHandler,
    private val cacheDataHandler: CacheDataHandler
) : WidgetBuilder(contextFA, intent, observer, actionHandler, cacheDataHandler) {

    /**
     * Every call builds a new widget, so asking twice for "TRIP_LIST" gives two separate
     * SATripListWidget objects. Matching is an exact, case-sensitive string compare, so
     * "trip_list" matches nothing here and falls through to the base builder.
     */
    override fun getFlexibleWidget(widgetType: String): FcWidget<Navigator> {

        // These branches are checked before the base builder is asked. A type string added here
        // therefore overrides any handling WidgetBuilder has for the same string. Each string
        // appears only once, so branch order does not change the result.
        return when (widgetType) {
            "TRIP_MAP_WIDGET" -> FsmMapWidget(
                contextFA,
                intent,
                observer,
                actionHandler,
                cacheDataHandler
            )

            "ACTUALS_COST" -> SAActualCostWidget(
                contextFA,
                intent,
                observer,
                actionHandler,
                cacheDataHandler
            )

            "TIME_SHEET_OVERVIEW" -> TSDurationCardWidget(
                contextFA,
                intent,
                observer,
                actionHandler,
                cacheDataHandler
            )

            "TRIP_OVERVIEW" -> TripOverviewWidget(
                contextFA,
                intent,
                observer,
                actionHandler,
                cacheDataHandler
            )

            "TIME_SHEET_LIST" -> TSListWidget(
                contextFA,
                intent,
                observer,
                actionHandler,
                cacheDataHandler
            )

            "TRIP_LIST" -> SATripListWidget(
                contextFA,
                intent,
                observer,
                actionHandler,
                cacheDataHandler
            )

            "LOCATION_WIDGET" -> FsmLocationWidget(
                contextFA,
                intent,
                observer,
                actionHandler,
                cacheDataHandler
            )

            "RESOURCE_WIDGET" -> ResourceDetailsWidget(
                contextFA,
                intent,
                observer,
                actionHandler,
                cacheDataHandler
            )

            "USER_WIDGET" -> UserDetailsWidget(
                contextFA,
                intent,
                observer,
                actionHandler,
                cacheDataHandler
            )

            "SUMMARY_FIELDS_WIDGET" -> ServiceAppointmentSummaryWidget(
                contextFA,
                intent,
                observer,
                actionHandler,
                cacheDataHandler
            )

            "SERVICE_TASK_LIST_WIDGET" -> ServiceTaskListWidget(
                contextFA,
                intent,
                observer,
                actionHandler,
                cacheDataHandler
            )


            // start Inventory Widgets
            "ACTUAL_ITEMS_LIST" -> ServiceOrderItemListWidget(
                contextFA,
                intent,
                observer,
                actionHandler,
                cacheDataHandler
            )

            "ACTUAL_TOOLS_LIST" -> ServiceOrderToolListWidget(
                contextFA,
                intent,
                observer,
                actionHandler,
                cacheDataHandler
            )

            "ACTUAL_SERVICES_LIST" -> ServiceOrderServiceListWidget(
                contextFA,
                intent,
                observer,
                actionHandler,
                cacheDataHandler
            )
            //End inventory widgets

            // Start Plans
            "PLANS_COST_WIDGET" -> SAPlannedCostWidget(
                contextFA,
                intent,
                observer,
                actionHandler,
                cacheDataHandler
            )

            "PLANNED_SERVICES_LIST" -> ServiceOrderPlannedServiceListWidget(
                contextFA,
                intent,
                observer,
                actionHandler,
                cacheDataHandler
            )

            "PLANNED_ITEMS_LIST" -> ServiceOrderPlannedItemListWidget(
                contextFA,
                intent,
                observer,
                actionHandler,
                cacheDataHandler
            )

            "PLANNED_TOOLS_LIST" -> ServiceOrderPlannedToolListWidget(
                contextFA,
                intent,
                observer,
                actionHandler,
                cacheDataHandler
            )


            // End of Plans

            "SYSTEM_BUTTON" -> FsmSystemButtonWidget(
                contextFA,
                intent,
                observer,
                actionHandler,
                cacheDataHandler
            )

            else -> {
                // Only types not listed above reach the base builder. What it returns for them is
                // decided there.
                super.getFlexibleWidget(widgetType)
            }
        }
    }

    /**
     * The base list comes first, in its own order, and the service task list type is added last.
     * For example, a base list of ["A"] gives ["A", "SERVICE_TASK_LIST_WIDGET"], and an empty base
     * list gives ["SERVICE_TASK_LIST_WIDGET"]. Nothing is deduplicated, so if the base list
     * already holds that type it appears twice.
     */
    override fun supportedListWidget(): List<String> {
        // Entries are copied into a new list, so the list returned by super is never changed by
        // the add below.
        val flexibleListWidget = mutableListOf<String>()
        val baseListWidget = super.supportedListWidget()
        if (baseListWidget.isNotEmpty()) {
            flexibleListWidget.addAll(baseListWidget)
        }
        // This is the only list type added at this level, although getFlexibleWidget handles
        // several other list widgets.
        flexibleListWidget.add("SERVICE_TASK_LIST_WIDGET")
        return flexibleListWidget
    }
}
