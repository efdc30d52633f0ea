/*
 * Draws a delivery row on the shared card, where the site line is hidden when site is empty.
 * Skipping super.map leaves row taps unwired.
 */
package com.cyvalix.mobile.cyvalixPortal.list.deliveryList

import android.view.View
import com.cyvalix.mobile.cyvalixPortal.list.baseList.BaseViewHolder
import com.cyvalix.mobile.cyvalixPortal.list.baseList.bindCard

class DeliveryViewHolder(view: View) : BaseViewHolder<DeliveryItem>(view) {
    override fun map(item: DeliveryItem) {
        itemView.bindCard(item.number, item.status, item.subject, item.site, item.time, item.optionalList)
    }
}
