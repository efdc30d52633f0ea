/*
 * Defines the three alarm list types the module list uses. AlarmListType holds the shared work:
 * parser sends each id-to-JSON entry of the body through parseItem. parseItem asks newItem for a
 * fresh blank item and lets it parse itself. The comparator lets the list diff rows by id, then by
 * content. Each subclass supplies its row layout, a view holder for it, and the screen a tap
 * opens, passing a Navigator built from the item's module name and id.
 */
package com.cyvalix.mobile.cyvalixPortal.flaggedEvent.list.listType

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.flaggedEvent.FlaggedAlarmActivity
import com.cyvalix.mobile.cyvalixPortal.flaggedEvent.list.model.AlarmEventData
import com.cyvalix.mobile.cyvalixPortal.flaggedEvent.list.model.FilteredAlarmData
import com.cyvalix.mobile.cyvalixPortal.flaggedEvent.list.model.FlaggedAlarmItem
import com.cyvalix.mobile.cyvalixPortal.flaggedEvent.list.viewholder.AlarmEventListVH
import com.cyvalix.mobile.cyvalixPortal.flaggedEvent.list.viewholder.FlaggedAlarmFilteredListVH
import com.cyvalix.mobile.cyvalixPortal.flaggedEvent.list.viewholder.FlaggedAlarmItemVH
import com.cyvalix.mobile.cyvalixPortal.pagebuilder.customModule.CustomModuleActivity
import com.cyvalix.mobile.fc_base.fcList.widget.data.inflate
import com.cyvalix.mobile.fc_base.fcList.widget.ui.viewholders.FcBaseListVH
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.cyvalix.mobile.fc_module_list.helper.FcModuleListItem
import com.cyvalix.mobile.fc_module_list.helper.FcModuleListType
import com.cyvalix.mobile.fc_module_list.model.MetaModel
import com.cyvalix.mobile.fc_module_list.model.ModuleSystemButton

/** Alarm lists: rows parsed by their item type, matched by id; a tap opens the alarm. */
abstract class AlarmListType<T : FcModuleListItem<T>>(private val newItem: () -> T) : FcModuleListType<T>() {
    /**
     * Rows keep the body's order because it is a LinkedHashMap. Each row gets the system buttons
     * stored under its own id key, or null when there are none.
     */
    override suspend fun parser(
        body: LinkedHashMap<String, String>, bundle: Bundle?, meta: List<MetaModel>?,
        systemButtons: LinkedHashMap<String, List<ModuleSystemButton>>
    ): List<T> = body.map { (id, json) -> parseItem(json, bundle, meta, systemButtons[id]) }

    /**
     * newItem only yields a blank template; parse returns a new filled item, and the template is
     * dropped.
     */
    override suspend fun parseItem(body: String, bundle: Bundle?, meta: List<MetaModel>?, systemButtons: List<ModuleSystemButton>?): T =
        newItem().parse(body, bundle, meta, systemButtons)

    override fun getComparator() = object : DiffUtil.ItemCallback<T>() {
        // The same id means the same row, so an update redraws it in place. Data class equality
        // then decides whether it must be rebound, for example when row 42 keeps its id but
        // changes status.
        override fun areItemsTheSame(oldItem: T, newItem: T) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: T, newItem: T) = oldItem == newItem
    }
}

/**
 * Flagged alarms open FlaggedAlarmActivity, which hosts their page.
 */
class FlaggedAlarmList : AlarmListType<FlaggedAlarmItem>({ FlaggedAlarmItem() }) {
    override fun getItemLayout() = R.layout.layout_flagged_event_list
    override fun getViewHolder(parent: ViewGroup): FcBaseListVH = FlaggedAlarmItemVH(parent.inflate(getItemLayout()))
    override fun getOnClickIntent(context: Context, item: FlaggedAlarmItem, position: Int): Intent =
        Intent(context, FlaggedAlarmActivity::class.java).putExtra("NAVIGATOR", Navigator(item.moduleName, item.id, false))
}

/**
 * Filtered alarms and alarm events share filtered_alarm_list_item, but each gets its own view
 * holder; both open CustomModuleActivity.
 */
class FilteredAlarmListType : AlarmListType<FilteredAlarmData>({ FilteredAlarmData() }) {
    override fun getItemLayout() = R.layout.filtered_alarm_list_item
    override fun getViewHolder(parent: ViewGroup): FcBaseListVH = FlaggedAlarmFilteredListVH(parent.inflate(getItemLayout()))
    override fun getOnClickIntent(context: Context, item: FilteredAlarmData, position: Int): Intent =
        Intent(context, CustomModuleActivity::class.java).putExtra("NAVIGATOR", Navigator(item.moduleName, item.id, false))
}

class AlarmEventListType : AlarmListType<AlarmEventData>({ AlarmEventData() }) {
    override fun getItemLayout() = R.layout.filtered_alarm_list_item
    override fun getViewHolder(parent: ViewGroup): FcBaseListVH = AlarmEventListVH(parent.inflate(getItemLayout()))
    override fun getOnClickIntent(context: Context, item: AlarmEventData, position: Int): Intent =
        Intent(context, CustomModuleActivity::class.java).putExtra("NAVIGATOR", Navigator(item.moduleName, item.id, false))
}
