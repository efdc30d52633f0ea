/*
 * Turns one button into a close or reopen request for the task, sent through
 * taskVM.updateTaskStatus. The result comes back on taskVM.updateTask. There the server's status
 * for this task is copied into the task, the host is told through actionHandler, and the label is
 * redrawn. Errors from the server show as a toast. A click sends nothing when the task is missing
 * or when its required remarks are blank.
 */
package com.cyvalix.mobile.cyvalixPortal.summary.workorder.widget

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.Toast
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

/**
 * Closes an open task or reopens a closed one. A task that needs remarks is not closed without
 * them. The host hears TASK_CLOSED or TASK_OPENED when the server has changed the status.
 */
class TaskStatusButtonWidget(
    contextFA: FragmentActivity,
    intent: Intent,
    observer: BaseLifecycleObserver,
    actionHandler: ActionHandler?,
    cacheDataHandler: CacheDataHandler?,
    private val task: Tasks?,
) : BaseTaskWidget(contextFA, intent, observer, actionHandler, cacheDataHandler, R.layout.layout_task_status) {

    private val button: Button = root.findViewById(R.id.task_complete_button)!!

    override fun initialize(widgetModifier: WidgetModifier) {
        super.initialize(widgetModifier)
        // The click only sends a request; the task's status and label change later, when the
        // collector below sees the server's reply.
        button.setOnClickListener { changeStatus() }
        contextFA.lifecycleScope.launch {
            taskVM.updateTask.collect { update ->
                when (val response = update.response) {
                    is ResponseWrapper.Success -> {
                        val changed = response.body.firstOrNull { it.id == task?.id } ?: return@collect
                        // Comparing before copying means the host hears an event once per real
                        // change. If a task is open and the server returns it closed, setStatusNew
                        // stores the closed status and TASK_CLOSED fires. A second identical reply
                        // then only refreshes the label.
                        if (changed.statusNew != task?.statusNew) {
                            changed.statusNew?.let { task?.setStatusNew(it) }
                            val event = if (isClosed(changed.statusNew)) "TASK_CLOSED" else "TASK_OPENED"
                            actionHandler?.executeParentAction(event, Bundle())
                        }
                        refresh()
                    }
                    is ResponseWrapper.Error -> Toast.makeText(contextFA, response.error.message, Toast.LENGTH_SHORT).show()
                    else -> {}
                }
            }
        }
        refresh()
    }

    /**
     * Checks in this order: a closed task is reopened with no remarks check; an open task that
     * needs remarks must have non-blank task.remarks, and whitespace alone counts as missing;
     * otherwise it is closed.
     */
    private fun changeStatus() {
        val task = task ?: return
        if (isClosed(task.statusNew)) {
            taskVM.updateTaskStatus(task.id, AppConstants.TaskTypes.OPEN.type)
        } else if (task.remarksRequired && task.remarks.isNullOrBlank()) {
            Toast.makeText(contextFA, R.string.task_remarks_required, Toast.LENGTH_SHORT).show()
        } else {
            taskVM.updateTaskStatus(task.id, AppConstants.TaskTypes.CLOSED.type)
        }
    }

    override fun refresh() {
        // The label follows the task's stored status, so it flips only after the reply has been
        // applied by the collector.
        button.setText(if (isClosed(task?.statusNew)) R.string.reopen_task else R.string.close_task)
    }
}
