/*
 * Feeds a service order's planned services into the generic module list. parser goes over each id
 * and raw string in the body map, and parseItem turns each string into a
 * ServiceOrderPlannedService. getComparator matches rows by id and compares their content with
 * equals. updateItem copies the changed values onto the instance already shown. Metadata, bundle
 * and click intents are all left empty, and every holder is built with the same layout and
 * listener.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.inventory.plans.list.types

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil

import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.listeners.InventoryListener
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.plans.list.model.ServiceOrderPlannedService
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.plans.list.viewHolders.ServiceOrderPlannedServiceVH
import com.cyvalix.mobile.fc_base.fcList.widget.data.inflate
import com.cyvalix.mobile.fc_base.fcList.widget.ui.viewholders.FcBaseListVH
import com.cyvalix.mobile.fc_module_list.helper.FcModuleListType
import com.cyvalix.mobile.fc_module_list.model.MetaModel
import com.cyvalix.mobile.fc_module_list.model.ModuleSystemButton
import com.cyvalix.mobile.fc_module_list.model.ModuleListQueryParams

/**
 * Every ServiceOrderPlannedServiceVH made here shares the single listener given at construction.
 */
class ServiceOrderPlannedServiceList(private val listener: InventoryListener<ServiceOrderPlannedService>) : FcModuleListType<ServiceOrderPlannedService>() {

    /**
     * The output list keeps the body map's order. Buttons are looked up by the same key as the
     * body, so an id missing from systemButtons passes null to parseItem.
     */
    override suspend fun parser(
        body: LinkedHashMap<String, String>,
        bundle: Bundle?,
        meta: List<MetaModel>?,
        systemButtons: LinkedHashMap<String, List<ModuleSystemButton>>
    ): List<ServiceOrderPlannedService> = body.map { (id, data) ->
        parseItem(data, bundle, meta, systemButtons?.get(id))
    }

    /**
     * A new ServiceOrderPlannedService is created for every body. If parse yields a different
     * type, the cast fails with ClassCastException.
     */
    override suspend fun parseItem(
        body: String,
        bundle: Bundle?,
        meta: List<MetaModel>?,
        systemButtons: List<ModuleSystemButton>?
    ): ServiceOrderPlannedService = ServiceOrderPlannedService().parse(body, bundle, meta, systemButtons) as ServiceOrderPlannedService

    /**
     * No meta model names and no primary meta are asked for, so parsing relies only on the meta
     * argument it receives.
     */
    override fun getRequiredMetaModels(params: ModuleListQueryParams): List<String> = emptyList()
    override fun isPrimaryMetaRequired(params: ModuleListQueryParams): Boolean = false
    override fun getItemLayout(): Int = R.layout.layout_service_order_planned_service
    override fun getComparator(): DiffUtil.ItemCallback<ServiceOrderPlannedService> {
        val baseComparator = object : DiffUtil.ItemCallback<ServiceOrderPlannedService>() {
            // Rows match by id only. Two entries with the same id count as one row, even if their
            // other fields differ.
            override fun areItemsTheSame(oldItem: ServiceOrderPlannedService, newItem: ServiceOrderPlannedService): Boolean =
                oldItem.id == newItem.id

            // Content equality is whatever the model's equals decides, and any difference makes
            // the list rebind the row.
            override fun areContentsTheSame(oldItem: ServiceOrderPlannedService, newItem: ServiceOrderPlannedService): Boolean =
                oldItem == newItem
        }
        return baseComparator
    }
    /**
     * Neither the online nor the offline click produces an intent, so a tap never starts another
     * screen.
     */
    override fun getClickIntentOnOffline(context: Context, item: ServiceOrderPlannedService, position: Int): Intent? = null
    override fun getOnClickIntent(context: Context, item: ServiceOrderPlannedService, position: Int): Intent? = null


    /**
     * Four fields are copied onto the existing object: unitPrice, quantity, duration and
     * totalCost. The id and any other fields stay as they were. totalCost is taken from the update
     * rather than derived from unitPrice and quantity.
     */
    override fun updateItem(previous: ServiceOrderPlannedService, updated: ServiceOrderPlannedService) {
        previous.unitPrice = updated.unitPrice
        previous.quantity = updated.quantity
        previous.duration = updated.duration
        previous.totalCost = updated.totalCost
    }

    /**
     * The shimmer, placeholder, footer, header and item holders are all the same class with the
     * same layout, so they differ only in where the list uses them.
     */
    override fun getShimmerVH(parent: ViewGroup): FcBaseListVH = ServiceOrderPlannedServiceVH(parent.inflate(itemLayout), listener)

    override fun getBundle(params: ModuleListQueryParams): Bundle? = null
    override fun getPlaceHolder(parent: ViewGroup): FcBaseListVH = ServiceOrderPlannedServiceVH(parent.inflate(itemLayout), listener)
    override fun getFooterVH(parent: ViewGroup): FcBaseListVH = ServiceOrderPlannedServiceVH(parent.inflate(itemLayout), listener)
    override fun getHeaderVH(parent: ViewGroup): FcBaseListVH = ServiceOrderPlannedServiceVH(parent.inflate(itemLayout), listener)
    override fun getViewHolder(parent: ViewGroup): FcBaseListVH = ServiceOrderPlannedServiceVH(parent.inflate(itemLayout), listener)
}
