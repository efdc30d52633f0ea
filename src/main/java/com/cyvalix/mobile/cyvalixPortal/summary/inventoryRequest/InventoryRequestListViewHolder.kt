/*
 * Binds an inventory request row: bindCard fills the shared card fields, and the store room, which
 * the card has no slot for, goes into its own TextView.
 */
package com.cyvalix.mobile.cyvalixPortal.summary.inventoryRequest

import android.widget.TextView
import com.cyvalix.mobile.cyvalixPortal.R
import android.view.View
import com.cyvalix.mobile.cyvalixPortal.list.baseList.BaseViewHolder
import com.cyvalix.mobile.cyvalixPortal.list.baseList.bindCard

class InventoryRequestListViewHolder(view: View) : BaseViewHolder<InventoryRequestListItem>(view) {
    override fun map(item: InventoryRequestListItem) {
        itemView.bindCard(item.number, item.status, item.subject, item.site, item.time, item.optionalList)
        // Throws if the inflated layout has no store_room_tv.
        itemView.findViewById<TextView>(R.id.store_room_tv)!!.text = item.storeRoom
    }
}
