package com.cyvalix.mobile.cyvalixPortal.offlineSupport.ui.viewholders

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.data.model.OfflineLogItem

/** A log row: the action's message, then its record and sync state. */
class OfflineLogItemVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun bind(item: OfflineLogItem) {
        itemView.findViewById<TextView>(android.R.id.text1)!!.text = item.message
        itemView.findViewById<TextView>(android.R.id.text2)!!.text = "#${item.recordId} · ${item.status}"
    }
}
