/*
 * Defines email thread rows for the FcModuleListType list framework. parser turns each body entry
 * into an SREmailThreadItem through parseItem, matching system buttons by the same key, and keeps
 * the finished list in ls. Every view holder kind (shimmer, placeholder, header, footer and
 * regular) is the same SREmailThreadVH on one item layout, wired to the framework's
 * systemActionListener and the constructor listener. Taps open no intent online or offline, no
 * meta models are requested, and the bundle carries only moduleName.
 */
package com.cyvalix.mobile.cyvalixPortal.sr

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.sr.adapter.SREmailThreadItem
import com.cyvalix.mobile.fc_base.fcList.widget.data.inflate
import com.cyvalix.mobile.fc_base.fcList.widget.ui.viewholders.FcBaseListVH
import com.cyvalix.mobile.fc_module_list.helper.FcModuleListType
import com.cyvalix.mobile.fc_module_list.model.MetaModel
import com.cyvalix.mobile.fc_module_list.model.ModuleListQueryParams
import com.cyvalix.mobile.fc_module_list.model.ModuleSystemButton

class SREmailThreadListType(private val listener: SREmailThreadVH.EmailThreadListener) :
    FcModuleListType<SREmailThreadItem>() {

    /**
     * Holds the list from the latest parser call; each call replaces it rather than merging, and
     * an empty body leaves it empty.
     */
    var ls: List<SREmailThreadItem> = emptyList()

    override fun getClickIntentOnOffline(
        context: Context,
        item: SREmailThreadItem,
        position: Int,
    ): Intent? {
        // Returning null means an offline tap starts no screen; interaction goes through the
        // listener on the view holder instead.
        return null
    }

    override fun getOnClickIntent(
        context: Context,
        item: SREmailThreadItem,
        position: Int,
    ): Intent? {
        return null
    }

    /**
     * Left empty, so an update request leaves the previous item as it was.
     */
    override fun updateItem(previous: SREmailThreadItem, updated: SREmailThreadItem) {
    }

    override suspend fun parser(
        body: LinkedHashMap<String, String>,
        bundle: Bundle?,
        meta: List<MetaModel>?,
        systemButtons: LinkedHashMap<String, List<ModuleSystemButton>>,
    ): List<SREmailThreadItem> {
        // The LinkedHashMap keeps insertion order, so items come out in response order; a key with
        // no entry in systemButtons passes null buttons.
        return body.map {
            val item = parseItem(
                body = it.value,
                bundle = bundle,
                meta = meta,
                systemButtons = systemButtons[it.key]
            )
            return@map item
        }.also {
            // Assigned only after the full map finishes, so ls never holds a partial list.
            ls = it
        }
    }

    override suspend fun parseItem(
        body: String,
        bundle: Bundle?,
        meta: List<MetaModel>?,
        systemButtons: List<ModuleSystemButton>?,
    ): SREmailThreadItem {
        // A new item is created for each entry and filled by its own parse method.
        return SREmailThreadItem().parse(body, bundle, meta, systemButtons)
    }

    override fun getRequiredMetaModels(params: ModuleListQueryParams): List<String> {
        return emptyList()
    }

    override fun isPrimaryMetaRequired(params: ModuleListQueryParams): Boolean {
        return false
    }

    override fun getBundle(params: ModuleListQueryParams): Bundle? {
        // A new Bundle is built on each call and holds only the module name from the query params.
        return Bundle().apply {
            putString("moduleName", params.moduleName)
        }
    }

    override fun getItemLayout(): Int {
        return R.layout.layout_sr_email_threading_item
    }

    override fun getComparator(): DiffUtil.ItemCallback<SREmailThreadItem> {
        val baseComparator = object : DiffUtil.ItemCallback<SREmailThreadItem>() {
            override fun areItemsTheSame(oldItem: SREmailThreadItem, newItem: SREmailThreadItem): Boolean {
                // Identity comparison means an item re-parsed with identical data still counts as
                // a different item, so DiffUtil treats it as removed and inserted rather than
                // unchanged.
                return oldItem === newItem
            }

            override fun areContentsTheSame(oldItem: SREmailThreadItem, newItem: SREmailThreadItem): Boolean {
                // Contents are compared with equals, so it depends on how SREmailThreadItem
                // defines equality.
                return oldItem == newItem
            }
        }
        return baseComparator
    }

    override fun getShimmerVH(parent: ViewGroup): FcBaseListVH {
        // Loading shimmer rows use the same holder and layout as real rows, with no separate
        // skeleton view.
        return SREmailThreadVH(inflate(parent, itemLayout), systemActionListener, listener)
    }

    override fun getPlaceHolder(parent: ViewGroup): FcBaseListVH {
        return SREmailThreadVH(inflate(parent, itemLayout), systemActionListener, listener)
    }

    override fun getFooterVH(parent: ViewGroup): FcBaseListVH {
        return SREmailThreadVH(inflate(parent, itemLayout), systemActionListener, listener)
    }

    override fun getHeaderVH(parent: ViewGroup): FcBaseListVH {
        return SREmailThreadVH(inflate(parent, itemLayout), systemActionListener, listener)
    }

    override fun getViewHolder(parent: ViewGroup): FcBaseListVH {
        // Regular rows get the same listeners as the header, footer and placeholder holders above.
        return SREmailThreadVH(inflate(parent, itemLayout), systemActionListener, listener)
    }
}
