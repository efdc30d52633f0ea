/*
 * Fills the default row's serial, state and subject texts and rebuilds one TextView for each
 * chosen field.
 */
package com.cyvalix.mobile.cyvalixPortal.list.defaultList

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.list.baseList.BaseViewHolder

class DefaultViewHolder(view: View) : BaseViewHolder<DefaultListItem>(view) {
    /**
     * Each lookup ends in !!, so the layout must contain all four ids or the holder fails when it
     * is created.
     */
    private val serialNo: TextView = view.findViewById(R.id.wo_serial_no)!!
    private val status: TextView = view.findViewById(R.id.wo_status)!!
    private val subject: TextView = view.findViewById(R.id.woSubject)!!
    private val fields: LinearLayout = view.findViewById(R.id.fields_layout)!!

    override fun map(item: DefaultListItem) {
        serialNo.text = item.field1
        status.text = item.field2
        subject.text = item.field3
        // Cleared first because a recycled holder still has the previous item's field views.
        fields.removeAllViews()
        item.optionalList?.forEach { fields.addView(TextView(itemView.context).apply { text = it }) }
    }
}
