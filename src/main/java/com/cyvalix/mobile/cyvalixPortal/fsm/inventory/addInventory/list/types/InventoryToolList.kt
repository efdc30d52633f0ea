/*
 * Adapts FcModuleListType to a list of InventoryTool rows. Its layout is list_select_actual_item,
 * unlike the other two inventory lists shown, which share select_inventory_item. parser turns each
 * entry of the raw response map into a tool through parseItem. parseItem lets a new InventoryTool
 * parse its body string with the matching system buttons. All view holder factories wrap that
 * layout in InventoryToolListVH, and DiffUtil compares rows by equality. No click Intent, meta or
 * Bundle is produced.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.inventory.addInventory.list.types

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.addInventory.list.model.InventoryTool
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.addInventory.list.viewHolders.InventoryToolListVH
import com.cyvalix.mobile.fc_base.fcList.widget.data.inflate
import com.cyvalix.mobile.fc_base.fcList.widget.ui.viewholders.FcBaseListVH
import com.cyvalix.mobile.fc_module_list.helper.FcModuleListType
import com.cyvalix.mobile.fc_module_list.model.MetaModel
import com.cyvalix.mobile.fc_module_list.model.ModuleSystemButton
import com.cyvalix.mobile.fc_module_list.model.ModuleListQueryParams

class InventoryToolList : FcModuleListType<InventoryTool>() {

    override fun getOnClickIntent(context: Context, item: InventoryTool, position: Int): Intent? {
        // No Intent is returned for a tapped tool row, online or offline.
        return null
    }

    override fun getClickIntentOnOffline(
        context: Context,
        item: InventoryTool,
        position: Int
    ): Intent? {
        return null
    }

    override fun getItemLayout(): Int {
        return R.layout.list_select_actual_item
    }

    override suspend fun parser(
        body: LinkedHashMap<String, String>,
        bundle: Bundle?,
        meta: List<MetaModel>?,
        systemButtons: LinkedHashMap<String, List<ModuleSystemButton>>
    ): List<InventoryTool> {
        // Output order follows the LinkedHashMap's insertion order. systemButtons is looked up by
        // each entry's key, giving null when that key is absent. An empty body returns an empty
        // list. The suspending parses run sequentially inside the inline map.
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
        // The list asks for no meta models and, via isPrimaryMetaRequired, no primary meta, so
        // nothing has to load before parsing.
        return emptyList()
    }

    override fun getShimmerVH(parent: ViewGroup): FcBaseListVH {
        // Shimmer, placeholder, footer, header and data rows are all the same InventoryToolListVH
        // on one layout.
        return InventoryToolListVH(parent.inflate(itemLayout))
    }

    override fun getPlaceHolder(parent: ViewGroup): FcBaseListVH {
        return InventoryToolListVH(parent.inflate(itemLayout))
    }

    override fun getFooterVH(parent: ViewGroup): FcBaseListVH {
        return InventoryToolListVH(parent.inflate(itemLayout))
    }

    override fun getHeaderVH(parent: ViewGroup): FcBaseListVH {
        return InventoryToolListVH(parent.inflate(itemLayout))
    }

    override fun getViewHolder(parent: ViewGroup): FcBaseListVH {
        return InventoryToolListVH(parent.inflate(itemLayout))
    }

    override fun getBundle(params: ModuleListQueryParams): Bundle? {
        return null
    }

    override fun getComparator(): DiffUtil.ItemCallback<InventoryTool> {
        // With one equality test for both checks, DiffUtil cannot tell an updated tool from a
        // different one. A changed row is removed and inserted rather than rebound in place.
        val baseComparator = object : DiffUtil.ItemCallback<InventoryTool>() {
            override fun areItemsTheSame(
                oldItem: InventoryTool,
                newItem: InventoryTool
            ): Boolean {
                return oldItem == newItem
            }

            override fun areContentsTheSame(
                oldItem: InventoryTool,
                newItem: InventoryTool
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
    ): InventoryTool {
        // A fresh instance per body string keeps rows independent. The bundle, meta and that row's
        // buttons pass through as given.
        return InventoryTool().parse(body, bundle, meta, systemButtons)
    }

    override fun isPrimaryMetaRequired(params: ModuleListQueryParams): Boolean {
        return false
    }

    override fun updateItem(previous: InventoryTool, updated: InventoryTool) {
    }
}
