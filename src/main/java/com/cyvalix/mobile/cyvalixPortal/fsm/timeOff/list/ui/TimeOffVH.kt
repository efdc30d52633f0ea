/*
 * Binds one time-off row in a list. The holder looks up its four text views once, when it is
 * built, and bind fills them from a TimeOffItem.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.timeOff.list.ui

import android.view.View
import android.widget.TextView
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.fsm.timeOff.list.model.TimeOffItem
import com.cyvalix.mobile.fc_base.fcList.widget.data.FcBaseListItem
import com.cyvalix.mobile.fc_base.fcList.widget.ui.viewholders.FcBaseListVH

class TimeOffVH(view: View) : FcBaseListVH(view) {
    private val typeTv: TextView = view.requireViewById(R.id.time_off_type_tv)
    private val statusTv: TextView = view.requireViewById(R.id.status_tv)
    private val startTv: TextView = view.requireViewById(R.id.start_time_tv)
    private val endTv: TextView = view.requireViewById(R.id.end_time_tv)

    override fun bind(item: FcBaseListItem) {
        // The cast is unchecked, so any item that is not a TimeOffItem throws ClassCastException
        // here.
        val timeOff = item as TimeOffItem
        // Empty parts are dropped before joining, so type "Leave" with agent "" gives "Leave"
        // rather than "Leave · ", and a row with neither part shows nothing.
        typeTv.text = listOf(timeOff.timeOffType, timeOff.fieldAgent).filter { it.isNotEmpty() }.joinToString(" · ")
        statusTv.text = timeOff.status
        startTv.text = timeOff.startTime
        endTv.text = timeOff.endTime
    }
}
