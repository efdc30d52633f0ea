/*
 * Configures a module list of ReservedItem rows drawn with list_select_reserved_item. parser walks
 * the keyed map of raw strings, pairs each string with the system buttons stored under its key,
 * and passes both to parseItem. getComparator drives DiffUtil when the list refreshes. It requests
 * no meta models, returns no click intent online or offline, supplies no bundle, and reuses
 * ReservedItemListVH for every holder kind.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.inventory.addInventory.list.types

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil

import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.addInventory.list.model.ReservedItem
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.addInventory.list.viewHolders.ReservedItemListVH
import com.cyvalix.mobile.fc_base.fcList.widget.data.inflate
import com.cyvalix.mobile.fc_base.fcList.widget.ui.viewholders.FcBaseListVH
import com.cyvalix.mobile.fc_module_list.helper.FcModuleListType
import com.cyvalix.mobile.fc_module_list.model.MetaModel
import com.cyvalix.mobile.fc_module_list.model.ModuleSystemButton
import com.cyvalix.mobile.fc_module_list.model.ModuleListQueryParams

import java.util.LinkedHashMap

class ReservedItemList : FcModuleListType<ReservedItem>() {

    override fun getRequiredMetaModels(params: ModuleListQueryParams) = emptyList<String>()

    override fun getItemLayout() = R.layout.list_select_reserved_item

    /**
     * Identity and contents are both judged by ==. An edited reservation therefore never counts as
     * the same item as its old version, and DiffUtil replaces that row instead of rebinding it.
     */
    override fun getComparator(): DiffUtil.ItemCallback<ReservedItem> {
        val baseComparator = object : DiffUtil.ItemCallback<ReservedItem>() {
            override fun areItemsTheSame(oldItem: ReservedItem, newItem: ReservedItem) =
                oldItem == newItem

            override fun areContentsTheSame(oldItem: ReservedItem, newItem: ReservedItem) =
                oldItem == newItem
        }
        return baseComparator
    }

    /**
     * All five holder factories inflate the one item layout into the same holder class, so
     * shimmer, placeholder, header and footer rows share the row's views.
     */
    override fun getShimmerVH(parent: ViewGroup): FcBaseListVH = ReservedItemListVH(parent.inflate(itemLayout))

    override fun getPlaceHolder(parent: ViewGroup): FcBaseListVH = ReservedItemListVH(parent.inflate(itemLayout))

    override fun getFooterVH(parent: ViewGroup): FcBaseListVH = ReservedItemListVH(parent.inflate(itemLayout))

    override fun getHeaderVH(parent: ViewGroup): FcBaseListVH = ReservedItemListVH(parent.inflate(itemLayout))

    override fun getViewHolder(parent: ViewGroup): FcBaseListVH = ReservedItemListVH(parent.inflate(itemLayout))

    override fun updateItem(previous: ReservedItem, updated: ReservedItem) = Unit

    override suspend fun parser(
        body: LinkedHashMap<String, String>,
        bundle: Bundle?,
        meta: List<MetaModel>?,
        systemButtons: LinkedHashMap<String, List<ModuleSystemButton>>
    ): List<ReservedItem> {
        // The result keeps the insertion order of body, one model per entry. A key that is missing
        // from systemButtons yields null for that item's buttons rather than an error.
        return body.map {
            parseItem(it.value, bundle, meta, systemButtons[it.key])
        }
    }

    override suspend fun parseItem(
        body: String,
        bundle: Bundle?,
        meta: List<MetaModel>?,
        systemButtons: List<ModuleSystemButton>?
    ): ReservedItem {
        // Parsing starts from a new ReservedItem for every raw string.
        return ReservedItem().parse(body, bundle, meta, systemButtons)
    }

    override fun getOnClickIntent(
        context: Context,
        item: ReservedItem,
        position: Int
    ): Intent? = null

    override fun getClickIntentOnOffline(
        context: Context,
        item: ReservedItem,
        position: Int,
    ): Intent? = null

    override fun isPrimaryMetaRequired(params: ModuleListQueryParams) = false

    override fun getBundle(params: ModuleListQueryParams): Bundle? = null

}
