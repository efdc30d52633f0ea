/*
 * Binds one time sheet row. The holder looks up its views once, bind copies a TSItem's texts into
 * them, and the record's buttons are drawn with the shared showSystemButtons, with taps passed on
 * to the listener.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.timeSheet.list

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.fsm.trip.list.showSystemButtons
import com.cyvalix.mobile.fc_base.fcList.widget.data.FcBaseListItem
import com.cyvalix.mobile.fc_base.fcList.widget.ui.viewholders.FcBaseListVH
import com.cyvalix.mobile.fc_module_list.helper.SystemActionListener

class TSListVH(view: View, private val listener: SystemActionListener<TSItem>?) : FcBaseListVH(view) {
    private val titleTv: TextView = view.requireViewById(R.id.timesheet_title)
    private val statusTv: TextView = view.requireViewById(R.id.status_tv)
    private val appointmentTv: TextView = view.requireViewById(R.id.time_sheet_sa)
    /**
     * The view with id time_sheet_task is filled with the field agent's name.
     */
    private val taskTv: TextView = view.requireViewById(R.id.time_sheet_task)
    private val startTv: TextView = view.requireViewById(R.id.start_time_tv)
    private val endTv: TextView = view.requireViewById(R.id.end_time_tv)
    private val buttons: LinearLayout = view.requireViewById(R.id.system_button_layout)

    override fun bind(item: FcBaseListItem) {
        val ts = item as TSItem
        titleTv.text = ts.title
        statusTv.text = ts.displayStatus
        appointmentTv.text = ts.serviceAppointment
        taskTv.text = ts.fieldAgent
        startTv.text = ts.startTime
        endTv.text = ts.endTime
        // The button row is rebuilt on every bind, so a recycled holder never keeps the previous
        // record's buttons. With a null listener, taps do nothing.
        buttons.showSystemButtons(ts.systemButtons) { listener?.onSystemAction(ts, it) }
    }
}
