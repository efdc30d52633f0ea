/*
 * Adapts planned-tool records for a generic module list. The parser turns a map of id to JSON body
 * into one model per entry, and pairs each model with the system buttons stored under the same id.
 * The list asks for no meta and no bundle, and returns no click intents. The DiffUtil callback and
 * updateItem both work on the same five fields: store room, rate, quantity, duration and total
 * cost. Every view holder variant inflates the same item layout and is given the shared listener.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.inventory.plans.list.types

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.listeners.InventoryListener
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.plans.list.model.ServiceOrderPlannedTool
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.plans.list.viewHolders.ServiceOrderPlannedToolVH
import com.cyvalix.mobile.fc_base.fcList.widget.data.inflate
import com.cyvalix.mobile.fc_base.fcList.widget.ui.viewholders.FcBaseListVH
import com.cyvalix.mobile.fc_module_list.helper.FcModuleListType
import com.cyvalix.mobile.fc_module_list.model.MetaModel
import com.cyvalix.mobile.fc_module_list.model.ModuleSystemButton
import com.cyvalix.mobile.fc_module_list.model.ModuleListQueryParams

class ServiceOrderPlannedToolList(
    private val listener: InventoryListener<ServiceOrderPlannedTool>
) : FcModuleListType<ServiceOrderPlannedTool>() {

    override suspend fun parser(body: LinkedHashMap<String, String>, bundle: Bundle?, meta: List<MetaModel>?, systemButtons: LinkedHashMap<String, List<ModuleSystemButton>>): List<ServiceOrderPlannedTool> {
        // Output order follows the LinkedHashMap's insertion order, so list order matches the
        // order of body. An id with no entry in systemButtons gives that item null buttons, and an
        // empty body gives an empty list.
        return body.map { (id, json) ->
            parseItem(json, bundle, meta, systemButtons[id])
        }
    }

    /**
     * Builds a new model on each call and lets it parse itself, so nothing is carried over from
     * one item to the next.
     */
    override suspend fun parseItem(body: String, bundle: Bundle?, meta: List<MetaModel>?, systemButtons: List<ModuleSystemButton>?): ServiceOrderPlannedTool {
        return ServiceOrderPlannedTool().parse(body, bundle, meta, systemButtons)
    }

    /**
     * An empty list means this list names no meta models it needs, which matches
     * isPrimaryMetaRequired returning false below.
     */
    override fun getRequiredMetaModels(params: ModuleListQueryParams): List<String> {
        return emptyList()
    }

    override fun getBundle(params: ModuleListQueryParams): Bundle? {
        return null
    }

    /**
     * Null means no intent is built for a tap while offline; getOnClickIntent does the same for
     * the online case.
     */
    override fun getClickIntentOnOffline(context: Context, item: ServiceOrderPlannedTool, position: Int): Intent? {
        return null
    }

    override fun getOnClickIntent(context: Context, item: ServiceOrderPlannedTool, position: Int): Intent? {
        return null
    }

    override fun getItemLayout(): Int {
        return R.layout.layout_service_order_planned_tool
    }

    /**
     * Identity uses equals on the whole model, while content compares only the five fields listed.
     * Two equal items that differ only in other fields therefore count as unchanged content.
     */
    override fun getComparator(): DiffUtil.ItemCallback<ServiceOrderPlannedTool> {
        val baseComparator = object : DiffUtil.ItemCallback<ServiceOrderPlannedTool>() {
            override fun areItemsTheSame(oldItem: ServiceOrderPlannedTool, newItem: ServiceOrderPlannedTool): Boolean {
                return oldItem == newItem
            }

            override fun areContentsTheSame(oldItem: ServiceOrderPlannedTool, newItem: ServiceOrderPlannedTool): Boolean {
                return oldItem.storeRoom == newItem.storeRoom &&
                        oldItem.rate == newItem.rate &&
                        oldItem.quantity == newItem.quantity &&
                        oldItem.duration == newItem.duration &&
                        oldItem.totalCost == newItem.totalCost
            }
        }
        return baseComparator
    }

    /**
     * Copies in place the same five fields that areContentsTheSame checks, and leaves every other
     * field on previous as it was. Keep this list and the comparator's list in step.
     */
    override fun updateItem(previous: ServiceOrderPlannedTool, updated: ServiceOrderPlannedTool) {
        previous.apply {
            storeRoom = updated.storeRoom
            rate = updated.rate
            quantity = updated.quantity
            duration = updated.duration
            totalCost = updated.totalCost
        }
    }

    /**
     * Shimmer, placeholder, footer, header and regular rows all use the same holder type on the
     * same layout with the same listener.
     */
    override fun getShimmerVH(parent: ViewGroup): FcBaseListVH {
        return ServiceOrderPlannedToolVH(inflate(parent, getItemLayout()), listener)
    }

    override fun getPlaceHolder(parent: ViewGroup): FcBaseListVH {
        return ServiceOrderPlannedToolVH(inflate(parent, getItemLayout()), listener)
    }

    override fun getFooterVH(parent: ViewGroup): FcBaseListVH {
        return ServiceOrderPlannedToolVH(inflate(parent, getItemLayout()), listener)
    }

    override fun getHeaderVH(parent: ViewGroup): FcBaseListVH {
        return ServiceOrderPlannedToolVH(inflate(parent, getItemLayout()), listener)
    }

    override fun getViewHolder(parent: ViewGroup): FcBaseListVH {
        return ServiceOrderPlannedToolVH(inflate(parent, getItemLayout()), listener)
    }

    /**
     * False means the list does not ask for primary meta before loading.
     */
    override fun isPrimaryMetaRequired(params: ModuleListQueryParams): Boolean {
        return false
    }
}
