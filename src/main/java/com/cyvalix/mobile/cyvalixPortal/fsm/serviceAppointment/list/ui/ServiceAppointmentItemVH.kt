/*
 * Binds one service appointment row. The view holder finds its views once, then on each bind
 * copies the item's texts into them, colours the status from statusType, and shows the SLA label
 * only when the appointment is breached.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.serviceAppointment.list.ui

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.fsm.serviceAppointment.list.model.ServiceAppointmentItem
import com.cyvalix.mobile.fc_base.fcList.widget.data.FcBaseListItem
import com.cyvalix.mobile.fc_base.fcList.widget.ui.viewholders.FcBaseListVH

/** A service appointment row: code, priority, status, name, site, scheduled start, duration, SLA flag. */
class ServiceAppointmentItemVH(view: View) : FcBaseListVH(view) {
    /**
     * requireViewById throws when the row layout lacks any of these ids.
     */
    private val codeTv: TextView = view.requireViewById(R.id.code_tv)
    private val priorityTv: TextView = view.requireViewById(R.id.priority_tv)
    private val statusTv: TextView = view.requireViewById(R.id.status_tv)
    private val subjectTv: TextView = view.requireViewById(R.id.subject_tv)
    private val siteTv: TextView = view.requireViewById(R.id.site_tv)
    private val scheduledTv: TextView = view.requireViewById(R.id.scheduled_time_tv)
    private val durationTv: TextView = view.requireViewById(R.id.duration_tv)
    private val slaTv: TextView = view.requireViewById(R.id.sla_tv)

    override fun bind(item: FcBaseListItem) {
        // The adapter must bind only ServiceAppointmentItem here, or the cast throws.
        val sa = item as ServiceAppointmentItem
        codeTv.text = sa.code
        priorityTv.text = sa.priority
        statusTv.text = sa.displayStatus
        // statusType must be a colour string that Color.parseColor accepts, such as "#RRGGBB".
        // When parsing fails, the failure is swallowed and the text keeps its current colour,
        // which on a recycled holder is the previous row's.
        runCatching { Color.parseColor(sa.statusType) }.getOrNull()?.let { statusTv.setTextColor(it) }
        subjectTv.text = sa.subject
        siteTv.text = sa.site
        scheduledTv.text = sa.scheduledTime
        durationTv.text = sa.estimatedDuration
        // Set on every bind, so a recycled holder never keeps a stale SLA label.
        slaTv.visibility = if (sa.slaBreached) View.VISIBLE else View.GONE
    }
}
