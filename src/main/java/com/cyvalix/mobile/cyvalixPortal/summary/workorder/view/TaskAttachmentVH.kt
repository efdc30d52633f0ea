package com.cyvalix.mobile.cyvalixPortal.summary.workorder.view

import android.view.View
import com.cyvalix.mobile.cyvalixPortal.widgets.ui.viewholders.FcAttachmentVH
import com.cyvalix.mobile.fc_base.fcList.widget.data.FcBaseListItem
import com.cyvalix.mobile.fc_base.fcList.widget.ui.viewholders.FcBaseListVH

/** A task photo's row, shown as a record's file row is (FcAttachmentVH): name, when added, preview; a tap opens it. */
class TaskAttachmentVH(view: View) : FcBaseListVH(view) {
    private val fileRow = FcAttachmentVH(view)

    override fun bind(item: FcBaseListItem) = fileRow.bind(item)
}
