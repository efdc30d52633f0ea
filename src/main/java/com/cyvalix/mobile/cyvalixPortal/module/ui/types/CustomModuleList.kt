/*
 * Defines the generic module list: parser turns each server record into a CustomModuleItem,
 * getBundle passes the module name that parse stores on each item, and the click intents read that
 * name back to open the record online or offline. The comparator and updateItem let the list
 * refresh rows in place, and getViewHolder pairs the row layout with CustomModuleVH.
 */
package com.cyvalix.mobile.cyvalixPortal.module.ui.types

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.module.model.CustomModuleItem
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.ui.activities.OfflineSummaryActivity
import com.cyvalix.mobile.cyvalixPortal.pagebuilder.customModule.CustomModuleActivity
import com.cyvalix.mobile.fc_base.fcList.widget.data.inflate
import com.cyvalix.mobile.fc_base.fcList.widget.ui.viewholders.FcBaseListVH
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.cyvalix.mobile.fc_module_list.helper.FcModuleListType
import com.cyvalix.mobile.fc_module_list.model.MetaModel
import com.cyvalix.mobile.fc_module_list.model.ModuleListQueryParams
import com.cyvalix.mobile.fc_module_list.model.ModuleSystemButton

/** The list of any module without its own list type; a tap opens the record's page. */
class CustomModuleList : FcModuleListType<CustomModuleItem>() {

    /**
     * The body maps record ids to JSON texts; the LinkedHashMap keeps their order, and each record
     * gets the system buttons stored under its id, or null.
     */
    override suspend fun parser(
        body: LinkedHashMap<String, String>,
        bundle: Bundle?,
        meta: List<MetaModel>?,
        systemButtons: LinkedHashMap<String, List<ModuleSystemButton>>
    ): List<CustomModuleItem> = body.map { (id, json) -> parseItem(json, bundle, meta, systemButtons[id]) }

    override suspend fun parseItem(
        body: String,
        bundle: Bundle?,
        meta: List<MetaModel>?,
        systemButtons: List<ModuleSystemButton>?
    ): CustomModuleItem = CustomModuleItem().parse(body, bundle, meta, systemButtons)

    override fun getBundle(params: ModuleListQueryParams): Bundle =
        Bundle().apply { putString("moduleName", params.moduleName) }

    /**
     * Always true here; parse looks for the meta marked mainField to pick the primary value.
     */
    override fun isPrimaryMetaRequired(params: ModuleListQueryParams) = true

    override fun getItemLayout(): Int = R.layout.list_default_item

    override fun getComparator() = object : DiffUtil.ItemCallback<CustomModuleItem>() {
        // Same id means same row; contents use data-class equality over all four properties.
        override fun areItemsTheSame(oldItem: CustomModuleItem, newItem: CustomModuleItem) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: CustomModuleItem, newItem: CustomModuleItem) = oldItem == newItem
    }

    /**
     * Only the primary value and state are copied; the id and module name of the existing item
     * stay.
     */
    override fun updateItem(previous: CustomModuleItem, updated: CustomModuleItem) {
        previous.primaryValue = updated.primaryValue
        previous.status = updated.status
    }

    override fun getOnClickIntent(context: Context, item: CustomModuleItem, position: Int): Intent =
        Intent(context, CustomModuleActivity::class.java).putExtra("NAVIGATOR", Navigator(item.moduleName, item.id, false))

    /**
     * Offline taps go to the summary screen with a Navigator left at its default third argument.
     */
    override fun getClickIntentOnOffline(context: Context, item: CustomModuleItem, position: Int): Intent =
        Intent(context, OfflineSummaryActivity::class.java).putExtra("NAVIGATOR", Navigator(item.moduleName, item.id))

    override fun getViewHolder(parent: ViewGroup): FcBaseListVH = CustomModuleVH(parent.inflate(getItemLayout()))
}
