package com.cyvalix.mobile.fc_dashboard.data

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.cyvalix.mobile.cyvalixCore.model.DashboardFolder
import com.cyvalix.mobile.cyvalixCore.v2ViewList.DataSourceRemote
import com.cyvalix.mobile.fc_dashboard.chart.DashboardWebViewListener
import com.cyvalix.mobile.fc_dashboard.timelineFilter.base.model.SelectedRange
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import org.json.JSONObject

/** Dashboard state shared by the dashboard widgets of one activity. */
class DashboardVM : ViewModel() {

    sealed class DashboardEvent {
        data class Loaded(val dashboard: Dashboard) : DashboardEvent()
        data class TabLoaded(val dashboard: Dashboard, val tabId: Long) : DashboardEvent()
        data class Failed(val message: String) : DashboardEvent()
        data class FiltersExecuted(val filters: List<ExecuteFilter>) : DashboardEvent()
    }

    class BaseVMFactory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = DashboardVM() as T
    }

    var selectedDashboard: Dashboard? = null

    /** The dashboard (or tab) last loaded, whose groups the page shows. */
    var shownDashboard: Dashboard? = null
        private set

    private val _folders = MutableStateFlow<List<DashboardFolder>?>(null)
    val folders: StateFlow<List<DashboardFolder>?> = _folders

    /** Each event reaches the page once, kept until its collector starts (an answer may come first). */
    private val _events = Channel<DashboardEvent>(Channel.BUFFERED)
    val events: Flow<DashboardEvent> = _events.receiveAsFlow()

    private val _backButtonVisible = MutableStateFlow(false)
    val backButtonVisible: StateFlow<Boolean> = _backButtonVisible

    private var dashboardWebViewListener: DashboardWebViewListener? = null
    private var currentWidgets = mapOf<FilterCallInfo, Boolean>()
    private val executeResponse = mutableMapOf<FilterCallInfo, List<ExecuteFilter>>()
    private val keptBySource = mutableMapOf<Any, List<ExecuteFilter>>()

    /** Loads the dashboard folders; the first dashboard becomes the selected one when none is. */
    fun loadFolders() {
        viewModelScope.launch {
            val folders = DataSourceRemote.getDashboardFolders()
            if (selectedDashboard == null) {
                selectedDashboard = folders.flatMap { it.dashboards.orEmpty() }.firstOrNull()
                    ?.let { Dashboard(it.id, it.linkName, it.dashboardName) }
            }
            _folders.value = folders
        }
    }

    fun getDashboard(linkName: String?) {
        viewModelScope.launch {
            if (linkName.isNullOrEmpty()) {
                _events.send(DashboardEvent.Failed("No dashboard to show"))
                return@launch
            }
            val (dashboard, message) = DashboardRepository.getDashboard(linkName)
            if (dashboard != null) shownDashboard = dashboard
            _events.send(
                if (dashboard != null) DashboardEvent.Loaded(dashboard)
                else DashboardEvent.Failed(message ?: "Unable to load the dashboard")
            )
        }
    }

    fun getDashboardTab(tabId: Long) {
        viewModelScope.launch {
            val (tab, message) = DashboardRepository.getDashboardTab(tabId)
            if (tab != null) shownDashboard = tab
            _events.send(
                if (tab != null) DashboardEvent.TabLoaded(tab, tabId)
                else DashboardEvent.Failed(message ?: "Unable to load the dashboard")
            )
        }
    }

    /** The widgets now shown (value: whether filters arrived for it); earlier filter results are dropped. */
    fun setCurrentDashboardWidgetList(widgets: Map<FilterCallInfo, Boolean>) {
        currentWidgets = widgets.toMap()
        executeResponse.clear()
        keptBySource.clear()
    }

    fun currentWidgetTypes(): List<String> = currentWidgets.keys.mapNotNull { it.type }.distinct()

    /** The page a group starts at: one page for each earlier group's header and widgets. */
    fun groupPage(groupId: Long): Int? {
        var page = 0
        shownDashboard?.group?.forEach { group ->
            if (group.id == groupId) return page
            page += (group.widgets?.size ?: 0) + 1
        }
        return null
    }

    /** Runs a user filter's default values on the server and keeps what it gives each shown widget. */
    fun getUserFilterPayload(filterId: Long, payload: JSONObject) {
        viewModelScope.launch {
            val (filters, message) = DashboardRepository.executeUserFilter(filterId, payload)
            if (filters == null) {
                message?.let { _events.send(DashboardEvent.Failed(it)) }
                return@launch
            }
            replaceExecuteResponse(filterId, filters)
            _events.send(DashboardEvent.FiltersExecuted(filters))
        }
    }

    /**
     * A timeline range the user picked: every shown widget gets it as its TIMELINE_FILTER
     * ({operatorId, dateValue "start,end", startTime, endTime}) beside the filters it already has,
     * and all of them go out again.
     */
    fun applyTimelineFilter(range: SelectedRange) {
        val timeline = JSONObject().put("operatorId", range.operator).put("dateValue", range.operatorValue)
            .put("startTime", range.startTime).put("endTime", range.endTime).toString()
        replaceExecuteResponse(TIMELINE_SOURCE, currentWidgets.keys.map { ExecuteFilter(it.id, ActionMeta(timelineFilter = timeline)) })
        _events.trySend(DashboardEvent.FiltersExecuted(currentWidgets.keys.flatMap { executeResponse[it].orEmpty() }))
    }

    /** Keeps what one source (the timeline or one user filter) gives, in place of what it gave before. */
    private fun replaceExecuteResponse(source: Any, filters: List<ExecuteFilter>) {
        val old = keptBySource.put(source, filters).orEmpty().toSet()
        executeResponse.entries.forEach { it.setValue(it.value - old) }
        keepExecuteResponse(filters)
    }

    private companion object {
        const val TIMELINE_SOURCE = "timeline"
    }

    internal fun keepExecuteResponse(filters: List<ExecuteFilter>) {
        val updated = currentWidgets.toMutableMap()
        currentWidgets.keys.forEach { info ->
            val forWidget = filters.filter { it.widget_id == info.id }
            if (forWidget.isNotEmpty()) {
                executeResponse[info] = executeResponse[info].orEmpty() + forWidget
                updated[info] = true
            }
        }
        currentWidgets = updated
    }

    fun getExecuteResponse(info: FilterCallInfo): List<ExecuteFilter>? = executeResponse[info]

    fun setDashboardWebViewListener(listener: DashboardWebViewListener?) {
        dashboardWebViewListener = listener
    }

    fun getDashboardWebViewListener(): DashboardWebViewListener? = dashboardWebViewListener

    fun setBackButtonVisibility(visible: Boolean) {
        _backButtonVisible.value = visible
    }
}
