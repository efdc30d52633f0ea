/*
 * Shows an inspection row: map passes the item's five card fields and optional values to the
 * shared bindCard extension on the row view.
 */
package com.cyvalix.mobile.cyvalixPortal.list.inspectionTpList

import android.view.View
import com.cyvalix.mobile.cyvalixPortal.list.baseList.BaseViewHolder
import com.cyvalix.mobile.cyvalixPortal.list.baseList.bindCard

class InspectionTpViewHolder(view: View) : BaseViewHolder<InspectionTpItem>(view) {
    override fun map(item: InspectionTpItem) =
        itemView.bindCard(item.field1, item.field2, item.field3, item.field4, item.field5, item.optionalList)
}
