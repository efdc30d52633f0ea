/*
 * Lists summary items through the shared list adapter base. Only view holder creation is defined
 * here; binding and tap handling belong to CyvalixSummaryVH, which gets the activity.
 */
package com.cyvalix.mobile.cyvalixPortal.customViews.adapters

import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.list.baseList.AbstractListAdapter
import com.cyvalix.mobile.cyvalixPortal.list.baseList.inflate
import com.cyvalix.mobile.fc_module_android.data.model.SummaryItem

/** A record's summary fields as key/value rows; a tap on a row runs CyvalixSummaryVH.onClick. */
class CyvalixKeyListAdapter(items: List<SummaryItem>? = null, val activity: FragmentActivity) :
    AbstractListAdapter<SummaryItem, CyvalixSummaryVH>(items) {

    /**
     * Every row uses the same layout, whatever viewType is.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        CyvalixSummaryVH(parent.inflate(R.layout.wo_summary_item_type1), activity)
}
