/*
 * Defines the meters module list. Each JSON entry of the id-keyed body becomes a MetersListItem,
 * together with the system buttons stored under its id. A tapped row opens MetersActivity online
 * or OfflineSummaryActivity offline. Both intents carry a Navigator built from the item's
 * moduleName and id under the "NAVIGATOR" extra. Primary meta is required, the query's module name
 * is placed in a bundle, rows diff by id, and every view holder is a MetersListVH from
 * layout_meters_list.
 */
package com.cyvalix.mobile.cyvalixPortal.meters.list

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.meters.MetersActivity
import com.cyvalix.mobile.cyvalixPortal.meters.list.model.MetersListItem
import com.cyvalix.mobile.cyvalixPortal.meters.list.ui.MetersListVH
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.ui.activities.OfflineSummaryActivity
import com.cyvalix.mobile.fc_base.fcList.widget.data.inflate
import com.cyvalix.mobile.fc_base.fcList.widget.ui.viewholders.FcBaseListVH
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.cyvalix.mobile.fc_module_list.helper.FcModuleListType
import com.cyvalix.mobile.fc_module_list.model.MetaModel
import com.cyvalix.mobile.fc_module_list.model.ModuleListQueryParams
import com.cyvalix.mobile.fc_module_list.model.ModuleSystemButton

class MetersModuleList : FcModuleListType<MetersListItem>() {
    override suspend fun parser(
        body: LinkedHashMap<String, String>,
        bundle: Bundle?,
        meta: List<MetaModel>?,
        systemButtons: LinkedHashMap<String, List<ModuleSystemButton>>
    ): List<MetersListItem> {
        // Items come out in the body's insertion order, and an id missing from systemButtons
        // passes null buttons. An empty body yields an empty list.
        return body.map { (id, json) ->
            parseItem(json, bundle, meta, systemButtons[id])
        }
    }

    /**
     * Parse individual items in the list.
     */
    override suspend fun parseItem(
        body: String,
        bundle: Bundle?,
        meta: List<MetaModel>?,
        systemButtons: List<ModuleSystemButton>?
    ): MetersListItem {
        return MetersListItem().parse(body, bundle, meta, systemButtons)
    }

    override fun getRequiredMetaModels(params: ModuleListQueryParams): List<String> {
        // No extra meta models are named for this list, though isPrimaryMetaRequired below still
        // asks for the primary one.
        return mutableListOf()
    }

    override fun getClickIntentOnOffline(context: Context, item: MetersListItem, position: Int): Intent? {
        val intent = Intent(context, OfflineSummaryActivity::class.java)
        // The offline Navigator has only module name and id; the online one below adds a third
        // true argument. Both use the same extra key.
        intent.putExtra("NAVIGATOR", Navigator(item.moduleName, item.id))
        return intent
    }

    override fun getOnClickIntent(context: Context, item: MetersListItem, position: Int): Intent? {
        val intent = Intent(context, MetersActivity::class.java)
        intent.putExtra("NAVIGATOR", Navigator(item.moduleName, item.id, true))
        return intent
    }

    override fun getItemLayout(): Int {
        return R.layout.layout_meters_list
    }

    override fun isPrimaryMetaRequired(params: ModuleListQueryParams): Boolean {
        return true
    }

    override fun getBundle(params: ModuleListQueryParams): Bundle? {
        val bundle = Bundle()
        // A fresh Bundle is built on each call. Its only entry is the query's moduleName under the
        // "moduleName" key.
        bundle.putString("moduleName", params.moduleName)
        return bundle
    }

    override fun updateItem(previous: MetersListItem, updated: MetersListItem) {
        // Only meterTypeEnum is copied onto the existing item; every other field of previous keeps
        // its old value even if updated differs there.
        previous.meterTypeEnum = updated.meterTypeEnum
    }

    override fun getComparator(): DiffUtil.ItemCallback<MetersListItem> {
        val baseComparator = object : DiffUtil.ItemCallback<MetersListItem>() {
            override fun areItemsTheSame(oldItem: MetersListItem, newItem: MetersListItem): Boolean {
                // Identity is the id, while contents use full equality. For example, old and new
                // items both with id "7" but a different meter type count as the same row with
                // changed contents, so the row is rebound rather than removed and reinserted.
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: MetersListItem, newItem: MetersListItem): Boolean {
                return oldItem == newItem
            }
        }
        return baseComparator
    }
    /**
     * All five factories inflate getItemLayout into MetersListVH, so shimmer, placeholder, footer,
     * header and data rows share one layout.
     */
    override fun getShimmerVH(parent: ViewGroup): FcBaseListVH = MetersListVH(parent.inflate(getItemLayout()))

    override fun getPlaceHolder(parent: ViewGroup): FcBaseListVH = MetersListVH(parent.inflate(getItemLayout()))

    override fun getFooterVH(parent: ViewGroup): FcBaseListVH = MetersListVH(parent.inflate(getItemLayout()))

    override fun getHeaderVH(parent: ViewGroup): FcBaseListVH = MetersListVH(parent.inflate(getItemLayout()))

    override fun getViewHolder(parent: ViewGroup): FcBaseListVH = MetersListVH(parent.inflate(getItemLayout()))
}
