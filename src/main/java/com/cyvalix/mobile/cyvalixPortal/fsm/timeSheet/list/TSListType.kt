/*
 * Adapts time-sheet records to the generic module list and hands an optional system-button
 * listener to the FcModuleListType base. parser feeds each raw entry to parseItem, producing
 * TSItem objects that carry their own system buttons. updateItem merges refreshed items,
 * getComparator drives diffing, and getOnClickIntent opens a record in TimeSheetActivity.
 * getBundle is the only hook here that returns data, a bundle holding the query's module name.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.timeSheet.list

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.fsm.timeSheet.TimeSheetActivity
import com.cyvalix.mobile.fc_base.fcList.widget.data.inflate
import com.cyvalix.mobile.fc_base.fcList.widget.ui.viewholders.FcBaseListVH
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.cyvalix.mobile.fc_module_list.helper.FcModuleListType
import com.cyvalix.mobile.fc_module_list.helper.SystemActionListener
import com.cyvalix.mobile.fc_module_list.model.MetaModel
import com.cyvalix.mobile.fc_module_list.model.ModuleListQueryParams
import com.cyvalix.mobile.fc_module_list.model.ModuleSystemButton

/**
 * systemBtnListener may be null. It goes to the base class, and the view holders below receive the
 * base's systemActionListener.
 */
class TSListType(systemBtnListener: SystemActionListener<TSItem>?) : FcModuleListType<TSItem>(systemBtnListener) {

    override fun getClickIntentOnOffline(context: Context, item: TSItem, position: Int): Intent? {
        return null
    }

    /**
     * Always returns an intent to TimeSheetActivity carrying only a Navigator from the item's
     * module name and id. The offline variant above returns null instead.
     */
    override fun getOnClickIntent(context: Context, item: TSItem, position: Int): Intent {
        return Intent(context, TimeSheetActivity::class.java).apply {
            putExtra("NAVIGATOR", Navigator(item.moduleName, item.id, false))
        }
    }

    /**
     * Copies fields onto the existing item in place, including systemButtons, so a refreshed
     * record's button set replaces the old one. id is kept, so the item's identity in the list
     * does not change.
     */
    override fun updateItem(previous: TSItem, updated: TSItem) {
        previous.displayStatus = updated.displayStatus
        previous.fieldAgent = updated.fieldAgent
        previous.statusType = updated.statusType
        previous.endTime = updated.endTime
        previous.moduleName = updated.moduleName
        previous.startTime = updated.startTime
        previous.fieldAgentAvatarUrl = updated.fieldAgentAvatarUrl
        previous.systemButtons = updated.systemButtons
    }

    override fun getItemLayout() = R.layout.layout_time_sheet_item

    override fun getShimmerLayout() = R.layout.layout_time_sheet_item_shimmer

    override suspend fun parseItem(body: String, bundle: Bundle?, meta: List<MetaModel>?, systemButtons: List<ModuleSystemButton>?): TSItem {
        return TSItem().parse(body, bundle, meta, systemButtons)
    }

    /**
     * Maps entries in body's insertion order. Each key is the record id used to fetch its buttons
     * from systemButtons. Example: ids x and y with buttons only for x give [parse(x data, x
     * buttons), parse(y data, null)].
     */
    override suspend fun parser(body: LinkedHashMap<String, String>, bundle: Bundle?, meta: List<MetaModel>?, systemButtons: LinkedHashMap<String, List<ModuleSystemButton>>): List<TSItem> {
        return body.map { (id, data) ->
            val system = systemButtons[id]
            parseItem(data, bundle, meta, system)
        }
    }

    override fun getRequiredMetaModels(params: ModuleListQueryParams) = emptyList<String>()

    /**
     * Always creates a new Bundle with a moduleName key copied from params.moduleName.
     */
    override fun getBundle(params: ModuleListQueryParams): Bundle? {
        return Bundle().apply { putString("moduleName", params.moduleName) }
    }

    /**
     * Items match on id and are rebound only when equals reports a change. A new id is handled as
     * removal plus insertion.
     */
    override fun getComparator(): DiffUtil.ItemCallback<TSItem> {
        val baseComparator = object : DiffUtil.ItemCallback<TSItem>() {
            override fun areItemsTheSame(oldItem: TSItem, newItem: TSItem) = oldItem.id == newItem.id

            override fun areContentsTheSame(oldItem: TSItem, newItem: TSItem) = oldItem == newItem
        }
        return baseComparator
    }

    /**
     * Every row kind, shimmer included, inflates the item layout into a TSListVH sharing the same
     * listener, which may be null.
     */
    override fun getShimmerVH(parent: ViewGroup): FcBaseListVH = TSListVH(parent.inflate(getItemLayout()), systemActionListener)

    override fun getPlaceHolder(parent: ViewGroup): FcBaseListVH = TSListVH(parent.inflate(getItemLayout()), systemActionListener)

    override fun getFooterVH(parent: ViewGroup): FcBaseListVH = TSListVH(parent.inflate(getItemLayout()), systemActionListener)

    override fun getHeaderVH(parent: ViewGroup): FcBaseListVH = TSListVH(parent.inflate(getItemLayout()), systemActionListener)

    override fun getViewHolder(parent: ViewGroup): FcBaseListVH = TSListVH(parent.inflate(getItemLayout()), systemActionListener)

    override fun isPrimaryMetaRequired(params: ModuleListQueryParams): Boolean {
        return false
    }
}
