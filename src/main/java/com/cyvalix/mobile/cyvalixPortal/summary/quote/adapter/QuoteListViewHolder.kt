/*
 * Binds one quote row: the card fields go through bindCard, and the total cost text is then set on
 * the row's own total_cost_tv.
 */
package com.cyvalix.mobile.cyvalixPortal.summary.quote.adapter

import android.widget.TextView
import com.cyvalix.mobile.cyvalixPortal.R
import android.view.View
import com.cyvalix.mobile.cyvalixPortal.summary.quote.model.QuoteListItem
import com.cyvalix.mobile.cyvalixPortal.list.baseList.BaseViewHolder
import com.cyvalix.mobile.cyvalixPortal.list.baseList.bindCard

class QuoteListViewHolder(view: View) : BaseViewHolder<QuoteListItem>(view) {
    override fun map(item: QuoteListItem) {
        itemView.bindCard(item.number, item.status, item.subject, item.site, item.time, item.optionalList)
        // The !! throws if the inflated layout has no total_cost_tv, so every layout given to this
        // holder must include that view.
        itemView.findViewById<TextView>(R.id.total_cost_tv)!!.text = item.totalCost
    }
}
