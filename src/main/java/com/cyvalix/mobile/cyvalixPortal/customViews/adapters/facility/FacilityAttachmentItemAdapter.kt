/*
 * Lists a facility's attachments by file name only: the adapter inflates the attachment row for
 * each holder, and the holder's map writes the item's name into it.
 */
package com.cyvalix.mobile.cyvalixPortal.customViews.adapters.facility

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.customViews.adapters.ImageItem
import com.cyvalix.mobile.cyvalixPortal.list.baseList.AbstractListAdapter
import com.cyvalix.mobile.cyvalixPortal.list.baseList.BaseViewHolder
import com.cyvalix.mobile.cyvalixPortal.list.baseList.inflate

/** A facility's files by name. */
class FacilityAttachmentItemAdapter(items: List<ImageItem>? = null) :
    AbstractListAdapter<ImageItem, FacilityAttachmentItemAdapter.AttachmentVH>(items) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = AttachmentVH(parent.inflate(R.layout.layout_attachment_item))

    class AttachmentVH(view: View) : BaseViewHolder<ImageItem>(view) {
        // The !! fails at once if the row layout has no attachmentName view.
        private val name: TextView = view.findViewById(R.id.attachmentName)!!

        override fun map(item: ImageItem) {
            // Only name is shown; the item's URLs, type and ids go unused here.
            name.text = item.name
        }
    }
}
