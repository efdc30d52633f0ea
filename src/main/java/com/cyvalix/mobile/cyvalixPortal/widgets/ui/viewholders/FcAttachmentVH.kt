/*
 * Fills a list row from an attachment item: its file name and a relative created-time label. Image
 * content types load a Glide preview from the server base URL joined to previewUrl, with the
 * session headers. Other types show the default file icon. A tap builds an Attachment from the
 * item and asks FileDownloadUtil to open it.
 */
package com.cyvalix.mobile.cyvalixPortal.widgets.ui.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.util.FileDownloadUtil
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.util.CyvalixListUtil
import com.cyvalix.mobile.cyvalixPortal.widgets.data.model.FcAttachmentItem
import com.cyvalix.mobile.fc_attachment_android.data.Attachment
import com.cyvalix.mobile.fc_base.fcList.widget.data.FcBaseListItem
import com.cyvalix.mobile.fc_base.fcList.widget.ui.viewholders.FcBaseListVH

/** A file row: its name and when it was added, a preview of an image; a tap opens the file. */
class FcAttachmentVH(view: View) : FcBaseListVH(view) {

    private val preview = view.findViewById<ImageView>(R.id.attachment_iv)!!
    private val name = view.findViewById<TextView>(R.id.attachment_name_tv)!!
    private val time = view.findViewById<TextView>(R.id.attachment_time_tv)!!

    override fun bind(item: FcBaseListItem) {
        // Any other item type returns here and leaves the row's earlier text, image and listener
        // in place.
        val file = item as? FcAttachmentItem ?: return
        name.text = file.fileName
        time.text = CyvalixListUtil.dateDiffFormatter(file.createdTime, "")
        val icon = com.cyvalix.mobile.cyvalix_ui.R.drawable.ic_default_file_icon
        if (file.contentType.startsWith("image/")) {
            // A trailing slash on the base is dropped, so a base ending in "/" and a previewUrl of
            // "/preview/9" join with a single slash. The header lambda is read when Glide makes
            // the request, not here.
            val url = CyvalixUtil.getInstance().preference.baseUrl.orEmpty().trimEnd('/') + file.previewUrl
            Glide.with(preview).load(GlideUrl(url) { CyvalixUtil.instance.headersMap })
                .centerCrop().placeholder(icon).error(icon).into(preview)
        } else {
            // Rows are recycled, so non-image files must reset the image or they would keep a
            // previous row's preview.
            preview.setImageResource(icon)
        }
        itemView.setOnClickListener {
            // fileId is passed as a string; false and OPEN ask for the file to be opened.
            val attachment = Attachment(file.fileName, file.originalUrl, file.previewUrl, file.contentType, file.fileId.toString())
            FileDownloadUtil.performFileAction(itemView.context, attachment, false, Constants.FileDownloadType.OPEN)
        }
    }
}
