/*
 * Shows a task's remarks in a text field and, while this widget's status is not closed, lets them
 * be edited and saved through taskVM.updateTaskData. A collector on taskVM.updateTask copies the
 * server's saved remarks back into the task and redraws. Editability follows the status field,
 * which the host changes with setStatus, not the task's own status. Every path ends in refresh,
 * which rebuilds the view from the task.
 */
package com.cyvalix.mobile.cyvalixPortal.summary.workorder.widget

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixPortal.AppConstants
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActionHandler
import com.cyvalix.mobile.fc_base.fcWidget.listener.CacheDataHandler
import com.cyvalix.mobile.fc_base.fcWidget.model.WidgetModifier
import com.cyvalix.mobile.fc_workorder_android.data.model.Tasks
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/** The task's remarks: shown, and while the task is open edited and saved with the task's input. */
class TaskRemarksWidget(
    contextFA: FragmentActivity,
    intent: Intent,
    observer: BaseLifecycleObserver,
    actionHandler: ActionHandler?,
    cacheDataHandler: CacheDataHandler?,
    private val task: Tasks?,
) : BaseTaskWidget(contextFA, intent, observer, actionHandler, cacheDataHandler, R.layout.layout_task_remarks) {

    private val remarks: EditText = root.findViewById(R.id.task_enter_remarks_et)!!
    private val save: Button = root.findViewById(R.id.task_add_remarks)!!
    /**
     * Starts as OPEN when there is no task or the task has no status, so the field stays editable
     * until setStatus says otherwise.
     */
    private var status = task?.statusNew ?: AppConstants.TaskTypes.OPEN.type

    override fun initialize(widgetModifier: WidgetModifier) {
        super.initialize(widgetModifier)
        title(R.string.task_remarks)
        save.setOnClickListener {
            val task = task ?: return@setOnClickListener
            // Sends one taskContextList entry that keeps the task's current input value, so saving
            // remarks does not clear that input.
            val context = JSONObject().put("id", task.id).put("inputValue", task.inputValue).put("remarks", remarks.text.toString())
            taskVM.updateTaskData(JSONObject().put("taskContextList", JSONArray().put(context)))
        }
        contextFA.lifecycleScope.launch {
            // Only a successful update whose body holds this task's id is applied; errors and
            // results for other tasks are ignored.
            taskVM.updateTask.collect { update ->
                val saved = (update.response as? ResponseWrapper.Success)?.body?.firstOrNull { it.id == task?.id } ?: return@collect
                task?.remarks = saved.remarks
                refresh()
            }
        }
        refresh()
    }

    fun setStatus(type: Int) {
        status = type
        refresh()
    }

    override fun refresh() {
        // Overwrites the field with the stored remarks, so text typed but not yet saved is lost on
        // any refresh, including one from setStatus.
        remarks.setText(task?.remarks.orEmpty())
        val editable = !isClosed(status)
        remarks.isEnabled = editable
        save.visibility = if (editable) View.VISIBLE else View.GONE
    }
}
