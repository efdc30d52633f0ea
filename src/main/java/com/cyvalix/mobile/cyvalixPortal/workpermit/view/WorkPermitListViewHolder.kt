/*
 * Fills the shared list card with a permit row's number, status, subject, site, created time and
 * optional fields, in that order.
 */
package com.cyvalix.mobile.cyvalixPortal.workpermit.view

import android.view.View
import com.cyvalix.mobile.cyvalixPortal.list.baseList.BaseViewHolder
import com.cyvalix.mobile.cyvalixPortal.list.baseList.bindCard

class WorkPermitListViewHolder(view: View) : BaseViewHolder<WorkPermitListItem>(view) {
    override fun map(item: WorkPermitListItem) {
        itemView.bindCard(item.number, item.status, item.subject, item.site, item.time, item.optionalList)
    }
}
