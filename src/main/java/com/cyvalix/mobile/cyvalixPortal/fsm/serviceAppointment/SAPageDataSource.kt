/*
 * Builds a fixed tab layout in code for a service-appointment page. getTabInfo assembles seven
 * top-level tabs, each holding widget descriptors that all use the FLEXIBLE layout. The plans and
 * actuals tabs come from helpers. Each helper pairs a cost widget with a widget group whose
 * sub-tabs split the data into items, tools and services. Ids run from 2 to 37 across tabs,
 * widgets and sub-tabs, with 4 unused and no value repeated, so a new entry needs a number not
 * already taken.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.serviceAppointment

import androidx.fragment.app.FragmentActivity
import com.cyvalix.mobile.cyvalixPortal.pagebuilder.data.repo.CustomPageDataSource
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.util.TabInfo
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.util.WidgetInfo

/**
 * All three constructor arguments are passed unchanged to CustomPageDataSource; this class adds
 * only the tab layout.
 */
class SAPageDataSource(
    contextFA: FragmentActivity,
    navigator: Navigator,
    supportedListWidget: List<String>
) : CustomPageDataSource(contextFA, navigator, supportedListWidget) {

    /**
     * Builds a new list of new TabInfo objects on every call, so callers never share instances
     * between calls.
     */
    override fun getTabInfo(): List<TabInfo> {
        val tabs = ArrayList<TabInfo>()
        // In this tab each widget's name and displayName are the same uppercase token. In the
        // plans and actuals tabs, name is free text and displayName carries the token.
        val summaryTab = TabInfo(
            name = "summary",
            id = 2,
            displayName = "Summary",
            widgets = listOf(
                WidgetInfo(
                    name = "SUMMARY_FIELDS_WIDGET",
                    id = 3,
                    displayName = "SUMMARY_FIELDS_WIDGET",
                    layout = "FLEXIBLE"
                ),
                WidgetInfo(
                    name = "RESOURCE_WIDGET",
                    id = 5,
                    displayName = "RESOURCE_WIDGET",
                    layout = "FLEXIBLE"
                ),
                WidgetInfo(
                    name = "LOCATION_WIDGET",
                    id = 6,
                    displayName = "LOCATION_WIDGET",
                    layout = "FLEXIBLE"
                ),
                WidgetInfo(
                    name = "USER_WIDGET",
                    id = 7,
                    displayName = "USER_WIDGET",
                    layout = "FLEXIBLE"
                ),
                WidgetInfo(
                    name = "ATTACHMENT",
                    id = 8,
                    displayName = "ATTACHMENT",
                    layout = "FLEXIBLE"
                ),
                WidgetInfo(
                    name = "COMMENT",
                    id = 9,
                    displayName = "COMMENT",
                    layout = "FLEXIBLE"
                )
            )
        )

        // Name and display name are both "Service Task" with a space, unlike the lowercase
        // single-word names of most other tabs; it holds a single list widget, id 11.
        val serviceTaskTab = TabInfo(
            name = "Service Task",
            id = 10,
            displayName = "Service Task",
            widgets = listOf(
                WidgetInfo(
                    name = "SERVICE_TASK_LIST_WIDGET",
                    id = 11,
                    displayName = "SERVICE_TASK_LIST_WIDGET",
                    layout = "FLEXIBLE"
                )
            )
        )

        // These two come from helpers because each nests a widget group with its own sub-tabs.
        val plansTab = getPlansTab()
        val actualsTab = getActualsTab()

        // Lists an overview widget before the list widget, using ids 30 to 32; the trip tab below
        // follows the same pattern with 33 to 35.
        val timeSheeetTab = TabInfo(
            name = "timesheet",
            id = 30,
            displayName = "Time Sheet",
            widgets = listOf(
                WidgetInfo(
                    name = "TIME_SHEET_OVERVIEW",
                    id = 31,
                    displayName = "TIME_SHEET_OVERVIEW",
                    layout = "FLEXIBLE"
                ),
                WidgetInfo(
                    name = "TIME_SHEET_LIST",
                    id = 32,
                    displayName = "TIME_SHEET_LIST",
                    layout = "FLEXIBLE"
                )
            )
        )

        val tripTab = TabInfo(
            name = "trip",
            id = 33,
            displayName = "Trip",
            widgets = listOf(
                WidgetInfo(
                    name = "TRIP_OVERVIEW",
                    id = 34,
                    displayName = "TRIP_OVERVIEW",
                    layout = "FLEXIBLE"
                ),
                WidgetInfo(
                    name = "TRIP_LIST",
                    id = 35,
                    displayName = "TRIP_LIST",
                    layout = "FLEXIBLE"
                )
            )
        )

        // Last tab, with a single activity widget, holding the two highest ids, 36 and 37.
        val historyTab = TabInfo(
            name = "History",
            id = 36,
            displayName = "History",
            widgets = listOf(
                WidgetInfo(
                    name = "ACTIVITY",
                    id = 37,
                    displayName = "ACTIVITY",
                    layout = "FLEXIBLE"
                )
            )
        )

        // The add order sets the order returned: summary, service task, plans, actuals, time
        // sheet, trip, history.
        tabs.add(summaryTab)
        tabs.add(serviceTaskTab)
        tabs.add(plansTab)
        tabs.add(actualsTab)
        tabs.add(timeSheeetTab)
        tabs.add(tripTab)
        tabs.add(historyTab)

        return tabs
    }

    /**
     * Tab 12 lists the cost widget, id 13, before the widget group, id 14.
     */
    private fun getPlansTab(): TabInfo {
        return TabInfo(
            name = "plans",
            id = 12,
            displayName = "Plans",
            widgets = listOf(
                WidgetInfo(
                    name = "planned cost",
                    id = 13,
                    displayName = "PLANS_COST_WIDGET",
                    layout = "FLEXIBLE"
                ),
                getPlansWidgetGroup()
            )
        )
    }

    /**
     * The group differs from a plain widget only in carrying subTabs. Its three sub-tabs are items
     * (15 and 16), tools (17 and 18) and services (19 and 20), each holding one list widget.
     */
    private fun getPlansWidgetGroup(): WidgetInfo {
        return WidgetInfo(
            name = "widget group",
            id = 14,
            displayName = "WIDGET_GROUP",
            layout = "FLEXIBLE",
            subTabs = listOf(
                TabInfo(
                    name = "serviceOrderPlannedItems",
                    id = 15,
                    displayName = "Items",
                    widgets = listOf(
                        WidgetInfo(
                            name = "plannedItem widget",
                            id = 16,
                            displayName = "PLANNED_ITEMS_LIST",
                            layout = "FLEXIBLE"
                        )
                    )
                ),
                TabInfo(
                    name = "serviceOrderPlannedTools",
                    id = 17,
                    displayName = "Tools",
                    widgets = listOf(
                        WidgetInfo(
                            name = "plannedTool widget",
                            id = 18,
                            displayName = "PLANNED_TOOLS_LIST",
                            layout = "FLEXIBLE"
                        )
                    )
                ),
                TabInfo(
                    name = "serviceOrderPlannedServices",
                    id = 19,
                    displayName = "Services",
                    widgets = listOf(
                        WidgetInfo(
                            name = "plannedService widget",
                            id = 20,
                            displayName = "PLANNED_SERVICES_LIST",
                            layout = "FLEXIBLE"
                        )
                    )
                )
            )
        )
    }

    /**
     * Same shape as getPlansTab, with tab id 21 and a cost widget of id 22 whose displayName is
     * ACTUALS_COST.
     */
    private fun getActualsTab(): TabInfo {
        return TabInfo(
            name = "actuals",
            id = 21,
            displayName = "Actuals",
            widgets = listOf(
                WidgetInfo(
                    name = "actual cost",
                    id = 22,
                    displayName = "ACTUALS_COST",
                    layout = "FLEXIBLE"
                ),
                getActualsWidgetGroup()
            )
        )
    }

    /**
     * Same shape as the planned group with id 23. Its sub-tab names drop the word Planned, and its
     * ids run 24 to 29 in the same order: items, tools, services. Both groups share the name
     * "widget group" and the displayName WIDGET_GROUP, so only their ids tell them apart.
     */
    private fun getActualsWidgetGroup(): WidgetInfo {
        return  WidgetInfo(
            name = "widget group",
            id = 23,
            displayName = "WIDGET_GROUP",
            layout = "FLEXIBLE",
            subTabs = listOf(
                TabInfo(
                    name = "serviceOrderItems",
                    id = 24,
                    displayName = "Items",
                    widgets = listOf(
                        WidgetInfo(
                            name = "actualItem widget",
                            id = 25,
                            displayName = "ACTUAL_ITEMS_LIST",
                            layout = "FLEXIBLE"
                        )
                    )
                ),
                TabInfo(
                    name = "serviceOrderTools",
                    id = 26,
                    displayName = "Tools",
                    widgets = listOf(
                        WidgetInfo(
                            name = "actualTool widget",
                            id = 27,
                            displayName = "ACTUAL_TOOLS_LIST",
                            layout = "FLEXIBLE"
                        )
                    )
                ),
                TabInfo(
                    name = "serviceOrderServices",
                    id = 28,
                    displayName = "Services",
                    widgets = listOf(
                        WidgetInfo(
                            name = "actualService widget",
                            id = 29,
                            displayName = "ACTUAL_SERVICES_LIST",
                            layout = "FLEXIBLE"
                        )
                    )
                )
            )
        )
    }
}
