/*
 * Adapts a service order's planned inventory items to the generic module list. The parser walks
 * the id-to-body map and hands each body to parseItem, which builds one ServiceOrderPlannedItem.
 * The comparator then lets the list tell moved rows from changed ones, and updateItem patches a
 * kept item with fresh values. No metadata, bundle or click intent is requested; each view holder
 * gets the shared listener instead.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.inventory.plans.list.types

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil

import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.listeners.InventoryListener
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.plans.list.model.ServiceOrderPlannedItem
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.plans.list.viewHolders.ServiceOrderPlannedItemVH
import com.cyvalix.mobile.fc_base.fcList.widget.data.inflate
import com.cyvalix.mobile.fc_base.fcList.widget.ui.viewholders.FcBaseListVH
import com.cyvalix.mobile.fc_module_list.helper.FcModuleListType
import com.cyvalix.mobile.fc_module_list.model.MetaModel
import com.cyvalix.mobile.fc_module_list.model.ModuleSystemButton
import com.cyvalix.mobile.fc_module_list.model.ModuleListQueryParams

/**
 * The listener is stored once and passed to every view holder this type creates.
 */
class ServiceOrderPlannedItemList(private val listener: InventoryListener<ServiceOrderPlannedItem>) : FcModuleListType<ServiceOrderPlannedItem>() {

    /**
     * Results follow the body map's insertion order, and each body's key selects its system
     * buttons. An id with no entry in systemButtons gets null buttons rather than an error.
     */
    override suspend fun parser(
        body: LinkedHashMap<String, String>,
        bundle: Bundle?,
        meta: List<MetaModel>?,
        systemButtons: LinkedHashMap<String, List<ModuleSystemButton>>
    ): List<ServiceOrderPlannedItem> = body.map { (id, data) ->
        parseItem(data, bundle, meta, systemButtons?.get(id))
    }

    /**
     * Each call parses into a new instance. The cast throws ClassCastException if parse returns
     * any other type.
     */
    override suspend fun parseItem(
        body: String,
        bundle: Bundle?,
        meta: List<MetaModel>?,
        systemButtons: List<ModuleSystemButton>?
    ): ServiceOrderPlannedItem = ServiceOrderPlannedItem().parse(body, bundle, meta, systemButtons) as ServiceOrderPlannedItem

    /**
     * With no meta names and no primary meta, items are parsed with whatever meta the caller
     * passes.
     */
    override fun getRequiredMetaModels(params: ModuleListQueryParams): List<String> = emptyList()
    override fun isPrimaryMetaRequired(params: ModuleListQueryParams): Boolean = false
    override fun getItemLayout(): Int = R.layout.layout_service_order_planned_item
    override fun getComparator(): DiffUtil.ItemCallback<ServiceOrderPlannedItem> {
        val baseComparator = object : DiffUtil.ItemCallback<ServiceOrderPlannedItem>() {
            // Identity is the id alone, so an item whose fields changed but whose id stayed the
            // same is treated as the same row.
            override fun areItemsTheSame(oldItem: ServiceOrderPlannedItem, newItem: ServiceOrderPlannedItem): Boolean =
                oldItem.id == newItem.id

            // This uses the model's equals, so what counts as changed content depends on how
            // ServiceOrderPlannedItem defines equality.
            override fun areContentsTheSame(oldItem: ServiceOrderPlannedItem, newItem: ServiceOrderPlannedItem): Boolean =
                oldItem == newItem
        }
        return baseComparator
    }
    /**
     * Both click intents are null, so tapping a row opens no screen, whether online or offline.
     */
    override fun getClickIntentOnOffline(context: Context, item: ServiceOrderPlannedItem, position: Int): Intent? = null
    override fun getOnClickIntent(context: Context, item: ServiceOrderPlannedItem, position: Int): Intent? = null


    /**
     * This patches the existing object in place, and only these five fields change. The id and all
     * other fields keep their old values. totalCost is copied as given, not recomputed from
     * quantity and unitPrice.
     */
    override fun updateItem(previous: ServiceOrderPlannedItem, updated: ServiceOrderPlannedItem) {
        previous.storeRoom = updated.storeRoom
        previous.isReserved = updated.isReserved
        previous.quantity = updated.quantity
        previous.unitPrice = updated.unitPrice
        previous.totalCost = updated.totalCost
    }

    /**
     * Shimmer, placeholder, header, footer and normal rows all inflate the same item layout into
     * the same holder class.
     */
    override fun getShimmerVH(parent: ViewGroup): FcBaseListVH = ServiceOrderPlannedItemVH(parent.inflate(itemLayout), listener)

    override fun getBundle(params: ModuleListQueryParams): Bundle? = null
    override fun getPlaceHolder(parent: ViewGroup): FcBaseListVH = ServiceOrderPlannedItemVH(parent.inflate(itemLayout), listener)
    override fun getFooterVH(parent: ViewGroup): FcBaseListVH = ServiceOrderPlannedItemVH(parent.inflate(itemLayout), listener)
    override fun getHeaderVH(parent: ViewGroup): FcBaseListVH = ServiceOrderPlannedItemVH(parent.inflate(itemLayout), listener)
    override fun getViewHolder(parent: ViewGroup): FcBaseListVH = ServiceOrderPlannedItemVH(parent.inflate(itemLayout), listener)
}
