/*
 * Shows a service request row: map fills the shared card through bindCard, then writes the item's
 * requester into its own text view, which is hidden when the requester is empty.
 */
package com.cyvalix.mobile.cyvalixPortal.list.servicerequestlist

import android.widget.TextView
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.list.customDefaultList.CustomDefaultItem
import android.view.View
import com.cyvalix.mobile.cyvalixPortal.list.baseList.BaseViewHolder
import com.cyvalix.mobile.cyvalixPortal.list.baseList.bindCard

/** A service request row: the card values and who raised it. */
class ServiceRequestViewHolder(view: View) : BaseViewHolder<CustomDefaultItem>(view) {
    /**
     * The layout must hold requester_tv; without it the !! throws as soon as the holder is built.
     */
    private val requester: TextView = view.findViewById(R.id.requester_tv)!!

    override fun map(item: CustomDefaultItem) {
        itemView.bindCard(item.field1, item.field2, item.field3, item.field4, item.field5, item.optionalList)
        requester.text = item.requester
        requester.visibility = if (item.requester.isEmpty()) View.GONE else View.VISIBLE
    }
}
