/*
 * Binds a ServiceOrder list item to a row whose text views are looked up once when the holder is
 * created; requireViewById throws if the layout lacks any of these ids.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.serviceOrder.list.viewHolder

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.fsm.serviceOrder.list.model.ServiceOrder
import com.cyvalix.mobile.fc_base.fcList.widget.data.FcBaseListItem
import com.cyvalix.mobile.fc_base.fcList.widget.ui.viewholders.FcBaseListVH

/** A service order row: "#id", priority, status (in its colour), name, site, preferred start, SLA flag. */
class ServiceOrderVH(view: View) : FcBaseListVH(view) {
    private val idTv: TextView = view.requireViewById(R.id.id_tv)
    private val priorityTv: TextView = view.requireViewById(R.id.priority_tv)
    private val statusTv: TextView = view.requireViewById(R.id.status_tv)
    private val subjectTv: TextView = view.requireViewById(R.id.subject_tv)
    private val siteTv: TextView = view.requireViewById(R.id.site_tv)
    private val startTimeTv: TextView = view.requireViewById(R.id.start_time_tv)
    private val slaTv: TextView = view.requireViewById(R.id.sla_tv)

    override fun bind(item: FcBaseListItem) {
        // The cast throws ClassCastException if any other item type is bound to this holder.
        val order = item as ServiceOrder
        idTv.text = itemView.context.getString(R.string.fsm_record_id, order.id)
        priorityTv.text = order.priority
        statusTv.text = order.displayStatus
        // statusType is parsed as a colour string such as "#FF9800". If parsing throws,
        // runCatching drops the error and the text keeps the colour it already has.
        runCatching { Color.parseColor(order.statusType) }.getOrNull()?.let { statusTv.setTextColor(it) }
        subjectTv.text = order.subject
        siteTv.text = order.site
        startTimeTv.text = order.preferredStartTime
        // GONE rather than INVISIBLE, so a row without a breach leaves no space for the flag.
        slaTv.visibility = if (order.slaBreached) View.VISIBLE else View.GONE
    }
}
