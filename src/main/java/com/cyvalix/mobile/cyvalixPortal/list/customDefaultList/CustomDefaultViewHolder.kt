/*
 * Binds a generic record row to the shared card through bindCard. requester is not shown. Because
 * super.map is not called, no tap reaches onClick.
 */
package com.cyvalix.mobile.cyvalixPortal.list.customDefaultList

import android.view.View
import com.cyvalix.mobile.cyvalixPortal.list.baseList.BaseViewHolder
import com.cyvalix.mobile.cyvalixPortal.list.baseList.bindCard

class CustomDefaultViewHolder(view: View) : BaseViewHolder<CustomDefaultItem>(view) {
    override fun map(item: CustomDefaultItem) =
        itemView.bindCard(item.field1, item.field2, item.field3, item.field4, item.field5, item.optionalList)
}
