/*
 * Inflates one layout and keeps the last range it displayed. initialize makes a tap open the sheet
 * with the current operator. It also listens on the activity's fragment manager for the sheet's
 * SELECTED_RANGE result; a result relabels the view and passes the range to
 * DashboardVM.applyTimelineFilter. executeAction lets the dashboard page show, hide or relabel the
 * timeline.
 */
package com.cyvalix.mobile.fc_dashboard.timelineFilter

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_base.fcWidget.BaseWidgetData
import com.cyvalix.mobile.fc_base.fcWidget.FcWidget
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActionHandler
import com.cyvalix.mobile.fc_base.fcWidget.listener.CacheDataHandler
import com.cyvalix.mobile.fc_base.fcWidget.model.WidgetModifier
import com.cyvalix.mobile.fc_dashboard.R
import com.cyvalix.mobile.fc_dashboard.data.DashboardVM
import com.cyvalix.mobile.fc_dashboard.timelineFilter.base.model.SelectedRange

/**
 * The dashboard's timeline, its TIME_LINE_WIDGET sibling: shown while the dashboard enables its
 * timeline filter, it names the range in force. A tap opens TimelineFilterSheet; the range picked
 * there re-filters every chart of the dashboard.
 */
class DashboardTimeLineWidget<T : BaseWidgetData>(
    private val contextFA: FragmentActivity,
    intent: Intent,
    observer: BaseLifecycleObserver,
    actionHandler: ActionHandler? = null,
    cacheDataHandler: CacheDataHandler? = null,
) : FcWidget<T>(contextFA, intent, observer, actionHandler, cacheDataHandler) {

    private val view = contextFA.layoutInflater.inflate(R.layout.layout_dashboard_time_line_view, null)
    private val periodTv = view.findViewById<TextView>(R.id.current_time_period)!!
    /**
     * Null until a range arrives from executeAction or from the sheet. Until then the sheet is
     * opened with -1.
     */
    private var selectedRange: SelectedRange? = null

    override fun getView(): View = view

    @Composable
    override fun getComposeView(): ComposeView = ComposeView(contextFA).apply {
        // AndroidView reuses this one view, so it is detached from any earlier parent first; a
        // view can have only one parent.
        AndroidView({ view.apply { (parent as? ViewGroup)?.removeView(this) } })
    }

    override fun initialize(widgetModifier: WidgetModifier) {
        super.initialize(widgetModifier)
        view.setOnClickListener {
            TimelineFilterSheet.newInstance(selectedRange?.operator ?: -1)
                .show(contextFA.supportFragmentManager, TimelineFilterSheet::class.java.simpleName)
        }
        // The listener is tied to the activity's lifecycle, so a result is delivered only while
        // the activity is at least STARTED. Registering again under the same key replaces the
        // earlier listener.
        contextFA.supportFragmentManager.setFragmentResultListener(TimelineUtil.SELECTED_RANGE, contextFA) { _, result ->
            result.getParcelable<SelectedRange>(TimelineUtil.SELECTED_RANGE)?.let { range ->
                show(range)
                // Uses the same activity-scoped DashboardVM as the dashboard screen, so the range
                // goes out to every widget it shows.
                ViewModelProvider(contextFA, DashboardVM.BaseVMFactory())[DashboardVM::class.java].applyTimelineFilter(range)
            }
        }
    }

    /** IS_TIME_LINE_ENABLE shows or hides the timeline; SELECTED_RANGE, when sent, is the range in force. */
    override fun executeAction(params: Bundle) {
        // A missing flag reads as false, so the timeline hides when the flag is not sent.
        view.visibility = if (params.getBoolean("IS_TIME_LINE_ENABLE")) View.VISIBLE else View.GONE
        // Without a range in the params, the label and the kept range stay as they were.
        params.getParcelable<SelectedRange>(TimelineUtil.SELECTED_RANGE)?.let { show(it) }
    }

    private fun show(range: SelectedRange) {
        selectedRange = range
        // Empty parts are dropped and duplicates collapse. A name "A" with displayName "B" shows
        // "A · B", while equal parts show once.
        periodTv.text = listOf(range.name, range.displayName).filter { it.isNotEmpty() }.distinct().joinToString(" · ")
    }

    /**
     * There is nothing to reload here. The label changes only through executeAction or a picked
     * range.
     */
    override fun refresh() {}
}
