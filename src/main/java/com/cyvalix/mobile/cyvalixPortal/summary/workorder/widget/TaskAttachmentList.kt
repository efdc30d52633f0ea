/*
 * Supplies an attachment list type that turns raw string bodies into FcAttachmentItem objects,
 * picks the item and shimmer layouts, builds view holders and tells DiffUtil how to compare items.
 * parser runs each string through parseItem in order. Every view-holder factory inflates
 * itemLayout into a TaskAttachmentVH. The comparator matches rows by fileId, then checks full
 * equality. updateItem copies an updated item's fields into an existing item in place.
 */
package com.cyvalix.mobile.cyvalixPortal.summary.workorder.widget

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.view.TaskAttachmentVH
import com.cyvalix.mobile.cyvalixPortal.widgets.data.model.FcAttachmentItem
import com.cyvalix.mobile.fc_base.fcList.widget.data.FcBaseListItem
import com.cyvalix.mobile.fc_base.fcList.widget.data.inflate
import com.cyvalix.mobile.fc_base.fcList.widget.ui.viewholders.FcBaseListVH
import com.cyvalix.mobile.fc_module_list.helper.FcAttachmentListType

class TaskAttachmentList : FcAttachmentListType() {
   override suspend fun parser(body: List<String>): List<FcAttachmentItem> {
      // Keeps input order and size, so an empty body gives an empty list.
      return body.map {
         parseItem(it)
      }
   }


   override suspend fun parseItem(body: String) : FcAttachmentItem {
      return FcAttachmentItem().parse(body)
   }


   override fun getItemLayout(): Int {
         return R.layout.layout_fc_attachment_item
      }
   override fun getShimmerLayout(): Int {
         return R.layout.layout_attachment_shimmer
      }
   /**
    * The shimmer, placeholder, footer, header and item factories all wrap itemLayout in a
    * TaskAttachmentVH.
    */
   override fun getShimmerVH(parent: ViewGroup): FcBaseListVH {
      return TaskAttachmentVH(parent.inflate(itemLayout))
   }
   override fun getPlaceHolder(parent: ViewGroup): FcBaseListVH {
      return TaskAttachmentVH(parent.inflate(itemLayout))
   }
   override fun getFooterVH(parent: ViewGroup): FcBaseListVH {
      return TaskAttachmentVH(parent.inflate(itemLayout))
   }
   override fun getHeaderVH(parent: ViewGroup): FcBaseListVH {
      return TaskAttachmentVH(parent.inflate(itemLayout))
   }

   override fun getViewHolder(parent: ViewGroup): FcBaseListVH {
      return TaskAttachmentVH(parent.inflate(itemLayout))
   }
   override fun getComparator(): DiffUtil.ItemCallback<FcAttachmentItem> {
      val baseComparator = object : DiffUtil.ItemCallback<FcAttachmentItem>() {
         // Identity rests on fileId alone: two items with the same fileId count as the same row
         // even if other fields differ, and areContentsTheSame then decides whether the row is
         // rebound.
         override fun areItemsTheSame(oldItem: FcAttachmentItem, newItem: FcAttachmentItem): Boolean {
            return oldItem.fileId == newItem.fileId
         }

         override fun areContentsTheSame(oldItem: FcAttachmentItem, newItem: FcAttachmentItem): Boolean {
            return oldItem == newItem
         }
      }
      return baseComparator
   }
   override fun updateItem(
      previous: FcAttachmentItem,
      updated : FcAttachmentItem
   ) {
      // Changes previous in place; any FcAttachmentItem fields not listed here keep their old
      // values.
      previous.attachmentModuleName = updated.attachmentModuleName
      previous.attachmentRecordId = updated.attachmentRecordId
      previous.moduleName = updated.moduleName
      previous.fileId = updated.fileId
      previous.contentType = updated.contentType
      previous.fileName = updated.fileName
      previous.previewUrl = updated.previewUrl
      previous.originalUrl = updated.originalUrl
   }
}
