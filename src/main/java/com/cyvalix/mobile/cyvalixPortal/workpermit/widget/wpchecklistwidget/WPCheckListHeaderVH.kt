/*
 * Shows a checklist section's heading: bind puts a WPCheckListHeaderModel's name into the row's
 * section_name text.
 */
package com.cyvalix.mobile.cyvalixPortal.workpermit.widget.wpchecklistwidget

import android.view.View
import android.widget.TextView
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.workpermit.data.model.WPCheckListHeaderModel
import com.cyvalix.mobile.fc_base.fcList.widget.data.FcBaseListItem
import com.cyvalix.mobile.fc_base.fcList.widget.ui.viewholders.FcBaseListVH

/** A checklist section's title row. */
class WPCheckListHeaderVH(view: View) : FcBaseListVH(view) {
    /**
     * Any other item type leaves the row untouched, and a layout without section_name is skipped
     * rather than failing.
     */
    override fun bind(item: FcBaseListItem) {
        (item as? WPCheckListHeaderModel)?.let { itemView.findViewById<TextView>(R.id.section_name)?.text = it.name }
    }
}
