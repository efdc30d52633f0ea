/*
 * Builds the dashboard widget's reactions to view model events and to FAB clicks. A loaded
 * dashboard becomes the current section and sets up the tabs and the timeline. A loaded tab is
 * added to the page builder under its tab id. A failure hides the progress bar and asks the host
 * to show its message, and executed filters go to the sibling widgets of the current widget types.
 */
package com.cyvalix.mobile.fc_dashboard.dashboard

import android.os.Bundle
import com.cyvalix.mobile.fc_base.fcWidget.BaseWidgetData
import com.cyvalix.mobile.fc_base.fcWidget.model.FloatingActionButtonData
import com.cyvalix.mobile.fc_dashboard.data.DashboardVM.DashboardEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

/** What the dashboard widget does with each dashboard event while its activity is started. */
internal fun <T : BaseWidgetData> attachObserverBlock(widget: DashboardWidget<T>): suspend CoroutineScope.() -> Unit = {
    widget.getViewModel().events.collect { event ->
        when (event) {
            is DashboardEvent.Loaded -> {
                widget.setCurrentSectionAndWidgetList(listOf(event.dashboard))
                widget.initializeTabWidget(event.dashboard)
                widget.showTimelineWidget(event.dashboard)
            }
            is DashboardEvent.TabLoaded -> {
                widget.setCurrentSectionAndWidgetList(listOf(event.dashboard))
                widget.addPageBuilder(DashboardToPageBuilderData.getPageBuilderModel(listOf(event.dashboard)), event.tabId)
            }
            is DashboardEvent.Failed -> {
                widget.showParentProgressbar(false)
                widget.executeParentAction("SHOW_ERROR_MESSAGE", Bundle().apply { putString("SHOW_ERROR_MESSAGE", event.message) })
            }
            is DashboardEvent.FiltersExecuted -> {
                val types = widget.getViewModel().currentWidgetTypes()
                // The filters are copied into an ArrayList so the bundle can hold them as a
                // Serializable; the same key names both the event and the extra.
                widget.executeSiblingAction("EXECUTE_FILTER", types, Bundle().apply { putSerializable("EXECUTE_FILTER", ArrayList(event.filters)) })
            }
        }
    }
}

/** A group's FAB (its id and name) opens that group's first page. */
internal fun <T : BaseWidgetData> onFabClickCollector(widget: DashboardWidget<T>) = FlowCollector<FloatingActionButtonData> { data ->
    widget.getViewModel().groupPage(data.localWidgetId.toLong())?.let { page ->
        widget.pageBuilderWidget?.redirectToWidgetByIndex(page, widget.dashboardId)
    }
}
