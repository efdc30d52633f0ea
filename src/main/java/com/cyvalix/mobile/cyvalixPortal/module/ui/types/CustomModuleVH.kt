/*
 * Shows a generic module row: bind casts the item to CustomModuleItem and fills an initial, a
 * title and a subtitle.
 */
package com.cyvalix.mobile.cyvalixPortal.module.ui.types

import android.view.View
import android.widget.TextView
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.module.model.CustomModuleItem
import com.cyvalix.mobile.fc_base.fcList.widget.data.FcBaseListItem
import com.cyvalix.mobile.fc_base.fcList.widget.ui.viewholders.FcBaseListVH

/** A custom module row: initial, primary value, "#id" and state. */
class CustomModuleVH(view: View) : FcBaseListVH(view) {
    private val iconTv: TextView = view.requireViewById(R.id.icon_tv)
    private val titleTv: TextView = view.requireViewById(R.id.field_1_tv)
    private val subTitleTv: TextView = view.requireViewById(R.id.field_2_tv)

    override fun bind(item: FcBaseListItem) {
        val record = item as CustomModuleItem
        // The first character, uppercased; an empty primary value leaves the icon blank.
        iconTv.text = record.primaryValue.take(1).uppercase()
        titleTv.text = record.primaryValue
        val id = itemView.context.getString(R.string.fsm_record_id, record.id)
        // The state is appended after " · " only when present, so state "Open" gives the id text
        // followed by " · Open".
        subTitleTv.text = if (record.status.isEmpty()) id else "$id · ${record.status}"
    }
}
