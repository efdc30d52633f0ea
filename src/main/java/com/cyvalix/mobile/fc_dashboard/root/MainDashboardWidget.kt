package com.cyvalix.mobile.fc_dashboard.root

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.cyvalix.mobile.cyvalixCore.model.DashboardFolder
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_base.fcWidget.BaseWidgetData
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActionHandler
import com.cyvalix.mobile.fc_base.fcWidget.listener.CacheDataHandler
import com.cyvalix.mobile.fc_base.fcWidget.model.WidgetModifier
import com.cyvalix.mobile.fc_dashboard.dashboard.DashboardWidget
import com.cyvalix.mobile.fc_dashboard.data.Dashboard
import com.cyvalix.mobile.fc_dashboard.data.DashboardVM
import com.cyvalix.mobile.fc_dashboard.timelineFilter.DashboardTimeLineWidget
import com.cyvalix.mobile.fc_dashboard.timelineFilter.quickAction.QuickAction
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The dashboards screen: the selected dashboard's name (tap to switch), its tabs, its timeline
 * (the dashboard page's TIME_LINE_WIDGET sibling) and the dashboard page. Events it does not handle go on to the host's ActionHandler.
 */
class MainDashboardWidget<T : BaseWidgetData>(
    private val contextFA: FragmentActivity,
    private val intent: Intent,
    private val observer: BaseLifecycleObserver,
    private val actionHandler: ActionHandler
) : ActionHandler, CacheDataHandler {

    private val titleTv = TextView(contextFA).apply { textSize = 18f }
    private val backTv = TextView(contextFA).apply { text = "‹"; textSize = 24f; visibility = View.GONE }
    private val tabRow = LinearLayout(contextFA)
    private val progressBar = ProgressBar(contextFA)
    private val messageTv = TextView(contextFA).apply { visibility = View.GONE }
    private val content = LinearLayout(contextFA).apply { orientation = LinearLayout.VERTICAL }
    private val timeLineWidget = DashboardTimeLineWidget<T>(contextFA, intent, observer, this, this)

    val view = LinearLayout(contextFA).apply {
        orientation = LinearLayout.VERTICAL
        val pad = (12 * resources.displayMetrics.density).toInt()
        addView(LinearLayout(contextFA).apply {
            setPadding(pad, pad, pad, pad)
            addView(backTv)
            addView(titleTv)
        })
        addView(HorizontalScrollView(contextFA).apply { addView(tabRow) })
        addView(timeLineWidget.getView())
        addView(progressBar)
        addView(messageTv)
        addView(content, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
    }

    private var dashboardWidget: DashboardWidget<T>? = null
    private var folders: List<DashboardFolder> = emptyList()
    private var observerJob: Job? = null

    private val viewModel: DashboardVM
        get() = ViewModelProvider(contextFA, DashboardVM.BaseVMFactory())[DashboardVM::class.java]

    fun initialize(widgetModifier: WidgetModifier) {
        timeLineWidget.initialize(widgetModifier)
        titleTv.setOnClickListener { chooseDashboard() }
        backTv.setOnClickListener { contextFA.onBackPressedDispatcher.onBackPressed() }
        observerJob = contextFA.lifecycleScope.launch {
            contextFA.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { viewModel.backButtonVisible.collect { backTv.visibility = if (it) View.VISIBLE else View.GONE } }
                viewModel.folders.collect { loaded -> loaded?.let { onFolders(it) } }
            }
        }
        viewModel.loadFolders()
    }

    private fun onFolders(loaded: List<DashboardFolder>) {
        folders = loaded
        val selected = viewModel.selectedDashboard
        if (selected == null) {
            progressBar.visibility = View.GONE
            messageTv.text = "No dashboards"
            messageTv.visibility = View.VISIBLE
            return
        }
        messageTv.visibility = View.GONE
        titleTv.text = selected.dashboardName ?: selected.linkName
        if (dashboardWidget == null) {
            dashboardWidget = DashboardWidget<T>(contextFA, intent, observer, this, this).also { widget ->
                widget.initialize(WidgetModifier())
                content.removeAllViews()
                content.addView(widget.getView())
                widget.refresh()
            }
        }
    }

    private fun chooseDashboard() {
        val dashboards = folders.flatMap { it.dashboards.orEmpty() }
        if (dashboards.isEmpty()) return
        AlertDialog.Builder(contextFA)
            .setItems(dashboards.map { it.dashboardName ?: it.linkName.orEmpty() }.toTypedArray()) { _, which ->
                val picked = dashboards[which]
                val dashboard = Dashboard(picked.id, picked.linkName, picked.dashboardName)
                viewModel.selectedDashboard = dashboard
                titleTv.text = picked.dashboardName ?: picked.linkName
                tabRow.removeAllViews()
                dashboardWidget?.executeParentAction("DASHBOARD_SWITCH", Bundle().apply { putParcelable("DASHBOARD_SWITCH", dashboard) })
            }
            .show()
    }

    /** Tabs of a tabbed dashboard: the first opens at once, each opens on a tap. */
    private fun showTabs(tabs: List<QuickAction>) {
        tabRow.removeAllViews()
        val pad = (12 * contextFA.resources.displayMetrics.density).toInt()
        tabs.forEach { tab ->
            tabRow.addView(TextView(contextFA).apply {
                text = tab.name
                setPadding(pad, pad / 2, pad, pad / 2)
                setOnClickListener { selectTab(tab.id) }
            })
        }
        tabs.firstOrNull()?.let { selectTab(it.id) }
    }

    private fun selectTab(tabId: Long) {
        progressBar.visibility = View.VISIBLE
        viewModel.getDashboardTab(tabId)
    }

    override fun executeParentAction(event: String, params: Bundle) {
        when (event) {
            "SHOW_PROGRESS" -> progressBar.visibility = if (params.getBoolean("SHOW_PROGRESS")) View.VISIBLE else View.GONE
            "DASHBOARD_TAB" -> showTabs(params.getParcelableArrayList<QuickAction>("DASHBOARD_TAB").orEmpty())
            else -> actionHandler.executeParentAction(event, params)
        }
    }

    override fun executeSiblingAction(event: String, widgetList: List<String>, params: Bundle) {
        if ("TIME_LINE_WIDGET" in widgetList) timeLineWidget.executeAction(params)
        dashboardWidget?.executeSiblingAction(event, widgetList, params)
    }

    fun clearData() {
        observerJob?.cancel()
        dashboardWidget?.clearData()
        dashboardWidget = null
    }
}
