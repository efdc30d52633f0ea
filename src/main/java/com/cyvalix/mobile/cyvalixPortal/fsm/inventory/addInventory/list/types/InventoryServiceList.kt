/*
 * Adapts FcModuleListType to a list of InventoryService rows. parser maps each entry of the raw
 * response to an item via parseItem, and parseItem creates a new InventoryService and lets it
 * parse its own body. All five view holder factories inflate one row layout into
 * InventoryServiceListVH. The DiffUtil comparator matches rows by plain equality. Clicks build no
 * Intent, and no meta, primary meta or Bundle is asked for, so parsing is driven entirely by the
 * body strings and the per-key system buttons.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.inventory.addInventory.list.types

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.addInventory.list.model.InventoryService
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.addInventory.list.viewHolders.InventoryServiceListVH
import com.cyvalix.mobile.fc_base.fcList.widget.data.inflate
import com.cyvalix.mobile.fc_base.fcList.widget.ui.viewholders.FcBaseListVH
import com.cyvalix.mobile.fc_module_list.helper.FcModuleListType
import com.cyvalix.mobile.fc_module_list.model.MetaModel
import com.cyvalix.mobile.fc_module_list.model.ModuleSystemButton
import com.cyvalix.mobile.fc_module_list.model.ModuleListQueryParams

class InventoryServiceList : FcModuleListType<InventoryService>() {

    override fun getOnClickIntent(
        context: Context,
        item: InventoryService,
        position: Int
    ): Intent? {
        // A tapped service row produces no Intent, online or offline.
        return null
    }

    override fun getClickIntentOnOffline(
        context: Context,
        item: InventoryService,
        position: Int
    ): Intent? {
        return null
    }

    override fun getItemLayout(): Int {
        // This list shares the row layout used by InventoryItemTypeList.
        return R.layout.select_inventory_item
    }

    override suspend fun parser(
        body: LinkedHashMap<String, String>,
        bundle: Bundle?,
        meta: List<MetaModel>?,
        systemButtons: LinkedHashMap<String, List<ModuleSystemButton>>
    ): List<InventoryService> {
        // Rows come out in the map's insertion order. The buttons for a row are found under the
        // same key as its body, and null is passed where that key has none. An empty map gives an
        // empty list. Each suspending parse finishes before the next starts.
        return body.map {
            parseItem(
                body = it.value,
                bundle = bundle,
                meta = meta,
                systemButtons = systemButtons[it.key]
            )
        }
    }

    override fun getRequiredMetaModels(params: ModuleListQueryParams): List<String> {
        // No meta models are requested. Combined with isPrimaryMetaRequired returning false, the
        // list needs nothing loaded before parsing.
        return emptyList()
    }

    override fun getShimmerVH(parent: ViewGroup): FcBaseListVH {
        // Every row kind, from shimmer and placeholder to header, footer and data rows, uses the
        // same holder and layout.
        return InventoryServiceListVH(parent.inflate(itemLayout))
    }

    override fun getPlaceHolder(parent: ViewGroup): FcBaseListVH {
        return InventoryServiceListVH(parent.inflate(itemLayout))
    }

    override fun getFooterVH(parent: ViewGroup): FcBaseListVH {
        return InventoryServiceListVH(parent.inflate(itemLayout))
    }

    override fun getHeaderVH(parent: ViewGroup): FcBaseListVH {
        return InventoryServiceListVH(parent.inflate(itemLayout))
    }

    override fun getViewHolder(parent: ViewGroup): FcBaseListVH {
        return InventoryServiceListVH(parent.inflate(itemLayout))
    }

    override fun getBundle(params: ModuleListQueryParams): Bundle? {
        return null
    }

    override fun getComparator(): DiffUtil.ItemCallback<InventoryService> {
        // areItemsTheSame and areContentsTheSame share one test. A service whose fields changed is
        // never reported as the same item with new contents; it is diffed as removed and
        // reinserted.
        val baseComparator = object : DiffUtil.ItemCallback<InventoryService>() {
            override fun areItemsTheSame(
                oldItem: InventoryService,
                newItem: InventoryService
            ): Boolean {
                return oldItem == newItem
            }

            override fun areContentsTheSame(
                oldItem: InventoryService,
                newItem: InventoryService
            ): Boolean {
                return oldItem == newItem
            }
        }
        return baseComparator
    }

    override suspend fun parseItem(
        body: String,
        bundle: Bundle?,
        meta: List<MetaModel>?,
        systemButtons: List<ModuleSystemButton>?
    ): InventoryService {
        // Each row gets its own fresh InventoryService. The row's body, bundle, meta and buttons
        // are handed on as received.
        return InventoryService().parse(body, bundle, meta, systemButtons)
    }

    override fun isPrimaryMetaRequired(params: ModuleListQueryParams): Boolean {
        return false
    }

    override fun updateItem(previous: InventoryService, updated: InventoryService) {
    }
}
