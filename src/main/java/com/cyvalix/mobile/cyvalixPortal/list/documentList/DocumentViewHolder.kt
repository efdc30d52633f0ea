/*
 * Binds one document row: shows the item's title and description, loads its preview image through
 * Glide, and wires two taps that pass the item's attachment to FileDownloadUtil. All work happens
 * in map, which runs for each row the list binds, so every view and listener is reset for the
 * current item.
 */
package com.cyvalix.mobile.cyvalixPortal.list.documentList

import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.util.FileDownloadUtil
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.list.baseList.BaseViewHolder
import com.cyvalix.mobile.cyvalixPortal.util.setContent
import com.cyvalix.mobile.cyvalix_ui.R as UiR

class DocumentViewHolder(view: View) : BaseViewHolder<DocumentItem>(view) {

    private val documentTitle = view.findViewById<TextView>(R.id.tvFileTitleName)!!
    private val documentDesc = view.findViewById<TextView>(R.id.tvDesc)!!
    private val documentImg = view.findViewById<ImageView>(R.id.ivTopIcon)!!
    private val downloadDoc = view.findViewById<ImageView>(R.id.ivDownload)!!

    override fun map(item: DocumentItem) {
        Log.d("DocumentViewHolder", "map: $item")
        documentTitle.setContent(item.field1)
        documentDesc.setContent(item.desc)
        documentImg.scaleType = ImageView.ScaleType.FIT_XY
        // The URL is the stored base URL with previewUrl appended, and the lambda supplies
        // headersMap as the request headers. The default file icon is shown while the image loads
        // and again if loading fails.
        Glide.with(itemView.context).load(GlideUrl(CyvalixUtil.getInstance().preference.baseUrl + item.previewUrl) {
            CyvalixUtil.getInstance().headersMap
        }).error(UiR.drawable.ic_default_file_icon)
                .placeholder(UiR.drawable.ic_default_file_icon)
                .into(documentImg)
        // Listeners are replaced on every bind, so a recycled row acts on its current attachment.
        // The two taps differ only in the flag and in DOWNLOAD versus OPEN.
        downloadDoc.setOnClickListener {
            FileDownloadUtil.performFileAction(itemView.context, item.attachment, true, Constants.FileDownloadType.DOWNLOAD)
        }
        documentImg.setOnClickListener {
            FileDownloadUtil.performFileAction(itemView.context, item.attachment, false, Constants.FileDownloadType.OPEN)
        }
    }
}
