/*
 * Builds the task screen's input card and sends the user's answer. Initialize collects this
 * widget's WOTaskVM update flow, wires the save button and calls refresh, which shows the text
 * field, the save button or the radio options according to input type. Saving from the button, or
 * tapping an option, writes the value into the Tasks object and posts it with validation. The next
 * update from the flow opens the error screen, asks the parent to refresh, or shows a toast.
 */
package com.cyvalix.mobile.cyvalixPortal.summary.workorder.widget

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.activities.TaskAlertActivity
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActionHandler
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActivityResultListener
import com.cyvalix.mobile.fc_base.fcWidget.listener.CacheDataHandler
import com.cyvalix.mobile.fc_base.fcWidget.model.WidgetModifier
import com.cyvalix.mobile.fc_workorder_android.data.model.Tasks
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/**
 * The task's input, by its input type: none (1), a reading (2), text (3), a number (4), one of its
 * options (5) or yes/no (6). Saving sends the input for the server to check; reading errors open
 * TaskAlertActivity, and an accepted input refreshes the screen. Closed tasks, and users without
 * the update permission, see the input read-only.
 */
class TaskInputsWidget(
    contextFA: FragmentActivity,
    intent: Intent,
    observer: BaseLifecycleObserver,
    actionHandler: ActionHandler?,
    cacheDataHandler: CacheDataHandler?,
    private val task: Tasks?,
    private val woCreatedTime: Long,
    private val isUpdatePermissionEnabled: Boolean,
) : BaseTaskWidget(contextFA, intent, observer, actionHandler, cacheDataHandler, R.layout.layout_task_input), ActivityResultListener {

    private val value: EditText = root.findViewById(R.id.task_et_input)!!
    private val choices: RadioGroup = root.findViewById(R.id.task_input_choices)!!
    private val save: Button = root.findViewById(R.id.task_input_save)!!

    override fun initialize(widgetModifier: WidgetModifier) {
        super.initialize(widgetModifier)
        title(R.string.task_input)
        contextFA.lifecycleScope.launch {
            // Collected in the activity's lifecycle scope, so collection lasts until the activity
            // is destroyed, not just while the card is shown.
            taskVM.updateTask.collect { update ->
                val current = task ?: return@collect
                val errors = update.taskErrors.filter { it.taskId == current.id }
                when {
                    // This task's errors take priority over the response: a Success that carries
                    // reading errors for it opens the alert screen instead of refreshing.
                    errors.isNotEmpty() -> showErrors(current, errors, update.hasMeterError)
                    update.response is ResponseWrapper.Success -> actionHandler?.executeParentAction("refresh", Bundle())
                    update.response is ResponseWrapper.Error ->
                        Toast.makeText(contextFA, (update.response as ResponseWrapper.Error).error.message, Toast.LENGTH_SHORT).show()
                    else -> {}
                }
            }
        }
        save.setOnClickListener { send(value.text.toString()) }
        refresh()
    }

    override fun refresh() {
        val task = task ?: return
        // A task with no input type is treated as type 1.
        val type = task.inputType ?: 1
        val editable = isUpdatePermissionEnabled && !isClosed(task.statusNew)
        root.findViewById<View>(R.id.task_no_input)!!.visibility = if (type == 1) View.VISIBLE else View.GONE
        value.visibility = if (type in 2..4) View.VISIBLE else View.GONE
        // The save button appears only for inputs of types 2 to 4 that can be edited; option types
        // save as soon as they are tapped.
        save.visibility = if (type in 2..4 && editable) View.VISIBLE else View.GONE
        // Only text (type 3) gets a text keyboard; readings and numbers accept signed decimals.
        value.inputType = if (type == 3) InputType.TYPE_CLASS_TEXT
        else InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED
        value.setText(task.inputValue)
        value.isEnabled = editable
        choices.removeAllViews()
        val options = when (type) {
            5 -> task.options.orEmpty()
            // Yes/no uses the task's own labels and falls back to Yes and No.
            6 -> listOf(task.trueValue ?: "Yes", task.falseValue ?: "No")
            else -> emptyList()
        }
        options.forEach { option ->
            choices.addView(RadioButton(contextFA).apply {
                text = option
                // The option equal to the saved value starts checked; a value that matches no
                // option leaves every option unchecked.
                isChecked = option == task.inputValue
                isEnabled = editable
                setOnClickListener { send(option) }
            })
        }
    }

    private fun send(input: String) {
        val task = task ?: return
        // The task object is changed before the request is sent, so it keeps the new value even if
        // the server rejects it.
        task.inputValue = input
        // The input time is never earlier than the work order's creation time; if the device clock
        // is behind it, woCreatedTime itself is sent.
        task.inputTime = System.currentTimeMillis().coerceAtLeast(woCreatedTime)
        val context = JSONObject().put("id", task.id).put("inputValue", input).put("inputTime", task.inputTime)
            .put("remarks", task.remarks ?: "")
            .put("readingFieldId", task.readingField?.id)
            .put("readingFieldUnit", task.readingFieldUnit)
        // Passing false asks the server to validate the input, so reading errors come back in
        // taskErrors.
        taskVM.updateTaskData(JSONObject().put("taskContextList", JSONArray().put(context)), false)
    }

    private fun showErrors(task: Tasks, errors: List<com.cyvalix.mobile.cyvalixCore.model.TaskError>, hasMeterError: Boolean) {
        val bundle = Bundle().apply {
            putBoolean(TaskAlertActivity.ARG_HAS_METER_ERROR, hasMeterError)
            putParcelable(TaskAlertActivity.ARG_TASK, task)
            putParcelableArrayList(TaskAlertActivity.ARG_TASK_ERRORS, ArrayList(errors))
        }
        val intent = Intent(contextFA, TaskAlertActivity::class.java).putExtra("bundle", bundle)
        observer.startActivity(intent, TaskAlertActivity.ARG_REQUEST_CODE, this)
    }

    override fun onActivityResult(data: Intent?, requestCode: Int, resultCode: Int) {
        // Only an OK result from the alert screen refreshes; a cancel leaves the card as it is.
        if (requestCode == TaskAlertActivity.ARG_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            actionHandler?.executeParentAction("refresh", Bundle())
        }
    }
}
