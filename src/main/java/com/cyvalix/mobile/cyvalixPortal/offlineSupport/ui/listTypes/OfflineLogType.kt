package com.cyvalix.mobile.cyvalixPortal.offlineSupport.ui.listTypes

import android.view.LayoutInflater
import android.view.ViewGroup
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.data.model.OfflineLogItem
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.ui.adapters.CustomListAdapter
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.ui.viewholders.OfflineLogItemVH

/** How the log list makes, binds and compares its rows (one per action, keyed by its time). */
class OfflineLogType : CustomListAdapter.ListType<OfflineLogItem, OfflineLogItemVH> {
    override fun create(parent: ViewGroup) =
        OfflineLogItemVH(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false))

    override fun bind(holder: OfflineLogItemVH, item: OfflineLogItem) = holder.bind(item)

    override fun same(old: OfflineLogItem, new: OfflineLogItem) = old.time == new.time
}
