/*
 * Binds an inspection row to the shared card. Because map is overridden without calling super.map,
 * a row tap does not reach onClick.
 */
package com.cyvalix.mobile.cyvalixPortal.list.inspectionList

import android.view.View
import com.cyvalix.mobile.cyvalixPortal.list.baseList.BaseViewHolder
import com.cyvalix.mobile.cyvalixPortal.list.baseList.bindCard

class InspectionViewHolder(view: View) : BaseViewHolder<InspectionItem>(view) {
    override fun map(item: InspectionItem) =
        itemView.bindCard(item.field1, item.field2, item.field3, item.field4, item.field5, item.optionalList)
}
