/*
 * Defines the list behaviour for IssuedTool rows. The parser turns each JSON string in the
 * id-keyed body into an IssuedTool through parseItem, passing along the system buttons stored
 * under that id. No meta models or bundle are requested, and a click produces no intent, online or
 * offline. updateItem leaves the previous item unchanged. Diffing uses IssuedTool equality for
 * both identity and contents. Every kind of view holder is an IssuedToolListVH inflated from the
 * same reserved-item layout.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.inventory.addInventory.list.types

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.addInventory.list.model.IssuedTool
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.addInventory.list.viewHolders.IssuedToolListVH
import com.cyvalix.mobile.fc_base.fcList.widget.data.inflate
import com.cyvalix.mobile.fc_base.fcList.widget.ui.viewholders.FcBaseListVH
import com.cyvalix.mobile.fc_module_list.helper.FcModuleListType
import com.cyvalix.mobile.fc_module_list.model.MetaModel
import com.cyvalix.mobile.fc_module_list.model.ModuleSystemButton
import com.cyvalix.mobile.fc_module_list.model.ModuleListQueryParams

class IssuedToolsList : FcModuleListType<IssuedTool>() {
    override suspend fun parser(
        body: LinkedHashMap<String, String>,
        bundle: Bundle?,
        meta: List<MetaModel>?,
        systemButtons: LinkedHashMap<String, List<ModuleSystemButton>>
    ): List<IssuedTool> {
        // Mapping follows the LinkedHashMap's insertion order, so the items come out in body
        // order. An id with no entry in systemButtons gives that item null buttons, and an empty
        // body gives an empty list.
        return body.map { (id, json) ->
            parseItem(json, bundle, meta, systemButtons[id])
        }
    }

    /**
     * Parse individual items in the list.
     */
    override suspend fun parseItem(
        body: String,
        bundle: Bundle?,
        meta: List<MetaModel>?,
        systemButtons: List<ModuleSystemButton>?
    ): IssuedTool {
        // Each call builds a new IssuedTool and returns whatever its parse gives back for this
        // JSON and these buttons.
        return IssuedTool().parse(body, bundle, meta, systemButtons)
    }

    override fun getRequiredMetaModels(params: ModuleListQueryParams): List<String>{
        return emptyList()
    }

    override fun getClickIntentOnOffline(context: Context, item: IssuedTool, position: Int): Intent? {
        return null
    }

    override fun getOnClickIntent(context: Context, item: IssuedTool, position: Int): Intent? {
        return null
    }

    override fun getItemLayout(): Int {
        return R.layout.list_select_reserved_item
    }

    override fun isPrimaryMetaRequired(params: ModuleListQueryParams): Boolean {
        return false
    }

    override fun getBundle(params: ModuleListQueryParams): Bundle? {
        return null
    }

    override fun updateItem(previous: IssuedTool, updated: IssuedTool) {

    }

    override fun getComparator(): DiffUtil.ItemCallback<IssuedTool> {
        val baseComparator = object : DiffUtil.ItemCallback<IssuedTool>() {
            override fun areItemsTheSame(oldItem: IssuedTool, newItem: IssuedTool): Boolean {
                // Both checks use ==, so IssuedTool's equals also decides identity. If equals
                // compares fields, an edited tool is reported as one row removed and another
                // inserted rather than as a changed row.
                return oldItem == newItem
            }

            override fun areContentsTheSame(oldItem: IssuedTool, newItem: IssuedTool): Boolean {
                return oldItem == newItem
            }
        }
        return baseComparator
    }

    override fun getShimmerVH(parent: ViewGroup): FcBaseListVH {
        // All five holder factories inflate getItemLayout into the same holder type, so changing
        // that layout changes shimmer, placeholder, footer, header and normal rows alike.
        return IssuedToolListVH(parent.inflate(getItemLayout()))
    }

    override fun getPlaceHolder(parent: ViewGroup): FcBaseListVH {
        return IssuedToolListVH(parent.inflate(getItemLayout()))
    }

    override fun getFooterVH(parent: ViewGroup): FcBaseListVH {
        return IssuedToolListVH(parent.inflate(getItemLayout()))
    }

    override fun getHeaderVH(parent: ViewGroup): FcBaseListVH {
        return IssuedToolListVH(parent.inflate(getItemLayout()))
    }

    override fun getViewHolder(parent: ViewGroup): FcBaseListVH {
        return IssuedToolListVH(parent.inflate(getItemLayout()))
    }
}
