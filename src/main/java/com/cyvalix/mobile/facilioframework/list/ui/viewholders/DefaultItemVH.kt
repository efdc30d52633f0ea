/*
 * Shows a DefaultItem as an initial letter, a title and a subtitle.
 */
package com.cyvalix.mobile.facilioframework.list.ui.viewholders

import android.view.View
import android.widget.TextView
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.facilioframework.list.model.DefaultItem
import com.cyvalix.mobile.facilioutil.utilities.setContent

class DefaultItemVH(view: View) : BaseModuleListViewHolder<DefaultItem>(view) {
    private val iconTv: TextView = view.findViewById(R.id.icon_tv)!!
    private val titleTv: TextView = view.findViewById(R.id.field_1_tv)!!
    private val subtitleTv: TextView = view.findViewById(R.id.field_2_tv)!!

    override fun map(item: DefaultItem) {
        // The first character of the title, uppercased, serves as the icon. An empty title gives
        // an empty icon.
        iconTv.text = item.title.take(1).uppercase()
        titleTv.setContent(item.title)
        subtitleTv.setContent(item.subtitle)
    }
}
