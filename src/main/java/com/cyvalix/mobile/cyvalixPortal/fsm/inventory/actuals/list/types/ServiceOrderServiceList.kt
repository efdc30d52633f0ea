/*
 * Builds a module list of service-order service rows. parser turns each body entry into a
 * ServiceOrderService and pairs it with the system buttons stored under the same key. updateItem
 * copies edited values into an existing row. Every view holder, whatever its role, is a
 * ServiceOrderServiceVH built from one layout and given the shared listener.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.inventory.actuals.list.types

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil

import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.actuals.list.model.ServiceOrderService
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.actuals.list.viewHolders.ServiceOrderServiceVH
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.listeners.InventoryListener
import com.cyvalix.mobile.fc_base.fcList.widget.data.inflate
import com.cyvalix.mobile.fc_base.fcList.widget.ui.viewholders.FcBaseListVH
import com.cyvalix.mobile.fc_module_list.helper.FcModuleListType
import com.cyvalix.mobile.fc_module_list.model.MetaModel
import com.cyvalix.mobile.fc_module_list.model.ModuleSystemButton
import com.cyvalix.mobile.fc_module_list.model.ModuleListQueryParams

class ServiceOrderServiceList(private val listener: InventoryListener<ServiceOrderService>) : FcModuleListType<ServiceOrderService>() {

    override suspend fun parser(
        body: LinkedHashMap<String, String>,
        bundle: Bundle?,
        meta: List<MetaModel>?,
        systemButtons: LinkedHashMap<String, List<ModuleSystemButton>>
    ): List<ServiceOrderService> {
        // Each body key looks up its buttons in systemButtons, and a key missing there passes
        // null. Output follows the LinkedHashMap insertion order. Example: body {"a", "b"} with
        // buttons only under "a" gives two items, and "b" is parsed with null buttons.
        return body.map {
            parseItem(it.value, bundle, meta, systemButtons[it.key])
        }
    }

    override suspend fun parseItem(
        body: String,
        bundle: Bundle?,
        meta: List<MetaModel>?,
        systemButtons: List<ModuleSystemButton>?
    ): ServiceOrderService {
        // A new instance is made for each row, and whatever parse returns becomes the list item.
        return ServiceOrderService().parse(body, bundle, meta, systemButtons)
    }

    /**
     * No extra bundle is supplied, so parseItem receives null unless the caller passes its own.
     */
    override fun getBundle(params: ModuleListQueryParams): Bundle? {
        return null
    }

    /**
     * No meta models are requested for this list type, so meta may arrive null or empty.
     */
    override fun getRequiredMetaModels(params: ModuleListQueryParams): List<String> {
        return emptyList()
    }

    override fun getItemLayout(): Int {
        return R.layout.layout_service_order_service
    }

    override fun getComparator(): DiffUtil.ItemCallback<ServiceOrderService> {
        // Both callbacks use the same == test, so a row counts as the same item only when it is
        // also unchanged. DiffUtil then treats any change as a removal plus an insertion, not an
        // in-place update.
        val baseComparator = object : DiffUtil.ItemCallback<ServiceOrderService>() {
            override fun areItemsTheSame(oldItem: ServiceOrderService, newItem: ServiceOrderService): Boolean {
                return oldItem == newItem
            }

            override fun areContentsTheSame(oldItem: ServiceOrderService, newItem: ServiceOrderService): Boolean {
                return oldItem == newItem
            }
        }
        return baseComparator
    }

    override fun updateItem(previous: ServiceOrderService, updated: ServiceOrderService) {
        // Six fields are copied onto the existing instance, so references to previous see the new
        // values. Any other field keeps its old value.
        previous.service = updated.service
        previous.servicePaymentType = updated.servicePaymentType
        previous.unitPrice = updated.unitPrice
        previous.quantity = updated.quantity
        previous.duration = updated.duration
        previous.totalCost = updated.totalCost
    }

    override fun isPrimaryMetaRequired(params: ModuleListQueryParams): Boolean {
        return false
    }

    /**
     * Shimmer, placeholder, footer, header and normal rows all inflate the same layout and share
     * the listener, so they differ only in the data bound to them.
     */
    override fun getShimmerVH(parent: ViewGroup): FcBaseListVH {
        return ServiceOrderServiceVH(parent.inflate(getItemLayout()), listener)
    }

    override fun getPlaceHolder(parent: ViewGroup): FcBaseListVH {
        return ServiceOrderServiceVH(parent.inflate(getItemLayout()), listener)
    }

    override fun getFooterVH(parent: ViewGroup): FcBaseListVH {
        return ServiceOrderServiceVH(parent.inflate(getItemLayout()), listener)
    }

    override fun getHeaderVH(parent: ViewGroup): FcBaseListVH {
        return ServiceOrderServiceVH(parent.inflate(getItemLayout()), listener)
    }

    override fun getViewHolder(parent: ViewGroup): FcBaseListVH {
        return ServiceOrderServiceVH(parent.inflate(getItemLayout()), listener)
    }

    /**
     * Returns null both online and offline, so tapping a row starts no screen.
     */
    override fun getOnClickIntent(context: Context, item: ServiceOrderService, position: Int): Intent? {
        return null
    }

    override fun getClickIntentOnOffline(context: Context, item: ServiceOrderService, position: Int): Intent? {
        return null
    }
}
