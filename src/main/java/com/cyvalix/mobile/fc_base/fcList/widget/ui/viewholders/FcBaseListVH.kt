package com.cyvalix.mobile.fc_base.fcList.widget.ui.viewholders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cyvalix.mobile.fc_base.fcList.widget.data.FcBaseListItem

/** A row holder of an Fc list: bind shows one item; shimmer rows are never bound. */
abstract class FcBaseListVH(view: View) : RecyclerView.ViewHolder(view) {
    abstract fun bind(item: FcBaseListItem)
}
