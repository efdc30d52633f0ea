/*
 * Plugs inventory items into the module list framework. It names the list_select_actual_item row
 * layout and uses InventoryItemListVH for normal, shimmer, placeholder, header and footer rows
 * alike. Raw string bodies are turned into InventoryItem objects through parser, which calls
 * parseItem once per entry. The list asks for no meta models or query bundle, opens nothing on
 * click online or offline, and leaves existing items unchanged when updates arrive.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.inventory.addInventory.list.types

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil

import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.addInventory.list.model.InventoryItem
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.addInventory.list.viewHolders.InventoryItemListVH
import com.cyvalix.mobile.fc_base.fcList.widget.data.FcBaseListItem
import com.cyvalix.mobile.fc_base.fcList.widget.data.inflate
import com.cyvalix.mobile.fc_base.fcList.widget.ui.viewholders.FcBaseListVH
import com.cyvalix.mobile.fc_module_list.helper.FcModuleListType
import com.cyvalix.mobile.fc_module_list.model.MetaModel
import com.cyvalix.mobile.fc_module_list.model.ModuleSystemButton
import com.cyvalix.mobile.fc_module_list.model.ModuleListQueryParams

class InventoryItemList : FcModuleListType<InventoryItem>() {

    /**
     * Returns null for every params value, so this type adds no query-specific bundle.
     */
    override fun getBundle(params: ModuleListQueryParams): Bundle? {
        return null
    }

    override fun getItemLayout(): Int {
        return R.layout.list_select_actual_item
    }

    /**
     * Both checks use InventoryItem equality. If an item changes in any compared field, DiffUtil
     * treats it as a removal plus an insertion, not as a content change, so areContentsTheSame
     * only runs on items that are already equal.
     */
    override fun getComparator(): DiffUtil.ItemCallback<InventoryItem> {
        val baseComparator = object : DiffUtil.ItemCallback<InventoryItem>() {
            override fun areItemsTheSame(oldItem: InventoryItem, newItem: InventoryItem): Boolean {
                return oldItem == newItem
            }

            override fun areContentsTheSame(oldItem: InventoryItem, newItem: InventoryItem): Boolean {
                return oldItem == newItem
            }
        }
        return baseComparator
    }

    /**
     * Shimmer, placeholder, footer and header holders are all inflated from the same item layout
     * into the same holder class as ordinary rows.
     */
    override fun getShimmerVH(parent: ViewGroup): FcBaseListVH? {
        return InventoryItemListVH(parent.inflate(itemLayout))
    }

    override fun getPlaceHolder(parent: ViewGroup): FcBaseListVH? {
        return InventoryItemListVH(parent.inflate(itemLayout))
    }

    override fun getFooterVH(parent: ViewGroup): FcBaseListVH? {
        return InventoryItemListVH(parent.inflate(itemLayout))
    }

    override fun getHeaderVH(parent: ViewGroup): FcBaseListVH? {
        return InventoryItemListVH(parent.inflate(itemLayout))
    }

    override fun getViewHolder(parent: ViewGroup): FcBaseListVH {
        return InventoryItemListVH(parent.inflate(itemLayout))
    }

    /**
     * Creates a new InventoryItem for every call and lets its parse fill it from the raw body,
     * bundle, meta and that entry's buttons.
     */
    override suspend fun parseItem(
        body: String,
        bundle: Bundle?,
        meta: List<MetaModel>?,
        systemButtons: List<ModuleSystemButton>?
    ): InventoryItem {
        return InventoryItem().parse(body, bundle, meta, systemButtons)
    }

    /**
     * Requests no meta models and, below, does not require the primary meta, for any params.
     */
    override fun getRequiredMetaModels(params: ModuleListQueryParams): List<String> {
        return emptyList()
    }

    override fun isPrimaryMetaRequired(params: ModuleListQueryParams): Boolean {
        return false
    }

    /**
     * mapValues keeps the LinkedHashMap order and looks up each entry's buttons under the same
     * key; a missing key gives null buttons. For example, body {a: x, b: y} with systemButtons {b:
     * [s]} yields [parse(x, null), parse(y, [s])]. An empty body yields an empty list.
     */
    override suspend fun parser(body: LinkedHashMap<String, String>, bundle: Bundle?, meta: List<MetaModel>?, systemButtons: LinkedHashMap<String, List<ModuleSystemButton>>): List<InventoryItem> {
        val list = body?.mapValues {
            parseItem(
                it.value,
                bundle,
                meta,
                systemButtons?.get(it.key)
            )
        }?.map {
            it.value
        }?.toMutableList() as ArrayList<InventoryItem>
        return list
    }

    /**
     * No intent is built for a tap, whether online here or offline below.
     */
    override fun getOnClickIntent(
        context: Context,
        item: InventoryItem,
        position: Int
    ): Intent? {
        return null
    }

    override fun getClickIntentOnOffline(
        context: Context,
        item: InventoryItem,
        position: Int
    ): Intent? {
        return null
    }

    override fun updateItem(previous: InventoryItem, updated: InventoryItem) {
        // Items in this list are not updated in place.
    }
}
