/*
 * Turns a keyed map of raw service-task strings into TSServiceTaskItem objects and supplies the
 * bundle, layout, diff rules and view holders that the generic module list base class asks for.
 * Parsing runs per entry through parseItem, and each item gets the system buttons stored under its
 * own key. On refresh, updateItem merges new values into existing items rather than replacing
 * them. Every view holder kind reuses the one item layout, and taps open nothing.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.timeSheet.summary.serviceTask.list

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil

import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.fc_base.fcList.widget.data.inflate
import com.cyvalix.mobile.fc_base.fcList.widget.ui.viewholders.FcBaseListVH
import com.cyvalix.mobile.fc_module_list.helper.FcModuleListType
import com.cyvalix.mobile.fc_module_list.model.MetaModel
import com.cyvalix.mobile.fc_module_list.model.ModuleListQueryParams
import com.cyvalix.mobile.fc_module_list.model.ModuleSystemButton

class TSServiceTaskListType : FcModuleListType<TSServiceTaskItem>() {

    override suspend fun parser(
        body: LinkedHashMap<String, String>,
        bundle: Bundle?,
        meta: List<MetaModel>?,
        systemButtons: LinkedHashMap<String, List<ModuleSystemButton>>
    ): List<TSServiceTaskItem> {
        // The output keeps the map's insertion order, and an empty body gives an empty list. A key
        // missing from systemButtons passes null, so that item is parsed without buttons.
        return body.map { (key, value) ->
            parseItem(value, bundle, meta, systemButtons[key])
        }
    }

    override suspend fun parseItem(
        body: String,
        bundle: Bundle?,
        meta: List<MetaModel>?,
        systemButtons: List<ModuleSystemButton>?
    ): TSServiceTaskItem = TSServiceTaskItem().parse(body, bundle, meta, systemButtons)

    /**
     * Returns an empty list because this list asks for no meta models, which matches
     * isPrimaryMetaRequired returning false.
     */
    override fun getRequiredMetaModels(params: ModuleListQueryParams): List<String> = emptyList()

    override fun getBundle(params: ModuleListQueryParams): Bundle? {
        // The bundle holds only the query's module name, stored under the key "moduleName".
        return Bundle().apply {
            putString("moduleName", params.moduleName)
        }
    }

    override fun getItemLayout(): Int {
        return R.layout.layout_ts_st_item
    }

    override fun getComparator(): DiffUtil.ItemCallback<TSServiceTaskItem> {
        val baseComparator = object : DiffUtil.ItemCallback<TSServiceTaskItem>() {
            // Rows count as the same item when their ids match, so a row whose id changes shows up
            // as one removal plus one insertion.
            override fun areItemsTheSame(oldItem: TSServiceTaskItem, newItem: TSServiceTaskItem): Boolean =
                oldItem.id == newItem.id

            // The content check uses the item's equals, so any difference that equals sees causes
            // a rebind.
            override fun areContentsTheSame(oldItem: TSServiceTaskItem, newItem: TSServiceTaskItem): Boolean =
                oldItem == newItem
        }
        return baseComparator
    }

    /**
     * Copies only code, description, statusType and displayStatus onto the existing instance. The
     * id stays as the match key, and every other field keeps its old value.
     */
    override fun updateItem(previous: TSServiceTaskItem, updated: TSServiceTaskItem) {
        previous.code = updated.code
        previous.description = updated.description
        previous.statusType = updated.statusType
        previous.displayStatus = updated.displayStatus
    }

    /**
     * Shimmer, placeholder, footer, header and regular rows all inflate the same item layout into
     * a TSServiceTaskListVH.
     */
    override fun getShimmerVH(parent: ViewGroup): FcBaseListVH {
        return TSServiceTaskListVH(parent.inflate(getItemLayout()))
    }

    override fun getPlaceHolder(parent: ViewGroup): FcBaseListVH {
        return TSServiceTaskListVH(parent.inflate(getItemLayout()))
    }

    override fun getFooterVH(parent: ViewGroup): FcBaseListVH {
        return TSServiceTaskListVH(parent.inflate(getItemLayout()))
    }

    override fun getHeaderVH(parent: ViewGroup): FcBaseListVH {
        return TSServiceTaskListVH(parent.inflate(getItemLayout()))
    }

    override fun getViewHolder(parent: ViewGroup): FcBaseListVH {
        return TSServiceTaskListVH(parent.inflate(getItemLayout()))
    }

    /**
     * Both click hooks, online and offline, return null, so tapping a row opens nothing.
     */
    override fun getClickIntentOnOffline(context: Context, item: TSServiceTaskItem, position: Int): Intent? {
        return null
    }

    override fun getOnClickIntent(context: Context, item: TSServiceTaskItem, position: Int): Intent? {
        return null
    }

    override fun isPrimaryMetaRequired(params: ModuleListQueryParams): Boolean = false
}
