/*
 * Builds a fixed list of label and value rows for one task. The task is found through the id in
 * the intent's NAVIGATOR extra, looked up with taskVM.getTaskFromDb. The rows are rebuilt from
 * scratch on each refresh. There is no edit path here: the widget shows only what the stored task
 * holds when refresh runs.
 */
package com.cyvalix.mobile.cyvalixPortal.summary.workorder.widget

import android.content.Intent
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActionHandler
import com.cyvalix.mobile.fc_base.fcWidget.listener.CacheDataHandler
import com.cyvalix.mobile.fc_base.fcWidget.model.WidgetModifier
import com.cyvalix.mobile.fc_module_android.data.model.Navigator

/** The task's fields (description, asset or space, last reading, status), read from the task cache by the NAVIGATOR's id. */
class TaskSummaryFieldWidget(
    contextFA: FragmentActivity,
    private val intent: Intent,
    observer: BaseLifecycleObserver,
    actionHandler: ActionHandler?,
    cacheDataHandler: CacheDataHandler?,
) : BaseTaskWidget(contextFA, intent, observer, actionHandler, cacheDataHandler, R.layout.layout_task_fields) {

    /**
     * Uses a default WidgetModifier for callers that have none to pass.
     */
    fun initialize() = initialize(WidgetModifier())

    override fun initialize(widgetModifier: WidgetModifier) {
        super.initialize(widgetModifier)
        title(R.string.task_details)
        refresh()
    }

    override fun refresh() {
        // Returns before clearing when the extra or the stored task is missing, so any rows from
        // an earlier refresh stay on screen.
        val navigator = intent.getParcelableExtra<Navigator>("NAVIGATOR") ?: return
        val task = taskVM.getTaskFromDb(navigator.id) ?: return
        val fields = root.findViewById<LinearLayout>(R.id.task_details_layout)!!
        // Clearing first keeps repeated refreshes from stacking duplicate rows.
        fields.removeAllViews()
        listOf(
            R.string.task_description to task.description,
            R.string.space_asset to task.resource?.name,
            R.string.last_reading to task.lastReading,
            R.string.task_status to task.statusNewEnum,
        ).forEach { (key, value) ->
            val row = contextFA.layoutInflater.inflate(R.layout.summary_field_row, fields, false) as ViewGroup
            row.findViewById<TextView>(R.id.summaryFieldKey)!!.setText(key)
            // A null or empty value shows as "---", so every row has visible text.
            row.findViewById<TextView>(R.id.summaryFieldValue)!!.text = value?.ifEmpty { null } ?: "---"
            fields.addView(row)
        }
    }
}
