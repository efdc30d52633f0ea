/*
 * Tells the list framework how to build and draw rows of items used. parser turns each keyed
 * server body into a ServiceOrderItem through parseItem, getViewHolder inflates the layout from
 * getItemLayout into a ServiceOrderItemVH, and the comparator and updateItem decide how a
 * refreshed row is matched and merged into the shown one.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.inventory.actuals.list.types

import android.os.Bundle
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.actuals.list.model.ServiceOrderItem
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.actuals.list.viewHolders.ServiceOrderItemVH
import com.cyvalix.mobile.fc_base.fcList.widget.data.inflate
import com.cyvalix.mobile.fc_base.fcList.widget.ui.viewholders.FcBaseListVH
import com.cyvalix.mobile.fc_module_list.helper.FcModuleListType
import com.cyvalix.mobile.fc_module_list.model.MetaModel
import com.cyvalix.mobile.fc_module_list.model.ModuleSystemButton

/** The items used on a service order (actuals): rows open nothing; they are added, not edited. */
class ServiceOrderItemList : FcModuleListType<ServiceOrderItem>() {

    /**
     * Walks body in insertion order, so rows keep the order of the server's keys. Each value is
     * parsed with the system buttons stored under the same key, or null when that key has none. An
     * empty body gives an empty list.
     */
    override suspend fun parser(
        body: LinkedHashMap<String, String>,
        bundle: Bundle?,
        meta: List<MetaModel>?,
        systemButtons: LinkedHashMap<String, List<ModuleSystemButton>>
    ): List<ServiceOrderItem> = body.map { parseItem(it.value, bundle, meta, systemButtons[it.key]) }

    override suspend fun parseItem(
        body: String,
        bundle: Bundle?,
        meta: List<MetaModel>?,
        systemButtons: List<ModuleSystemButton>?
    ): ServiceOrderItem = ServiceOrderItem().parse(body, bundle, meta, systemButtons)

    override fun getItemLayout(): Int = R.layout.list_select_actual_item

    /**
     * Two rows are the same row when their ids match. A row is redrawn only when
     * ServiceOrderItem's equals says its contents differ.
     */
    override fun getComparator() = object : DiffUtil.ItemCallback<ServiceOrderItem>() {
        override fun areItemsTheSame(oldItem: ServiceOrderItem, newItem: ServiceOrderItem) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: ServiceOrderItem, newItem: ServiceOrderItem) = oldItem == newItem
    }

    /**
     * Only the three cost figures are copied onto the shown row. Its other fields, such as the
     * item name and store room, keep their old values.
     */
    override fun updateItem(previous: ServiceOrderItem, updated: ServiceOrderItem) {
        previous.quantity = updated.quantity
        previous.unitPrice = updated.unitPrice
        previous.totalCost = updated.totalCost
    }

    /**
     * The inflated layout must hold subject, store_room_tv and description, because
     * ServiceOrderItemVH requires all three.
     */
    override fun getViewHolder(parent: ViewGroup): FcBaseListVH = ServiceOrderItemVH(parent.inflate(getItemLayout()))
}
