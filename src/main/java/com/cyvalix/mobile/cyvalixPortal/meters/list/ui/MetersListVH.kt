/*
 * Shows a meter row: bind casts the item to MetersListItem and writes its id, name, site with
 * type, last reading and modified time into five text views.
 */
package com.cyvalix.mobile.cyvalixPortal.meters.list.ui

import android.view.View
import android.widget.TextView
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.meters.list.model.MetersListItem
import com.cyvalix.mobile.fc_base.fcList.widget.data.FcBaseListItem
import com.cyvalix.mobile.fc_base.fcList.widget.ui.viewholders.FcBaseListVH

class MetersListVH(view: View) : FcBaseListVH(view) {
    private val idTv: TextView = view.requireViewById(R.id.id_tv)
    private val subjectTv: TextView = view.requireViewById(R.id.subject_tv)
    private val siteTv: TextView = view.requireViewById(R.id.site_tv)
    private val readingTv: TextView = view.requireViewById(R.id.reading_tv)
    private val timeTv: TextView = view.requireViewById(R.id.time_tv)

    override fun bind(item: FcBaseListItem) {
        // The cast throws for any other item type, so this holder must only be given meter items.
        val meter = item as MetersListItem
        idTv.text = itemView.context.getString(R.string.fsm_record_id, meter.id)
        subjectTv.text = meter.name
        // Empty parts are dropped before joining, so site "North" with no type shows "North", and
        // two empty values show nothing.
        siteTv.text = listOf(meter.site, meter.meterTypeEnum).filter { it.isNotEmpty() }.joinToString(" · ")
        readingTv.text = meter.lastReading
        timeTv.text = meter.modifiedTime
    }
}
