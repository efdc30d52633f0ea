/*
 * Loads a record's activity through DataSourceRemote.getActivityData and shows each entry as one
 * text row in a RecyclerView inside an inflated card. initialize picks the module and record, then
 * calls refresh. refresh fetches in the activity's lifecycleScope, rebuilds the shared rows list
 * and tells the inner Adapter to redraw; Adapter reads rows directly. The same inflated view backs
 * both getView and getComposeView, so only one host can hold it at a time.
 */
package com.cyvalix.mobile.cyvalixPortal.pagebuilder.widgets

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyvalix.mobile.cyvalixCore.v2ViewList.DataSourceRemote
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.util.CyvalixListUtil
import com.cyvalix.mobile.facilioutil.utilities.get
import com.cyvalix.mobile.facilioutil.utilities.getLong
import com.cyvalix.mobile.facilioutil.utilities.getString
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_base.fcWidget.FcWidget
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActionHandler
import com.cyvalix.mobile.fc_base.fcWidget.listener.CacheDataHandler
import com.cyvalix.mobile.fc_base.fcWidget.model.WidgetModifier
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import kotlinx.coroutines.launch

/**
 * A record's history (the page's ACTIVITY widget), newest first: what happened, who did it and
 * when. The record is the intent's NAVIGATOR (or the modifier's navigateName/navigateId).
 */
class ActivityWidget(
    private val contextFA: FragmentActivity,
    private val intent: Intent,
    observer: BaseLifecycleObserver,
    actionHandler: ActionHandler?,
    cacheDataHandler: CacheDataHandler?,
) : FcWidget<Navigator>(contextFA, intent, observer, actionHandler, cacheDataHandler) {

    /**
     * Inflated with no parent, so the layout's root layout params are not applied until a host
     * adds the view.
     */
    private val view = contextFA.layoutInflater.inflate(R.layout.layout_activities_card, null)
    /**
     * Display strings, one per row. Only refresh writes them and Adapter reads them, both on the
     * main thread that lifecycleScope uses.
     */
    private val rows = mutableListOf<String>()
    private var moduleName = ""
    /**
     * Stays -1 until initialize finds a record id, and stays -1 when neither source has one.
     */
    private var recordId = -1L

    init {
        // The `!!` makes a missing RecyclerView in the layout fail here at construction, not later
        // in refresh.
        view.findViewById<RecyclerView>(R.id.activityLogRecyclerView)!!.also {
            it.layoutManager = LinearLayoutManager(contextFA)
            it.adapter = Adapter()
        }
    }

    override fun getView(): View = view

    @Composable
    override fun getComposeView(): ComposeView = ComposeView(contextFA).apply {
        // A view can have only one parent, so it is detached from wherever getView placed it
        // before Compose hosts it.
        AndroidView({ view.apply { (parent as? ViewGroup)?.removeView(this) } })
    }

    override fun initialize(widgetModifier: WidgetModifier) {
        super.initialize(widgetModifier)
        val navigator = intent.getParcelableExtra<Navigator>("NAVIGATOR")
        // navigateName from the modifier wins over the NAVIGATOR extra; with neither, the name is
        // empty.
        moduleName = widgetModifier.navigateName ?: navigator?.moduleName.orEmpty()
        recordId = widgetModifier.navigateId ?: navigator?.id ?: -1
        // Runs after moduleName and recordId are set, because refresh queries with whatever they
        // hold at that moment.
        refresh()
    }

    /** A failed load shows as no activity, as getActivityData gives an empty list then. */
    override fun refresh() {
        contextFA.lifecycleScope.launch {
            val activity = DataSourceRemote.getActivityData(moduleName, recordId)
            // Cleared only after the fetch returns, so the old rows stay on screen while loading.
            rows.clear()
            // Entries that are not JSON objects are skipped.
            activity.filter { it.isJsonObject }.mapTo(rows) {
                val by = listOf(it["doneBy"].getString("name"), CyvalixListUtil.dateDiffFormatter(it.getLong("ttime"), ""))
                // For example, message "Status changed" with an empty doneBy name gives "Status
                // changed", a newline, then the formatted time alone; when both parts are
                // non-empty they are joined by " · ".
                it.getString("message") + "\n" + by.filter { part -> part.isNotEmpty() }.joinToString(" · ")
            }
            // An empty result still yields one row holding the activity_history string, so after a
            // refresh the list is never blank.
            if (rows.isEmpty()) rows.add(contextFA.getString(R.string.activity_history))
            // The whole list was replaced, so every row is redrawn rather than tracking single
            // changes.
            view.findViewById<RecyclerView>(R.id.activityLogRecyclerView)!!.adapter!!.notifyDataSetChanged()
        }
    }

    private inner class Adapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.layout_activity_log_item, parent, false)
        ) {}

        override fun getItemCount() = rows.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Each row is one TextView showing the message and, on its second line, who and when.
            holder.itemView.findViewById<TextView>(R.id.activityLogItem)!!.text = rows[position]
        }
    }
}
