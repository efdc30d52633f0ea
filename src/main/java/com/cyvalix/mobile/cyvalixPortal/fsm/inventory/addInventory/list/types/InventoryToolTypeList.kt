/*
 * Configures a module list of InventoryToolType rows drawn with the select_inventory_item layout.
 * The base list type hands parser a keyed map of raw item strings, and parser turns each entry
 * into a model through parseItem. getComparator is what DiffUtil uses to match old and new items.
 * No meta models, click intents or bundle are supplied, and every view holder kind is the same row
 * holder, so this type only parses and draws rows.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.inventory.addInventory.list.types

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil

import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.addInventory.list.model.InventoryToolType
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.addInventory.list.viewHolders.InventoryToolTypeListVH
import com.cyvalix.mobile.fc_base.fcList.widget.data.inflate
import com.cyvalix.mobile.fc_base.fcList.widget.ui.viewholders.FcBaseListVH
import com.cyvalix.mobile.fc_module_list.helper.FcModuleListType
import com.cyvalix.mobile.fc_module_list.model.MetaModel
import com.cyvalix.mobile.fc_module_list.model.ModuleSystemButton
import com.cyvalix.mobile.fc_module_list.model.ModuleListQueryParams

import java.util.LinkedHashMap

class InventoryToolTypeList : FcModuleListType<InventoryToolType>() {
    override fun getRequiredMetaModels(params: ModuleListQueryParams) = emptyList<String>()

    override fun getItemLayout() = R.layout.select_inventory_item

    /**
     * Both checks use ==, so DiffUtil pairs an old and a new item only when they are equal. An
     * item whose fields change is therefore diffed as one removed row and one inserted row, not as
     * an in-place content change.
     */
    override fun getComparator(): DiffUtil.ItemCallback<InventoryToolType> {
        val baseComparator = object : DiffUtil.ItemCallback<InventoryToolType>() {
            override fun areItemsTheSame(oldItem: InventoryToolType, newItem: InventoryToolType) =
                oldItem == newItem

            override fun areContentsTheSame(oldItem: InventoryToolType, newItem: InventoryToolType) =
                oldItem == newItem
        }
        return baseComparator
    }

    /**
     * Shimmer, placeholder, footer, header and normal rows are all InventoryToolTypeListVH over
     * the same layout, so loading and edge rows are built exactly like ordinary items.
     */
    override fun getShimmerVH(parent: ViewGroup): FcBaseListVH = InventoryToolTypeListVH(parent.inflate(itemLayout))

    override fun getPlaceHolder(parent: ViewGroup): FcBaseListVH = InventoryToolTypeListVH(parent.inflate(itemLayout))

    override fun getFooterVH(parent: ViewGroup): FcBaseListVH = InventoryToolTypeListVH(parent.inflate(itemLayout))

    override fun getHeaderVH(parent: ViewGroup): FcBaseListVH = InventoryToolTypeListVH(parent.inflate(itemLayout))

    override fun getViewHolder(parent: ViewGroup): FcBaseListVH = InventoryToolTypeListVH(parent.inflate(itemLayout))

    override fun updateItem(previous: InventoryToolType, updated: InventoryToolType) = Unit

    override suspend fun parser(
        body: LinkedHashMap<String, String>,
        bundle: Bundle?,
        meta: List<MetaModel>?,
        systemButtons: LinkedHashMap<String, List<ModuleSystemButton>>
    ): List<InventoryToolType> {
        // Mapping the LinkedHashMap keeps the insertion order of body. Buttons are looked up under
        // the same key, so with body {a, b} and buttons only under a, entry b is parsed with null
        // buttons.
        return body.map {
            parseItem(it.value, bundle, meta, systemButtons[it.key])
        }
    }

    override suspend fun parseItem(
        body: String,
        bundle: Bundle?,
        meta: List<MetaModel>?,
        systemButtons: List<ModuleSystemButton>?
    ): InventoryToolType {
        // Each entry gets a newly constructed model as the receiver of parse.
        return InventoryToolType().parse(body, bundle, meta, systemButtons)
    }

    override fun getOnClickIntent(
        context: Context,
        item: InventoryToolType,
        position: Int
    ): Intent? = null

    override fun getClickIntentOnOffline(
        context: Context,
        item: InventoryToolType,
        position: Int,
    ): Intent? = null

    override fun isPrimaryMetaRequired(params: ModuleListQueryParams) = false

    override fun getBundle(params: ModuleListQueryParams): Bundle? = null

}
