/*
 * Adapts the service task module to the shared FcModuleListType list, like the service order list
 * but with listeners wired into its view holders. parser maps each id to its JSON string and that
 * id's system buttons, and parseItem builds a ServiceTaskItem from them. On refresh, getComparator
 * matches rows by id and compares five fields, while updateItem copies eight, adding
 * systemButtons, moduleName and params. Both click methods return null, so this class supplies no
 * screen to open when a row is tapped.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.serviceTask.list

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.fsm.serviceTask.list.model.ServiceTaskItem
import com.cyvalix.mobile.cyvalixPortal.fsm.serviceTask.list.ui.ServiceTaskItemVH
import com.cyvalix.mobile.cyvalixPortal.fsm.serviceTask.list.ui.ServiceTaskListener
import com.cyvalix.mobile.fc_base.fcList.widget.data.inflate
import com.cyvalix.mobile.fc_base.fcList.widget.ui.viewholders.FcBaseListVH
import com.cyvalix.mobile.fc_module_list.helper.FcModuleListType
import com.cyvalix.mobile.fc_module_list.helper.SystemActionListener
import com.cyvalix.mobile.fc_module_list.model.MetaModel
import com.cyvalix.mobile.fc_module_list.model.ModuleListQueryParams
import com.cyvalix.mobile.fc_module_list.model.ModuleSystemButton

/**
 * serviceTaskListener is kept for the view holders; systemButtonListener is only given to the base
 * constructor, and the holders below read systemActionListener from the base class.
 */
class ServiceTaskList(
    private val serviceTaskListener: ServiceTaskListener,
    systemButtonListener: SystemActionListener<ServiceTaskItem>
) :
    FcModuleListType<ServiceTaskItem>(systemButtonListener) {

    override fun getBundle(params: ModuleListQueryParams): Bundle {
        val bundle = Bundle()
        bundle.putString("moduleName", params.moduleName)
        return bundle
    }

    /**
     * Mutates previous in place; besides the compared fields it also copies systemButtons,
     * moduleName and params, which areContentsTheSame does not look at.
     */
    override fun updateItem(previous: ServiceTaskItem, updated: ServiceTaskItem) {
        previous.status = updated.status
        previous.statusType = updated.statusType
        previous.name = updated.name
        previous.systemButtons = updated.systemButtons
        previous.moduleName = updated.moduleName
        previous.taskCode = updated.taskCode
        previous.remarks = updated.remarks
        previous.params = updated.params
    }

    override fun getComparator(): DiffUtil.ItemCallback<ServiceTaskItem> {
        val baseComparator = object : DiffUtil.ItemCallback<ServiceTaskItem>() {
            override fun areItemsTheSame(oldItem: ServiceTaskItem, newItem: ServiceTaskItem): Boolean {
                return oldItem.id == newItem.id
            }

            // Five fields decide content equality, so a refresh that changes only systemButtons,
            // moduleName or params leaves this true.
            override fun areContentsTheSame(oldItem: ServiceTaskItem, newItem: ServiceTaskItem): Boolean {
                return oldItem.status == newItem.status &&
                        oldItem.statusType == newItem.statusType &&
                        oldItem.name == newItem.name &&
                        oldItem.taskCode == newItem.taskCode &&
                        oldItem.remarks == newItem.remarks
            }
        }
        return baseComparator
    }

    /**
     * Null here and in getOnClickIntent means no intent is supplied for a tap, whether offline or
     * online.
     */
    override fun getClickIntentOnOffline(context: Context, item: ServiceTaskItem, position: Int): Intent? {
        return null
    }

    override fun getOnClickIntent(context: Context, item: ServiceTaskItem, position: Int): Intent? {
        return null
    }

    override fun getItemLayout(): Int = R.layout.layout_service_task_item

    override fun getShimmerLayout(): Int {
        return R.layout.layout_service_task_item_shimmer
    }

    override suspend fun parser(
        body: LinkedHashMap<String, String>,
        bundle: Bundle?,
        meta: List<MetaModel>?,
        systemButtons: LinkedHashMap<String, List<ModuleSystemButton>>
    ): List<ServiceTaskItem> {
        // Entries keep the LinkedHashMap order and are parsed one by one; an id with no entry in
        // systemButtons gets null buttons.
        return body.map { (id, jsonString) ->
            val buttons = systemButtons[id]
            parseItem(jsonString, bundle, meta, buttons)
        }
    }

    /**
     * Primary meta is requested, while getRequiredMetaModels asks for no extra fields.
     */
    override fun isPrimaryMetaRequired(params: ModuleListQueryParams): Boolean {
        return true
    }


    override fun getShimmerVH(parent: ViewGroup): FcBaseListVH {
        return ServiceTaskItemVH(parent.inflate(getItemLayout()), serviceTaskListener, systemActionListener)
    }

    /**
     * Unlike the other four holder kinds, the placeholder gets a null task listener, so it has no
     * serviceTaskListener to call.
     */
    override fun getPlaceHolder(parent: ViewGroup): FcBaseListVH {
        return ServiceTaskItemVH(parent.inflate(getItemLayout()), null, systemActionListener)
    }

    override fun getFooterVH(parent: ViewGroup): FcBaseListVH {
        return ServiceTaskItemVH(parent.inflate(getItemLayout()), serviceTaskListener, systemActionListener)
    }

    override fun getHeaderVH(parent: ViewGroup): FcBaseListVH {
        return ServiceTaskItemVH(parent.inflate(getItemLayout()), serviceTaskListener, systemActionListener)
    }

    override fun getViewHolder(parent: ViewGroup): FcBaseListVH {
        return ServiceTaskItemVH(parent.inflate(getItemLayout()), serviceTaskListener, systemActionListener)
    }


    /**
     * A new ServiceTaskItem is created per JSON string and filled by its own parse with the bundle
     * and meta given to parser.
     */
    override suspend fun parseItem(
        body: String,
        bundle: Bundle?,
        meta: List<MetaModel>?,
        systemButtons: List<ModuleSystemButton>?
    ): ServiceTaskItem {
        return ServiceTaskItem().parse(body, bundle, meta, systemButtons)
    }

    /**
     * No meta fields beyond the primary meta are requested for service tasks.
     */
    override fun getRequiredMetaModels(params: ModuleListQueryParams): List<String> {
        return emptyList()
    }

}
