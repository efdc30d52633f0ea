/*
 * Sets up the trip list for the generic module list base class. It parses raw per-key item strings
 * into TripListItem objects, asks for the tripDistance meta model and opens TripActivity when a
 * row is tapped. The listener given to the constructor is handed to the base class and read back
 * through getSystemActionListener each time a view holder is built. Items are matched by id, and
 * on refresh they are merged into existing instances field by field.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.trip.list

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil

import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.fsm.trip.TripActivity
import com.cyvalix.mobile.fc_base.fcList.widget.data.inflate
import com.cyvalix.mobile.fc_base.fcList.widget.ui.viewholders.FcBaseListVH
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.cyvalix.mobile.fc_module_list.helper.FcModuleListType
import com.cyvalix.mobile.fc_module_list.helper.SystemActionListener
import com.cyvalix.mobile.fc_module_list.model.MetaModel
import com.cyvalix.mobile.fc_module_list.model.ModuleListQueryParams
import com.cyvalix.mobile.fc_module_list.model.ModuleSystemButton

class TripList(
    systemListener: SystemActionListener<TripListItem>?
) : FcModuleListType<TripListItem>(systemListener) {

    override suspend fun parser(
        body: LinkedHashMap<String, String>,
        bundle: Bundle?,
        meta: List<MetaModel>?,
        systemButtons: LinkedHashMap<String, List<ModuleSystemButton>>
    ): List<TripListItem> {
        // Each entry's value is parsed with the buttons stored under the same key, and a missing
        // key gives null buttons. The order follows the map's insertion order.
        return body.map { (key, value) ->
            parseItem(value, bundle, meta, systemButtons[key])
        }
    }

    override suspend fun parseItem(
        body: String,
        bundle: Bundle?,
        meta: List<MetaModel>?,
        systemButtons: List<ModuleSystemButton>?
    ): TripListItem = TripListItem().parse(body, bundle, meta, systemButtons)

    override fun getRequiredMetaModels(params: ModuleListQueryParams): List<String> {
        // Asks for the "tripDistance" meta model by name, while isPrimaryMetaRequired below
        // returns false.
        return listOf("tripDistance")
    }

    /**
     * This list supplies no bundle.
     */
    override fun getBundle(params: ModuleListQueryParams): Bundle? = null

    override fun getOnClickIntent(context: Context, item: TripListItem, position: Int): Intent? {
        // Builds an intent for TripActivity and puts a Navigator under the extra key "NAVIGATOR".
        // The Navigator is made from the tapped item's moduleName and id plus a false flag. The
        // position argument is not used.
        return Intent(context, TripActivity::class.java).apply {
            putExtra(
                "NAVIGATOR",
                Navigator(
                    item.moduleName, item.id, false
                )
            )
        }
    }

    override fun getItemLayout(): Int {
        return R.layout.list_trip_item
    }

    /**
     * Names the layout resource reported to the base class for the loading shimmer.
     */
    override fun getShimmerLayout(): Int {
        return R.layout.layout_time_sheet_item_shimmer
    }

    override fun getComparator(): DiffUtil.ItemCallback<TripListItem> {
        val baseComparator = object : DiffUtil.ItemCallback<TripListItem>() {
            // Two rows are the same item when their ids match. The content comparison below uses
            // the item's equals.
            override fun areItemsTheSame(oldItem: TripListItem, newItem: TripListItem): Boolean =
                oldItem.id == newItem.id

            override fun areContentsTheSame(oldItem: TripListItem, newItem: TripListItem): Boolean =
                oldItem == newItem
        }
        return baseComparator
    }

    /**
     * A tap while offline gets no intent, so it opens nothing.
     */
    override fun getClickIntentOnOffline(context: Context, item: TripListItem, position: Int): Intent? {
        return null
    }

    /**
     * Merges a refreshed item into the existing instance by overwriting nine fields, including
     * systemButtons and moduleName, while id stays as the match key. Any TripListItem field not
     * copied here keeps its old value after a refresh.
     */
    override fun updateItem(previous: TripListItem, updated: TripListItem) {
        previous.code = updated.code
        previous.status = updated.status
        previous.statusType = updated.statusType
        previous.startTime = updated.startTime
        previous.endTime = updated.endTime
        previous.tripDuration = updated.tripDuration
        previous.tripDistance = updated.tripDistance
        previous.systemButtons = updated.systemButtons
        previous.moduleName = updated.moduleName
    }

    /**
     * Every holder kind inflates the trip item layout and gets the base class's listener. That
     * listener can be null because the constructor accepts null.
     */
    override fun getShimmerVH(parent: ViewGroup): FcBaseListVH {
        return TripListVH(parent.inflate(getItemLayout()), getSystemActionListener())
    }

    override fun getPlaceHolder(parent: ViewGroup): FcBaseListVH {
        return TripListVH(parent.inflate(getItemLayout()), getSystemActionListener())
    }

    override fun getFooterVH(parent: ViewGroup): FcBaseListVH {
        return TripListVH(parent.inflate(getItemLayout()), getSystemActionListener())
    }

    override fun getHeaderVH(parent: ViewGroup): FcBaseListVH {
        return TripListVH(parent.inflate(getItemLayout()), getSystemActionListener())
    }

    override fun getViewHolder(parent: ViewGroup): FcBaseListVH {
        return TripListVH(parent.inflate(getItemLayout()), getSystemActionListener())
    }

    override fun isPrimaryMetaRequired(params: ModuleListQueryParams): Boolean = false
}
