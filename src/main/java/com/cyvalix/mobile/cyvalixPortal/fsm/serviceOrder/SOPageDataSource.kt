/*
 * Describes the layout of a service order page as a fixed tree of TabInfo and WidgetInfo values
 * built in code, and loads no data itself. getTabInfo assembles six top-level tabs. The Plans and
 * Actuals tabs each hold a cost widget plus a WIDGET_GROUP widget, and that widget carries a list
 * of three nested tabs. Most third WidgetInfo arguments are type keys that
 * SOWidgetBuilder.getFlexibleWidget matches. ATTACHMENT, COMMENT, ACTIVITY and WIDGET_GROUP are
 * not among its own keys and would fall through to super.getFlexibleWidget.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.serviceOrder

import androidx.fragment.app.FragmentActivity

import com.cyvalix.mobile.cyvalixPortal.pagebuilder.data.repo.CustomPageDataSource
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.util.TabInfo
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.util.WidgetInfo

/**
 * Constructor arguments are handed unchanged to CustomPageDataSource; this class keeps no state of
 * its own and overrides only getTabInfo.
 */
class SOPageDataSource(
    contextFA: FragmentActivity,
    navigator: Navigator,
    supportedListWidget: List<String>
) : CustomPageDataSource(contextFA, navigator, supportedListWidget) {

    /**
     * Builds a new list on every call, with tabs in the order they are added: Summary, Service
     * Task, Service Appointment, Plans, Actuals, History. The numeric second arguments of every
     * TabInfo and WidgetInfo in this file are distinct, covering 2 to 33 with 4 absent.
     */
    override fun getTabInfo(): List<TabInfo> {
        val tabList: MutableList<TabInfo> = mutableListOf()
        // Of the four tabs defined as local functions, only Summary holds more than one widget,
        // six of them in the order listed; the others each hold a single widget.
        fun summaryTab(): TabInfo {
            return TabInfo(
                "summary",
                2,
                "Summary",
                listOf(
                    WidgetInfo(
                        "SUMMARY_FIELDS_WIDGET",
                        3,
                        "SUMMARY_FIELDS_WIDGET",
                        "FLEXIBLE"
                    ),
                    WidgetInfo("RESOURCE_WIDGET", 5, "RESOURCE_WIDGET", "FLEXIBLE"),
                    WidgetInfo("LOCATION_WIDGET", 6, "LOCATION_WIDGET", "FLEXIBLE"),
                    WidgetInfo("USER_WIDGET", 7, "USER_WIDGET", "FLEXIBLE"),
                    WidgetInfo("ATTACHMENT", 8, "ATTACHMENT", "FLEXIBLE"),
                    WidgetInfo("COMMENT", 9, "COMMENT", "FLEXIBLE")
                )
            )
        }

        fun getServiceTaskTab(): TabInfo {
            return TabInfo(
                "Service Task",
                10,
                "Service Task",
                listOf(
                    WidgetInfo("SERVICE_TASK_LIST_WIDGET", 11, "SERVICE_TASK_LIST_WIDGET", "FLEXIBLE")
                )
            )
        }

        fun getServiceAppointmentTab(): TabInfo {
            return TabInfo(
                "Service Appointment",
                12,
                "Service Appointment",
                listOf(
                    WidgetInfo("SERVICE_APPOINTMENT_LIST", 33, "SERVICE_APPOINTMENT_LIST", "FLEXIBLE")
                )
            )
        }

        fun getActivityTab(): TabInfo {
            return TabInfo(
                "History",
                31,
                "History",
                listOf(
                    WidgetInfo("ACTIVITY", 32, "ACTIVITY", "FLEXIBLE")
                )
            )
        }
        // Plans and Actuals come from private methods that build nested widget groups; reordering
        // these add calls reorders the tabs in the returned list.
        tabList.add(summaryTab())
        tabList.add(getServiceTaskTab())
        tabList.add(getServiceAppointmentTab())
        tabList.add(getPlansTab())
        tabList.add(getActualsTab())
        tabList.add(getActivityTab())
        return tabList
    }

    /**
     * The cost widget comes before the group widget in this tab's list, so the planned cost entry
     * precedes the nested Items, Tools and Services tabs.
     */
    private fun getPlansTab(): TabInfo {
        return TabInfo(
            "plans",
            13,
            "Plans",
            listOf(
                WidgetInfo("planned cost", 14, "PLANS_COST_WIDGET", "FLEXIBLE"),
                getPlansWidgetGroup()
            )
        )
    }

    /**
     * Wraps three nested tabs, Items, Tools and Services, in one WIDGET_GROUP widget; each nested
     * tab holds a single widget whose type key, such as PLANNED_ITEMS_LIST, SOWidgetBuilder maps
     * to a planned list widget class.
     */
    private fun getPlansWidgetGroup(): WidgetInfo {
        val tabList: MutableList<TabInfo?> = mutableListOf()
        tabList.add(
            TabInfo(
                "serviceOrderPlannedItems",
                16,
                "Items",
                listOf(
                    WidgetInfo(
                        "plannedItem widget",
                        17,
                        "PLANNED_ITEMS_LIST",
                        "FLEXIBLE"
                    )
                )
            )
        )

        tabList.add(
            TabInfo(
                "serviceOrderPlannedTools",
                18,
                "Tools",
                listOf(
                    WidgetInfo(
                        "plannedTool widget",
                        19,
                        "PLANNED_TOOLS_LIST",
                        "FLEXIBLE"
                    )
                )
            )
        )

        tabList.add(
            TabInfo(
                "serviceOrderPlannedServices",
                20,
                "Services",
                listOf(
                    WidgetInfo(
                        "plannedService widget",
                        21,
                        "PLANNED_SERVICES_LIST",
                        "FLEXIBLE"
                    )
                )
            )
        )

        // Converts the nullable-element list to a List<TabInfo>; all three entries added above are
        // non-null, so the group keeps three tabs in insertion order.
        val filterNotNull = tabList.filterNotNull()
        return WidgetInfo("widget group", 15, "WIDGET_GROUP", "FLEXIBLE", filterNotNull)
    }

    private fun getActualsTab(): TabInfo {
        return TabInfo(
            "actuals",
            22,
            "Actuals",
            listOf(
                WidgetInfo("actual cost", 23, "ACTUALS_COST", "FLEXIBLE"),
                getActualsWidgetGroup()
            )
        )

    }

    /**
     * Same shape as getPlansWidgetGroup but built from a plain listOf; the type keys are
     * ACTUAL_ITEMS_LIST, ACTUAL_TOOLS_LIST and ACTUAL_SERVICES_LIST, and the nested tabs' first
     * arguments drop the Planned infix.
     */
    private fun getActualsWidgetGroup(): WidgetInfo {
        return WidgetInfo("widget group", 24, "WIDGET_GROUP", "FLEXIBLE", listOf(
            TabInfo(
                "serviceOrderItems",
                25,
                "Items",
                listOf(
                    WidgetInfo(
                        "actualItem widget",
                        26,
                        "ACTUAL_ITEMS_LIST",
                        "FLEXIBLE"
                    )
                )
            ),
            TabInfo(
                "serviceOrderTools",
                27,
                "Tools",
                listOf(
                    WidgetInfo(
                        "actualTool widget",
                        28,
                        "ACTUAL_TOOLS_LIST",
                        "FLEXIBLE"
                    )
                )
            ),
            TabInfo(
                "serviceOrderServices",
                29,
                "Services",
                listOf(
                    WidgetInfo(
                        "actualService widget",
                        30,
                        "ACTUAL_SERVICES_LIST",
                        "FLEXIBLE"
                    )
                )
            )
        ))

    }
}
