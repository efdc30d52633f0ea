/*
 * Adapts time-off records to the generic module list by overriding FcModuleListType hooks. Raw
 * bodies go through parser into parseItem, which yields TimeOffItem objects. updateItem merges
 * refreshed data, and getComparator drives RecyclerView diffing. getOnClickIntent opens a record,
 * and every view holder is a TimeOffVH built from list_time_off_item. No meta models, primary
 * meta, bundle or offline intent are requested, so those hooks return empty, false or null.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.timeOff.list

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.fsm.timeOff.list.model.TimeOffItem
import com.cyvalix.mobile.cyvalixPortal.fsm.timeOff.list.ui.TimeOffVH
import com.cyvalix.mobile.cyvalixPortal.pagebuilder.customModule.CustomModuleActivity
import com.cyvalix.mobile.fc_base.fcList.widget.data.inflate
import com.cyvalix.mobile.fc_base.fcList.widget.ui.viewholders.FcBaseListVH
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.cyvalix.mobile.fc_module_list.helper.FcModuleListType
import com.cyvalix.mobile.fc_module_list.model.MetaModel
import com.cyvalix.mobile.fc_module_list.model.ModuleListQueryParams
import com.cyvalix.mobile.fc_module_list.model.ModuleSystemButton

class TimeOffList : FcModuleListType<TimeOffItem>() {
    override suspend fun parseItem(body: String, bundle: Bundle?, meta: List<MetaModel>?, systemButtons: List<ModuleSystemButton>?) = TimeOffItem().parse(body, bundle, meta, systemButtons)

    /**
     * Walks body in insertion order, so the result keeps that order. Each key is a record id used
     * to look up that record's system buttons, and an id with no entry passes null. Example:
     * a→json1 and b→json2, with buttons only for b, gives [parse(json1, null), parse(json2,
     * buttons of b)].
     */
    override suspend fun parser(body: LinkedHashMap<String, String>, bundle: Bundle?, meta: List<MetaModel>?, systemButtons: LinkedHashMap<String, List<ModuleSystemButton>>): List<TimeOffItem> {
        return body.map { (id, data) ->
            val system = systemButtons[id]
            parseItem(data, bundle, meta, system)
        }
    }

    override fun getRequiredMetaModels(params: ModuleListQueryParams) = emptyList<String>()

    /**
     * Copies the shown fields onto the existing item in place. id is untouched, so the item keeps
     * its list identity, and unlisted fields keep their old values.
     */
    override fun updateItem(previous: TimeOffItem, updated: TimeOffItem) {
        previous.fieldAgent = updated.fieldAgent
        previous.avatarUrl = updated.avatarUrl
        previous.timeOffType = updated.timeOffType
        previous.startTime = updated.startTime
        previous.endTime = updated.endTime
        previous.moduleName = updated.moduleName
    }
    /**
     * Opens the record in CustomModuleActivity with a Navigator built from the item's module name
     * and id. The extras pass the timeOffNotes attachment module, a content size of 3 and two true
     * flags as fixed values.
     */
    override fun getOnClickIntent(context: Context, item: TimeOffItem, position: Int): Intent {
        return Intent(context, CustomModuleActivity::class.java)
            .apply {
                putExtra("NAVIGATOR", Navigator(item.moduleName, item.id, false))
                putExtra("attachment-module-name", "timeOffNotes")
                putExtra("content-size", 3)
                putExtra("show-view-more", true)
                putExtra("ARG_DISABLE_NESTED_SCROLL", true)
            }
    }
    override fun getItemLayout() = R.layout.list_time_off_item

    override fun getShimmerLayout() = R.layout.layout_time_off_shimmer

    /**
     * Rows match by id and are redrawn only when equals reports a difference. An item whose id
     * changes is treated as removed plus added.
     */
    override fun getComparator(): DiffUtil.ItemCallback<TimeOffItem> {
        val baseComparator = object : DiffUtil.ItemCallback<TimeOffItem>() {
            override fun areItemsTheSame(oldItem: TimeOffItem, newItem: TimeOffItem) = oldItem.id == newItem.id

            override fun areContentsTheSame(oldItem: TimeOffItem, newItem: TimeOffItem) = oldItem == newItem
        }
        return baseComparator
    }

    /**
     * Shimmer, placeholder, footer, header and normal rows all get a TimeOffVH inflated from
     * getItemLayout.
     */
    override fun getShimmerVH(parent: ViewGroup): FcBaseListVH = TimeOffVH(parent.inflate(getItemLayout()))

    override fun getPlaceHolder(parent: ViewGroup): FcBaseListVH = TimeOffVH(parent.inflate(getItemLayout()))

    override fun getFooterVH(parent: ViewGroup): FcBaseListVH = TimeOffVH(parent.inflate(getItemLayout()))

    override fun getHeaderVH(parent: ViewGroup): FcBaseListVH = TimeOffVH(parent.inflate(getItemLayout()))

    override fun getViewHolder(parent: ViewGroup): FcBaseListVH = TimeOffVH(parent.inflate(getItemLayout()))

    override fun isPrimaryMetaRequired(params: ModuleListQueryParams): Boolean {
        return false
    }

    override fun getBundle(params: ModuleListQueryParams): Bundle? {
        return null
    }
    override fun getClickIntentOnOffline(context: Context, item: TimeOffItem, position: Int): Intent? {
        return null
    }
}
