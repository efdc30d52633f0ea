/*
 * Adapts the service order module to the shared FcModuleListType list. parser turns a map of id to
 * JSON string into ServiceOrder items, pairing each one with the system buttons stored under the
 * same id, and parseItem hands each string to ServiceOrder.parse. On refresh, getComparator
 * decides whether two items are the same row and whether it changed, and updateItem copies the
 * changed values onto the existing instance. Both use the same eight display fields, so any change
 * the comparator detects is one that updateItem applies. A tap opens ServiceOrderActivity when
 * online or OfflineSummaryActivity when offline, each given a Navigator built from the item's
 * moduleName and id.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.serviceOrder.list.type

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.fsm.serviceOrder.ServiceOrderActivity
import com.cyvalix.mobile.cyvalixPortal.fsm.serviceOrder.list.model.ServiceOrder
import com.cyvalix.mobile.cyvalixPortal.fsm.serviceOrder.list.viewHolder.ServiceOrderVH
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.ui.activities.OfflineSummaryActivity
import com.cyvalix.mobile.fc_base.fcList.widget.data.inflate
import com.cyvalix.mobile.fc_base.fcList.widget.ui.viewholders.FcBaseListVH
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.cyvalix.mobile.fc_module_list.helper.FcModuleListType
import com.cyvalix.mobile.fc_module_list.model.MetaModel
import com.cyvalix.mobile.fc_module_list.model.ModuleListQueryParams
import com.cyvalix.mobile.fc_module_list.model.ModuleSystemButton

class ServiceOrderList : FcModuleListType<ServiceOrder>() {
    /**
     * Only the module name is copied from the query params; no other field of params goes into the
     * bundle.
     */
    override fun getBundle(params: ModuleListQueryParams): Bundle {
        val bundle = Bundle()
        bundle.putString("moduleName", params.moduleName)
        return bundle
    }

    /**
     * Mutates previous in place rather than replacing it, so anything holding that instance sees
     * the new values; the copied fields are exactly the ones compared in areContentsTheSame.
     */
    override fun updateItem(previous: ServiceOrder, updated: ServiceOrder) {
        previous.priority = updated.priority
        previous.priorityColor = updated.priorityColor
        previous.slaBreached = updated.slaBreached
        previous.statusType = updated.statusType
        previous.displayStatus = updated.displayStatus
        previous.subject = updated.subject
        previous.site = updated.site
        previous.preferredStartTime = updated.preferredStartTime
    }

    override fun getComparator(): DiffUtil.ItemCallback<ServiceOrder> {
        val baseComparator = object : DiffUtil.ItemCallback<ServiceOrder>() {
            // Rows match by id alone, so an order whose other fields all changed is still the same
            // row and is only rebound.
            override fun areItemsTheSame(oldItem: ServiceOrder, newItem: ServiceOrder): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: ServiceOrder, newItem: ServiceOrder): Boolean {
                return oldItem.priority == newItem.priority &&
                        oldItem.priorityColor == newItem.priorityColor &&
                        oldItem.slaBreached == newItem.slaBreached &&
                        oldItem.statusType == newItem.statusType &&
                        oldItem.displayStatus == newItem.displayStatus &&
                        oldItem.subject == newItem.subject &&
                        oldItem.site == newItem.site &&
                        oldItem.preferredStartTime == newItem.preferredStartTime
            }
        }
        return baseComparator
    }

    /**
     * Offline, the tap goes to the generic offline summary screen with a two-argument Navigator,
     * while getOnClickIntent below passes a third argument of false and targets
     * ServiceOrderActivity.
     */
    override fun getClickIntentOnOffline(context: Context, item: ServiceOrder, position: Int): Intent? {
        val intent = Intent(context, OfflineSummaryActivity::class.java).apply {
            putExtra("NAVIGATOR", Navigator(item.moduleName, item.id))
        }
        return intent
    }

    override fun getOnClickIntent(
        context: Context,
        item: ServiceOrder,
        position: Int
    ): Intent {
        return Intent(context, ServiceOrderActivity::class.java).apply {
            putExtra("NAVIGATOR", Navigator(item.moduleName, item.id, false))
        }
    }

    override suspend fun parser(
        body: LinkedHashMap<String, String>,
        bundle: Bundle?,
        meta: List<MetaModel>?,
        systemButtons: LinkedHashMap<String, List<ModuleSystemButton>>
    ): List<ServiceOrder> {
        // LinkedHashMap iteration keeps the order of body entries, and each suspending parseItem
        // call runs in turn; an id missing from systemButtons passes null buttons, so body {a, b}
        // with buttons only for a yields two items, the second parsed with null.
        return body.map { (id, jsonString) ->
            val buttons = systemButtons[id]
            parseItem(jsonString, bundle, meta, buttons)
        }
    }

    override fun getItemLayout(): Int = R.layout.layout_service_order_list

    override fun getShimmerLayout(): Int {
        // This is the service appointment shimmer layout, separate from getItemLayout.
        return R.layout.service_appointment_list_shimmer
    }

    /**
     * Asks for one meta field, resolutionDueStatus, building a new list on each call.
     */
    override fun getRequiredMetaModels(params: ModuleListQueryParams): List<String> {
        val metaFields = arrayListOf<String>()
        metaFields.add("resolutionDueStatus")
        return metaFields
    }


    override fun isPrimaryMetaRequired(params: ModuleListQueryParams): Boolean {
        return true
    }

    /**
     * Shimmer, placeholder, footer, header and normal rows all build a ServiceOrderVH over the
     * same item layout, so changing that layout affects every row kind.
     */
    override fun getShimmerVH(parent: ViewGroup): FcBaseListVH {
        return ServiceOrderVH(parent.inflate(getItemLayout()))
    }

    override fun getPlaceHolder(parent: ViewGroup): FcBaseListVH {
        return ServiceOrderVH(parent.inflate(getItemLayout()))
    }

    override fun getFooterVH(parent: ViewGroup): FcBaseListVH {
        return ServiceOrderVH(parent.inflate(getItemLayout()))
    }

    override fun getHeaderVH(parent: ViewGroup): FcBaseListVH {
        return ServiceOrderVH(parent.inflate(getItemLayout()))
    }

    override fun getViewHolder(parent: ViewGroup): FcBaseListVH {
        return ServiceOrderVH(parent.inflate(getItemLayout()))
    }


    /**
     * A fresh ServiceOrder is created per JSON string and filled by its own parse with the same
     * bundle and meta that parser received.
     */
    override suspend fun parseItem(
        body: String,
        bundle: Bundle?,
        meta: List<MetaModel>?,
        systemButtons: List<ModuleSystemButton>?
    ): ServiceOrder {
        return ServiceOrder().parse(body, bundle, meta, systemButtons)
    }

}
