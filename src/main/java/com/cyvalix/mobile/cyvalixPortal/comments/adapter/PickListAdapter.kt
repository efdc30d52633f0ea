/*
 * Binds each PickListItem's label into the platform's simple_list_item_1 row; the listener handed
 * to SimpleListAdapter deals with clicks.
 */
package com.cyvalix.mobile.cyvalixPortal.comments.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import com.cyvalix.mobile.cyvalixPortal.comments.model.PickListItem
import com.cyvalix.mobile.cyvalix_ui.customViews.SimpleListAdapter

/** Mention suggestions, one label a row. */
class PickListAdapter(context: Context, listener: OnListItemClickListener<PickListItem>) :
    SimpleListAdapter<PickListItem>(context, listener) {

    override val layoutId = android.R.layout.simple_list_item_1

    override fun bind(view: View, item: PickListItem, position: Int) {
        view.findViewById<TextView>(android.R.id.text1)!!.text = item.label
    }
}
