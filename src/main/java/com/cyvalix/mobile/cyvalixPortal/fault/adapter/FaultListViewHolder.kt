/*
 * Binds a fault row: the card fields shared with other lists go through bindCard, then the asset,
 * which only fault rows carry, is set on asset_tv.
 */
package com.cyvalix.mobile.cyvalixPortal.fault.adapter

import android.widget.TextView
import com.cyvalix.mobile.cyvalixPortal.R
import android.view.View
import com.cyvalix.mobile.cyvalixPortal.fault.model.FaultListItem
import com.cyvalix.mobile.cyvalixPortal.list.baseList.BaseViewHolder
import com.cyvalix.mobile.cyvalixPortal.list.baseList.bindCard

class FaultListViewHolder(view: View) : BaseViewHolder<FaultListItem>(view) {
    override fun map(item: FaultListItem) {
        itemView.bindCard(item.number, item.status, item.subject, item.site, item.time, item.optionalList)
        // The row layout must contain asset_tv, or this throws when the row is bound.
        itemView.findViewById<TextView>(R.id.asset_tv)!!.text = item.asset
    }
}
