/*
 * Plugs issued items into the module list framework in the same way as the inventory list. Rows
 * use the list_select_reserved_item layout, and IssuedItemListVH serves every row kind. parser
 * turns each raw string body into an IssuedItem through parseItem, in the body map's order. The
 * list requests no meta models or bundle, returns no click intents, and does not update items in
 * place.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.inventory.addInventory.list.types

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil

import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.addInventory.list.model.IssuedItem
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.addInventory.list.viewHolders.IssuedItemListVH
import com.cyvalix.mobile.fc_base.fcList.widget.data.FcBaseListItem
import com.cyvalix.mobile.fc_base.fcList.widget.data.inflate
import com.cyvalix.mobile.fc_base.fcList.widget.ui.viewholders.FcBaseListVH
import com.cyvalix.mobile.fc_module_list.helper.FcModuleListType
import com.cyvalix.mobile.fc_module_list.model.MetaModel
import com.cyvalix.mobile.fc_module_list.model.ModuleSystemButton
import com.cyvalix.mobile.fc_module_list.model.ModuleListQueryParams

class IssuedItemList : FcModuleListType<IssuedItem>() {

    /**
     * No bundle is supplied for any query params.
     */
    override fun getBundle(params: ModuleListQueryParams): Bundle? {
        return null
    }

    override fun getItemLayout(): Int {
        return R.layout.list_select_reserved_item
    }

    /**
     * Identity and content both compare by IssuedItem equality. As a result, an edited item is
     * replaced rather than rebound, and the content check passes whenever it is reached.
     */
    override fun getComparator(): DiffUtil.ItemCallback<IssuedItem> {
        val baseComparator = object : DiffUtil.ItemCallback<IssuedItem>() {
            override fun areItemsTheSame(oldItem: IssuedItem, newItem: IssuedItem): Boolean {
                return oldItem == newItem
            }

            override fun areContentsTheSame(oldItem: IssuedItem, newItem: IssuedItem): Boolean {
                return oldItem == newItem
            }
        }
        return baseComparator
    }

    /**
     * Shimmer and placeholder holders here are declared non-null. Like the header, footer and
     * normal holders, they inflate the reserved-item layout into IssuedItemListVH.
     */
    override fun getShimmerVH(parent: ViewGroup): FcBaseListVH {
        return IssuedItemListVH(parent.inflate(itemLayout))
    }

    override fun getPlaceHolder(parent: ViewGroup): FcBaseListVH {
        return IssuedItemListVH(parent.inflate(itemLayout))
    }

    override fun getFooterVH(parent: ViewGroup): FcBaseListVH? {
        return IssuedItemListVH(parent.inflate(itemLayout))
    }

    override fun getHeaderVH(parent: ViewGroup): FcBaseListVH? {
        return IssuedItemListVH(parent.inflate(itemLayout))
    }

    override fun getViewHolder(parent: ViewGroup): FcBaseListVH {
        return IssuedItemListVH(parent.inflate(itemLayout))
    }

    /**
     * Every parse starts from a fresh IssuedItem, so no state carries over between entries.
     */
    override suspend fun parseItem(
        body: String,
        bundle: Bundle?,
        meta: List<MetaModel>?,
        systemButtons: List<ModuleSystemButton>?
    ): IssuedItem {
        return IssuedItem().parse(body, bundle, meta, systemButtons)
    }

    /**
     * No meta models are requested, and the primary meta is not required.
     */
    override fun getRequiredMetaModels(params: ModuleListQueryParams): List<String> {
        return emptyList()
    }

    override fun isPrimaryMetaRequired(params: ModuleListQueryParams): Boolean {
        return false
    }

    /**
     * Each body entry is parsed with the buttons stored under its own key, or null if there are
     * none. The values then come out in insertion order. For example, {k1: p, k2: q} with buttons
     * only for k1 gives [parse(p, k1 buttons), parse(q, null)]. An empty map gives an empty list.
     */
    override suspend fun parser(body: LinkedHashMap<String, String>, bundle: Bundle?, meta: List<MetaModel>?, systemButtons: LinkedHashMap<String, List<ModuleSystemButton>>): List<IssuedItem> {
        val list = body?.mapValues {
            parseItem(
                it.value,
                bundle,
                meta,
                systemButtons?.get(it.key)
            )
        }?.map {
            it.value
        }?.toMutableList() as ArrayList<IssuedItem>
        return list
    }

    /**
     * Taps produce no intent, online or offline.
     */
    override fun getOnClickIntent(
        context: Context,
        item: IssuedItem,
        position: Int
    ): Intent? {
        return null
    }

    override fun getClickIntentOnOffline(
        context: Context,
        item: IssuedItem,
        position: Int
    ): Intent? {
        return null
    }

    override fun updateItem(previous: IssuedItem, updated: IssuedItem) {
        // Items in this list are not updated in place.
    }
}
