/*
 * Supplies an attachment list with parsing, layouts, view holders and diff rules for
 * FcAttachmentItem rows. String bodies are parsed one by one through parseItem. Every view-holder
 * factory inflates the same item layout into an FcAttachmentVH. The comparator matches rows by
 * fileId and compares contents with equals. updateItem copies new values into an existing instance
 * instead of replacing it.
 */
package com.cyvalix.mobile.cyvalixPortal.widgets.helper

import android.view.ViewGroup

import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.DiffUtil

import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.widgets.data.model.FcAttachmentItem
import com.cyvalix.mobile.cyvalixPortal.widgets.ui.viewholders.FcAttachmentVH
import com.cyvalix.mobile.fc_base.fcList.widget.data.inflate
import com.cyvalix.mobile.fc_base.fcList.widget.ui.viewholders.FcBaseListVH
import com.cyvalix.mobile.fc_module_list.helper.FcAttachmentListType

class FcAttachmentList : FcAttachmentListType() {
    /**
     * Keeps input order; an empty body list yields an empty item list.
     */
    override suspend fun parser(body: List<String>): List<FcAttachmentItem> =
        body.map { parseItem(it) }

    override suspend fun parseItem(body: String): FcAttachmentItem =
        FcAttachmentItem().parse(body)

    @LayoutRes
    override fun getItemLayout(): Int = R.layout.layout_fc_attachment_item

    @LayoutRes
    override fun getShimmerLayout(): Int = R.layout.layout_attachment_shimmer

    /**
     * Shimmer, placeholder, footer, header and normal rows all inflate getItemLayout(), so every
     * row kind shares one layout and holder class.
     */
    override fun getShimmerVH(parent: ViewGroup): FcBaseListVH =
        FcAttachmentVH(parent.inflate(getItemLayout()))

    override fun getPlaceHolder(parent: ViewGroup): FcBaseListVH =
        FcAttachmentVH(parent.inflate(getItemLayout()))

    override fun getFooterVH(parent: ViewGroup): FcBaseListVH =
        FcAttachmentVH(parent.inflate(getItemLayout()))

    override fun getHeaderVH(parent: ViewGroup): FcBaseListVH =
        FcAttachmentVH(parent.inflate(getItemLayout()))

    override fun getViewHolder(parent: ViewGroup): FcBaseListVH =
        FcAttachmentVH(parent.inflate(getItemLayout()))

    override fun getComparator(): DiffUtil.ItemCallback<FcAttachmentItem> {
        val baseComparator = object : DiffUtil.ItemCallback<FcAttachmentItem>() {
            override fun areItemsTheSame(
                oldItem: FcAttachmentItem,
                newItem: FcAttachmentItem
            ): Boolean {
                // Identity rests on fileId alone: rows sharing a fileId count as the same row, and
                // DiffUtil then asks areContentsTheSame whether to rebind.
                return oldItem.fileId == newItem.fileId
            }

            override fun areContentsTheSame(
                oldItem: FcAttachmentItem,
                newItem: FcAttachmentItem
            ): Boolean {
                // Uses FcAttachmentItem's equals, so a content change is seen only as far as
                // equals compares it.
                return oldItem == newItem
            }
        }
        return baseComparator
    }

    override fun updateItem(previous: FcAttachmentItem, updated: FcAttachmentItem) {
        // Mutates previous in place, so anything holding that object sees the new values; only
        // these eight fields are copied and any others keep their old values.
        previous.apply {
            attachmentModuleName = updated.attachmentModuleName
            attachmentRecordId = updated.attachmentRecordId
            moduleName = updated.moduleName
            fileId = updated.fileId
            fileName = updated.fileName
            contentType = updated.contentType
            previewUrl = updated.previewUrl
            originalUrl = updated.originalUrl
        }
    }

}
