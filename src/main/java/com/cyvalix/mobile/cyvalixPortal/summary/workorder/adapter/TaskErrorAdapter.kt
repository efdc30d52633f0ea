/*
 * Shows one row per reading error of a task and reports every edit through Listener, without
 * changing the task itself. The error's mode chooses the layout. Mode 1 uses the meter-reset
 * layout and also wires its consumption box and reset checkbox; every other mode gets the plain
 * error row.
 */
package com.cyvalix.mobile.cyvalixPortal.summary.workorder.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.RecyclerView
import com.cyvalix.mobile.cyvalixCore.model.TaskError
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.fc_workorder_android.data.model.Tasks

/**
 * The reading errors of one task: each shows the server's message and the reading to correct; a
 * meter error (mode 1) also offers a meter reset with the consumption since the reset.
 */
class TaskErrorAdapter(
    private val taskErrors: List<TaskError>,
    private val task: Tasks,
    private val listener: Listener,
) : RecyclerView.Adapter<TaskErrorAdapter.ErrorVH>() {

    interface Listener {
        fun onMeterResetSelected(checked: Boolean)
        fun onReadingUnitChanged(unitId: Long)
        fun onReadingValueUpdate(readingValue: String?)
        fun onConsumptionValueUpdate(consumption: String?)
        fun hideKeyboard(textView: TextView)
    }

    class ErrorVH(view: View) : RecyclerView.ViewHolder(view)

    /**
     * mode serves as the view type, so rows of different modes never reuse each other's layout.
     */
    override fun getItemViewType(position: Int) = taskErrors[position].mode

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ErrorVH {
        val layout = if (viewType == 1) R.layout.task_meter_reset_item else R.layout.task_error_item
        return ErrorVH(LayoutInflater.from(parent.context).inflate(layout, parent, false))
    }

    override fun getItemCount() = taskErrors.size

    override fun onBindViewHolder(holder: ErrorVH, position: Int) {
        val error = taskErrors[position]
        val view = holder.itemView
        view.findViewById<TextView>(R.id.task_error_message)!!.text = error.message
        view.findViewById<EditText>(R.id.task_error_value)!!.apply {
            // Every row starts from the task's current input, so with two errors both boxes show
            // the same value and both report through onReadingValueUpdate.
            setText(task.inputValue)
            // The watcher is attached after setText, so filling the box on the first bind reports
            // no change.
            doAfterTextChanged { listener.onReadingValueUpdate(it?.toString()) }
            // Returning false leaves the editor action's default handling in place after the
            // keyboard is hidden.
            setOnEditorActionListener { textView, _, _ -> listener.hideKeyboard(textView); false }
        }
        // The consumption box and reset checkbox are looked up only for mode 1 rows.
        if (error.mode != 1) return
        val consumption = view.findViewById<EditText>(R.id.task_consumption_value)!!
        consumption.doAfterTextChanged { listener.onConsumptionValueUpdate(it?.toString()) }
        // The consumption box's visibility follows the checkbox only after it changes; before
        // that, the box keeps the visibility the layout gives it.
        view.findViewById<CheckBox>(R.id.task_meter_reset)!!.setOnCheckedChangeListener { _, checked ->
            consumption.visibility = if (checked) View.VISIBLE else View.GONE
            listener.onMeterResetSelected(checked)
        }
    }
}
