/*
 * Shows a work request row: the holder finds its six text views once when it is built, and each
 * call to map writes the item's values into them.
 */
package com.cyvalix.mobile.cyvalixPortal.list.workRequestList

import android.view.View
import android.widget.TextView
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.list.baseList.BaseViewHolder
import com.cyvalix.mobile.cyvalixPortal.util.CyvalixListUtil

class WorkRequestViewHolder(view: View) : BaseViewHolder<WorkRequestItem>(view) {
    private val number: TextView = view.findViewById(R.id.work_request_id)!!
    private val status: TextView = view.findViewById(R.id.work_request_status)!!
    private val title: TextView = view.findViewById(R.id.work_request_title)!!
    private val description: TextView = view.findViewById(R.id.work_request_subject)!!
    private val time: TextView = view.findViewById(R.id.work_request_time)!!
    private val urgency: TextView = view.findViewById(R.id.work_request_urgency)!!

    override fun map(item: WorkRequestItem) {
        number.text = item.work_request_id
        status.text = item.work_request_status
        title.text = item.work_request_subject
        description.text = item.work_request_desc
        // An empty description is hidden so it leaves no gap; the other views are written even
        // when their text is empty.
        description.visibility = if (item.work_request_desc.isEmpty()) View.GONE else View.VISIBLE
        // The created time is formatted through dateDiffFormatter with an empty second argument.
        time.text = CyvalixListUtil.dateDiffFormatter(item.work_request_time, "")
        urgency.text = item.work_request_urgency
    }
}
