/*
 * Binds a service task row: the title is the code, then the status text, then a description line
 * that shows only when there is a description.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.timeSheet.summary.serviceTask.list

import android.view.View
import android.widget.TextView
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.fc_base.fcList.widget.data.FcBaseListItem
import com.cyvalix.mobile.fc_base.fcList.widget.ui.viewholders.FcBaseListVH

class TSServiceTaskListVH(view: View) : FcBaseListVH(view) {
    private val titleTv: TextView = view.requireViewById(R.id.service_task_title)
    private val statusTv: TextView = view.requireViewById(R.id.status_tv)
    private val descriptionTv: TextView = view.requireViewById(R.id.description_tv)

    override fun bind(item: FcBaseListItem) {
        val task = item as TSServiceTaskItem
        titleTv.text = task.code
        statusTv.text = task.displayStatus
        descriptionTv.text = task.description
        // Visibility is set both ways on every bind, so a recycled holder that hid an empty
        // description shows the next row's text again.
        descriptionTv.visibility = if (task.description.isEmpty()) View.GONE else View.VISIBLE
    }
}
