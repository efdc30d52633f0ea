/*
 * Binds a ServiceTaskItem into a row with code, title, status, optional remarks and the task's
 * buttons. Button presses and row taps go to two listeners, either of which may be null; a null
 * listener makes that tap do nothing.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.serviceTask.list.ui

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.fsm.serviceTask.list.model.ServiceTaskItem
import com.cyvalix.mobile.cyvalixPortal.fsm.trip.list.showSystemButtons
import com.cyvalix.mobile.fc_base.fcList.widget.data.FcBaseListItem
import com.cyvalix.mobile.fc_base.fcList.widget.ui.viewholders.FcBaseListVH
import com.cyvalix.mobile.fc_module_list.helper.SystemActionListener

class ServiceTaskItemVH(
    view: View,
    private val taskListener: ServiceTaskListener?,
    private val systemActionListener: SystemActionListener<ServiceTaskItem>?,
) : FcBaseListVH(view) {
    private val codeTv: TextView = view.requireViewById(R.id.sequencetv)
    private val titleTv: TextView = view.requireViewById(R.id.service_task_title)
    private val statusTv: TextView = view.requireViewById(R.id.status_tv)
    private val descriptionTv: TextView = view.requireViewById(R.id.description_tv)
    private val buttons: LinearLayout = view.requireViewById(R.id.system_button_layout)

    override fun bind(item: FcBaseListItem) {
        val task = item as ServiceTaskItem
        codeTv.text = task.taskCode
        titleTv.text = task.name
        statusTv.text = task.status
        descriptionTv.text = task.remarks
        // The remarks line is hidden when both remarks and description were empty at parse time,
        // so no blank gap is left.
        descriptionTv.visibility = if (task.remarks.isEmpty()) View.GONE else View.VISIBLE
        // The callback captures the task bound now, so a press reports this row's task along with
        // the value the button helper passes back.
        buttons.showSystemButtons(task.systemButtons) { systemActionListener?.onSystemAction(task, it) }
        // Set again on every bind, so a recycled row reports its current task rather than an
        // earlier one.
        itemView.setOnClickListener { taskListener?.onServiceTaskClicked(task) }
    }
}
