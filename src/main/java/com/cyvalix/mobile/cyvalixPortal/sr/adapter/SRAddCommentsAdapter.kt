/*
 * Shows people suggestions in the platform's one-line list item layout; SimpleListAdapter delivers
 * taps to the given listener.
 */
package com.cyvalix.mobile.cyvalixPortal.sr.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import com.cyvalix.mobile.cyvalix_ui.customViews.SimpleListAdapter

/** People suggested as recipients: "Name <address>" each; a tap picks the person. */
class SRAddCommentsAdapter(
    context: Context,
    listener: OnListItemClickListener<SRPeopleSuggestionItem>,
) : SimpleListAdapter<SRPeopleSuggestionItem>(context, listener) {

    override val layoutId = android.R.layout.simple_list_item_1

    override fun bind(view: View, item: SRPeopleSuggestionItem, position: Int) {
        // The layout's text1 is assumed present; without it, !! throws.
        view.findViewById<TextView>(android.R.id.text1)!!.text = "${item.name} <${item.email}>"
    }
}
