package com.cyvalix.mobile.cyvalixPortal.sr.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalix_ui.customViews.SimpleListAdapter

/** A message's attachments, one file name each; a tap hands the file to the listener. */
class SRAttachmentsAdapter(
    context: Context,
    listener: OnListItemClickListener<SREmailThreadAttachments>,
) : SimpleListAdapter<SREmailThreadAttachments>(context, listener) {

    override val layoutId = R.layout.layout_sr_attachment_item

    override fun bind(view: View, item: SREmailThreadAttachments, position: Int) {
        (view as TextView).text = item.fileFileName
    }
}
