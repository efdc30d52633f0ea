/*
 * Adapts the generic module list to service appointments by supplying view holders, layouts,
 * parsing, tap intents, diffing and in-place updates. The parser method walks the body map and
 * hands each entry to parseItem, along with the system buttons stored under the same key. The
 * comparator matches rows by id. updateItem copies the shown fields onto an existing item.
 * getClickIntentOnOffline opens OfflineSummaryActivity, while getOnClickIntent opens
 * ServiceAppointmentActivity; both pass a Navigator built from the item's module name and id.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.serviceAppointment.list

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil

import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.fsm.serviceAppointment.ServiceAppointmentActivity
import com.cyvalix.mobile.cyvalixPortal.fsm.serviceAppointment.list.model.ServiceAppointmentItem
import com.cyvalix.mobile.cyvalixPortal.fsm.serviceAppointment.list.ui.ServiceAppointmentItemVH
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.ui.activities.OfflineSummaryActivity
import com.cyvalix.mobile.fc_base.fcList.widget.data.FcBaseListItem
import com.cyvalix.mobile.fc_base.fcList.widget.data.inflate
import com.cyvalix.mobile.fc_base.fcList.widget.ui.viewholders.FcBaseListVH
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.cyvalix.mobile.fc_module_list.helper.FcModuleListType
import com.cyvalix.mobile.fc_module_list.model.MetaModel
import com.cyvalix.mobile.fc_module_list.model.ModuleListQueryParams
import com.cyvalix.mobile.fc_module_list.model.ModuleSystemButton

class ServiceAppointmentList : FcModuleListType<ServiceAppointmentItem>() {

    override fun getClickIntentOnOffline(
        context: Context,
        item: ServiceAppointmentItem,
        position: Int,
    ): Intent {
        return Intent(context, OfflineSummaryActivity::class.java).apply {
            // The Navigator goes under the "NAVIGATOR" key, so the target activity must read that
            // exact key. Here it carries only the module name and id.
            putExtra("NAVIGATOR", Navigator(item.moduleName, item.id))
        }
    }

    override fun getOnClickIntent(
        context: Context,
        item: ServiceAppointmentItem,
        position: Int,
    ): Intent {
        return Intent(context, ServiceAppointmentActivity::class.java).apply {
            // Same key as the offline intent, but this Navigator gets a third argument of false.
            putExtra("NAVIGATOR", Navigator(item.moduleName, item.id, false))
        }
    }

    /**
     * The footer, header, row, placeholder and shimmer holders all inflate itemLayout into
     * ServiceAppointmentItemVH, so they share one layout and one binding class.
     */
    override fun getFooterVH(parent: ViewGroup): FcBaseListVH =
        ServiceAppointmentItemVH(parent.inflate(itemLayout))

    override fun getHeaderVH(parent: ViewGroup): FcBaseListVH =
        ServiceAppointmentItemVH(parent.inflate(itemLayout))

    override fun getViewHolder(parent: ViewGroup): FcBaseListVH =
        ServiceAppointmentItemVH(parent.inflate(itemLayout))

    override fun getPlaceHolder(parent: ViewGroup): FcBaseListVH =
        ServiceAppointmentItemVH(parent.inflate(itemLayout))

    override fun getShimmerVH(parent: ViewGroup): FcBaseListVH =
        ServiceAppointmentItemVH(parent.inflate(itemLayout))

    override fun getItemLayout(): Int = R.layout.layout_service_appointment_list

    override fun getShimmerLayout(): Int = R.layout.service_appointment_list_shimmer

    override suspend fun parseItem(
        body: String,
        bundle: Bundle?,
        meta: List<MetaModel>?,
        systemButtons: List<ModuleSystemButton>?,
    ): ServiceAppointmentItem = ServiceAppointmentItem().parse(
        baseModule = body,
        bundle = bundle,
        meta = meta,
        systemButtons = systemButtons,
    )

    override suspend fun parser(
        body: LinkedHashMap<String, String>,
        bundle: Bundle?,
        meta: List<MetaModel>?,
        systemButtons: LinkedHashMap<String, List<ModuleSystemButton>>,
    ): List<ServiceAppointmentItem> = body.map {
        // Results keep the LinkedHashMap's insertion order, so three body entries give three items
        // in that order. If systemButtons has no entry for a key, the item gets null buttons.
        parseItem(
            body = it.value,
            bundle = bundle,
            meta = meta,
            systemButtons = systemButtons[it.key],
        )
    }

    /**
     * Take an item whose id is unchanged but whose subject changed. areItemsTheSame returns true
     * and areContentsTheSame returns false, so the row is rebound rather than removed and
     * reinserted.
     */
    override fun getComparator(): DiffUtil.ItemCallback<ServiceAppointmentItem> {
        val baseComparator = object : DiffUtil.ItemCallback<ServiceAppointmentItem>() {
            override fun areItemsTheSame(
                oldItem: ServiceAppointmentItem,
                newItem: ServiceAppointmentItem,
            ): Boolean = oldItem.id == newItem.id

            override fun areContentsTheSame(
                oldItem: ServiceAppointmentItem,
                newItem: ServiceAppointmentItem,
            ): Boolean = oldItem == newItem
        }
        return baseComparator
    }

    override fun getBundle(params: ModuleListQueryParams): Bundle? {
        return Bundle().apply {
            // Only the module name goes into the bundle. A null params.moduleName is stored as a
            // null string.
            putString("moduleName", params.moduleName)
        }
    }

    override fun getRequiredMetaModels(params: ModuleListQueryParams): List<String> {
        return ArrayList<String>().apply {
            // Exactly one meta model is requested, whatever the params.
            add("resolutionDueStatus")
        }
    }

    override fun isPrimaryMetaRequired(params: ModuleListQueryParams): Boolean = true

    /**
     * Nine display fields are copied onto previous, so the same object, and any reference to it,
     * shows the new values. id and moduleName are not copied, so the comparator still matches the
     * item by its original id.
     */
    override fun updateItem(previous: ServiceAppointmentItem, updated: ServiceAppointmentItem) {
        previous.priority = updated.priority
        previous.priorityColor = updated.priorityColor
        previous.slaBreached = updated.slaBreached
        previous.statusType = updated.statusType
        previous.displayStatus = updated.displayStatus
        previous.subject = updated.subject
        previous.site = updated.site
        previous.scheduledTime = updated.scheduledTime
        previous.estimatedDuration = updated.estimatedDuration
    }
}
