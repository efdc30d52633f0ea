/*
 * Adapts the list framework's FcModuleListType to rows of InventoryItemType. parser walks the raw
 * response map and hands each entry to parseItem, which builds a fresh item and lets its own parse
 * method read the body. Every view holder factory wraps the same row layout in an
 * InventoryItemTypeListVH, and the comparator tells DiffUtil how old and new rows match. No click
 * Intent, meta model, primary meta or extra Bundle is requested, so the item's parse step holds
 * all the per-row logic.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.inventory.addInventory.list.types

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.addInventory.list.model.InventoryItemType
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.addInventory.list.viewHolders.InventoryItemTypeListVH
import com.cyvalix.mobile.fc_base.fcList.widget.data.inflate
import com.cyvalix.mobile.fc_base.fcList.widget.ui.viewholders.FcBaseListVH
import com.cyvalix.mobile.fc_module_list.helper.FcModuleListType
import com.cyvalix.mobile.fc_module_list.model.MetaModel
import com.cyvalix.mobile.fc_module_list.model.ModuleSystemButton
import com.cyvalix.mobile.fc_module_list.model.ModuleListQueryParams

class InventoryItemTypeList : FcModuleListType<InventoryItemType>() {

    override fun getOnClickIntent(
        context: Context,
        item: InventoryItemType,
        position: Int
    ): Intent? {
        // No Intent is built for a tapped row, either here or in the offline variant below.
        return null
    }

    override fun getClickIntentOnOffline(
        context: Context,
        item: InventoryItemType,
        position: Int
    ): Intent? {
        return null
    }

    override fun getItemLayout(): Int {
        // The same row layout is used as InventoryServiceList's, so edits to it reach both lists.
        return R.layout.select_inventory_item
    }

    override suspend fun parser(
        body: LinkedHashMap<String, String>,
        bundle: Bundle?,
        meta: List<MetaModel>?,
        systemButtons: LinkedHashMap<String, List<ModuleSystemButton>>
    ): List<InventoryItemType> {
        // The LinkedHashMap is iterated in insertion order, so the returned list keeps the
        // response order. Each entry's key looks up its own system buttons, and a key with no
        // buttons entry gives null. An empty body yields an empty list. Because map is inline,
        // each suspending parseItem call runs in turn, one row after another.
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
        // With this empty list and isPrimaryMetaRequired returning false, the list asks for no
        // meta before parsing. parseItem still forwards whatever meta the caller supplies.
        return emptyList()
    }

    override fun getShimmerVH(parent: ViewGroup): FcBaseListVH {
        // Shimmer, placeholder, footer, header and normal rows all get the same holder class on
        // the same layout, so loading and edge rows have no look of their own.
        return InventoryItemTypeListVH(parent.inflate(itemLayout))
    }

    override fun getPlaceHolder(parent: ViewGroup): FcBaseListVH {
        return InventoryItemTypeListVH(parent.inflate(itemLayout))
    }

    override fun getFooterVH(parent: ViewGroup): FcBaseListVH {
        return InventoryItemTypeListVH(parent.inflate(itemLayout))
    }

    override fun getHeaderVH(parent: ViewGroup): FcBaseListVH {
        return InventoryItemTypeListVH(parent.inflate(itemLayout))
    }

    override fun getViewHolder(parent: ViewGroup): FcBaseListVH {
        return InventoryItemTypeListVH(parent.inflate(itemLayout))
    }

    override fun getBundle(params: ModuleListQueryParams): Bundle? {
        return null
    }

    override fun getComparator(): DiffUtil.ItemCallback<InventoryItemType> {
        // Both callbacks use the same equality test. DiffUtil therefore never sees a row that is
        // the same item but has changed contents, and an edited row is handled as one removal plus
        // one insertion rather than a rebind.
        val baseComparator = object : DiffUtil.ItemCallback<InventoryItemType>() {
            override fun areItemsTheSame(
                oldItem: InventoryItemType,
                newItem: InventoryItemType
            ): Boolean {
                return oldItem == newItem
            }

            override fun areContentsTheSame(
                oldItem: InventoryItemType,
                newItem: InventoryItemType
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
    ): InventoryItemType {
        // A new instance per row keeps parsed state from one body string apart from the next. The
        // bundle, meta and that row's buttons are passed straight through.
        return InventoryItemType().parse(body, bundle, meta, systemButtons)
    }

    override fun isPrimaryMetaRequired(params: ModuleListQueryParams): Boolean {
        return false
    }

    override fun updateItem(previous: InventoryItemType, updated: InventoryItemType) {
    }
}
