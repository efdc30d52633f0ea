/*
 * Builds a module list of service-order tool rows. parser turns each body entry into a
 * ServiceOrderTool and pairs it with the system buttons stored under the same key. updateItem
 * copies edited values into an existing row. Every view holder, whatever its role, is a
 * ServiceOrderToolVH built from one layout and given the shared listener.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.inventory.actuals.list.types

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil

import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.actuals.list.model.ServiceOrderTool
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.actuals.list.viewHolders.ServiceOrderToolVH
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.listeners.InventoryListener
import com.cyvalix.mobile.fc_base.fcList.widget.data.inflate
import com.cyvalix.mobile.fc_base.fcList.widget.ui.viewholders.FcBaseListVH
import com.cyvalix.mobile.fc_module_list.helper.FcModuleListType
import com.cyvalix.mobile.fc_module_list.model.MetaModel
import com.cyvalix.mobile.fc_module_list.model.ModuleSystemButton
import com.cyvalix.mobile.fc_module_list.model.ModuleListQueryParams

class ServiceOrderToolList(private val listener: InventoryListener<ServiceOrderTool>) : FcModuleListType<ServiceOrderTool>() {

    override suspend fun parser(
        body: LinkedHashMap<String, String>,
        bundle: Bundle?,
        meta: List<MetaModel>?,
        systemButtons: LinkedHashMap<String, List<ModuleSystemButton>>
    ): List<ServiceOrderTool> {
        // Each body key looks up its buttons in systemButtons, and a missing key passes null.
        // Order follows body's insertion order. Example: body {"x", "y"} with buttons only under
        // "y" parses "x" with null buttons.
        return body.map {
            parseItem(it.value, bundle, meta, systemButtons[it.key])
        }
    }

    override suspend fun parseItem(
        body: String,
        bundle: Bundle?,
        meta: List<MetaModel>?,
        systemButtons: List<ModuleSystemButton>?
    ): ServiceOrderTool {
        // A new instance is made for each row, and the value parse returns is the list item.
        return ServiceOrderTool().parse(body, bundle, meta, systemButtons)
    }

    /**
     * No extra bundle is supplied, so parseItem receives null unless the caller passes one.
     */
    override fun getBundle(params: ModuleListQueryParams): Bundle? {
        return null
    }

    /**
     * No meta models are requested, so meta may arrive null or empty.
     */
    override fun getRequiredMetaModels(params: ModuleListQueryParams): List<String> {
        return emptyList()
    }

    override fun getItemLayout(): Int {
        return R.layout.layout_service_order_tool
    }

    override fun getComparator(): DiffUtil.ItemCallback<ServiceOrderTool> {
        // Identity and content both use ==, so an edited tool does not match its old row. DiffUtil
        // then reports a removal plus an insertion, not a change.
        val baseComparator = object : DiffUtil.ItemCallback<ServiceOrderTool>() {
            override fun areItemsTheSame(oldItem: ServiceOrderTool, newItem: ServiceOrderTool): Boolean {
                return oldItem == newItem
            }

            override fun areContentsTheSame(oldItem: ServiceOrderTool, newItem: ServiceOrderTool): Boolean {
                return oldItem == newItem
            }
        }
        return baseComparator
    }

    override fun updateItem(previous: ServiceOrderTool, updated: ServiceOrderTool) {
        // Six fields are copied onto the existing instance, so holders of previous see the new
        // tool, store room, rate, quantity, duration and cost. Other fields stay as they were.
        previous.tool = updated.tool
        previous.storeRoom = updated.storeRoom
        previous.rate = updated.rate
        previous.quantity = updated.quantity
        previous.duration = updated.duration
        previous.totalCost = updated.totalCost
    }

    override fun isPrimaryMetaRequired(params: ModuleListQueryParams): Boolean {
        return false
    }

    /**
     * Each holder role inflates the same layout with the shared listener, so shimmer, placeholder,
     * header, footer and normal rows look alike until they are bound.
     */
    override fun getShimmerVH(parent: ViewGroup): FcBaseListVH {
        return ServiceOrderToolVH(parent.inflate(getItemLayout()), listener)
    }

    override fun getPlaceHolder(parent: ViewGroup): FcBaseListVH {
        return ServiceOrderToolVH(parent.inflate(getItemLayout()), listener)
    }

    override fun getFooterVH(parent: ViewGroup): FcBaseListVH {
        return ServiceOrderToolVH(parent.inflate(getItemLayout()), listener)
    }

    override fun getHeaderVH(parent: ViewGroup): FcBaseListVH {
        return ServiceOrderToolVH(parent.inflate(getItemLayout()), listener)
    }

    override fun getViewHolder(parent: ViewGroup): FcBaseListVH {
        return ServiceOrderToolVH(parent.inflate(getItemLayout()), listener)
    }

    /**
     * Returns null online and offline, so a tap opens no screen.
     */
    override fun getOnClickIntent(context: Context, item: ServiceOrderTool, position: Int): Intent? {
        return null
    }

    override fun getClickIntentOnOffline(context: Context, item: ServiceOrderTool, position: Int): Intent? {
        return null
    }
}
