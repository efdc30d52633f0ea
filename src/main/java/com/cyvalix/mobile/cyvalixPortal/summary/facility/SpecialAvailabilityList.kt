/*
 * Lists a facility's special availabilities inside CyvalixBaseListView. parser turns each
 * BaseModule into a SpecialAvailabilityItem by reading its JSON response, and getViewHolder
 * inflates the item layout into a SpecialAvailabilityVH. That holder's map writes the kind and a
 * "from - to" date range. The two unchecked casts depend on the list framework asking for exactly
 * this item type and this holder type.
 */
package com.cyvalix.mobile.cyvalixPortal.summary.facility

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cyvalix.mobile.cyvalixCore.db.model.baseModel.BaseModule
import com.cyvalix.mobile.cyvalixCore.db.model.meta.MetaModel
import com.cyvalix.mobile.cyvalixCore.util.DateFilterUtil
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.facilioframework.list.DefaultList
import com.cyvalix.mobile.facilioframework.list.model.BaseItem
import com.cyvalix.mobile.facilioframework.list.ui.viewholders.BaseModuleListViewHolder
import com.cyvalix.mobile.facilioutil.utilities.getLong
import com.cyvalix.mobile.facilioutil.utilities.getString
import com.google.gson.JsonParser

/** A facility's special availabilities (facilitySpecialAvailability records): the kind, and the days it runs from and to. */
class SpecialAvailabilityList : DefaultList() {

    override fun getItemLayout(): Int = R.layout.layout_special_availability_item

    @Suppress("UNCHECKED_CAST")
    override fun <T> parser(body: List<BaseModule>, primaryMeta: MetaModel, metaModels: List<MetaModel>, bundle: Bundle): List<T> =
        body.map { SpecialAvailabilityItem().parse(it, primaryMeta, metaModels, bundle) } as List<T>

    @Suppress("UNCHECKED_CAST")
    override fun <T, U : BaseModuleListViewHolder<T>> getViewHolder(parent: ViewGroup): U =
        SpecialAvailabilityVH(LayoutInflater.from(parent.context).inflate(getItemLayout(), parent, false)) as U

    /**
     * Defaults are empty texts and id -1; parse builds and returns a new item rather than filling
     * this one.
     */
    class SpecialAvailabilityItem(val type: String = "", val from: String = "", val to: String = "", override val id: Long = -1) : BaseItem() {
        override fun parse(baseModule: BaseModule, primaryMeta: MetaModel, metaModel: List<MetaModel>, bundle: Bundle): BaseItem {
            val json = JsonParser.parseString(baseModule.response)
            // startDate and endDate are read as longs and formatted with the dd MMM yyyy pattern,
            // so no time of day is shown.
            return SpecialAvailabilityItem(
                json.getString("specialTypeEnum"),
                DateFilterUtil.getFormattedDateTimeText("dd MMM yyyy", json.getLong("startDate")),
                DateFilterUtil.getFormattedDateTimeText("dd MMM yyyy", json.getLong("endDate")),
                json.getLong("id"),
            )
        }
    }

    class SpecialAvailabilityVH(view: View) : BaseModuleListViewHolder<SpecialAvailabilityItem>(view) {
        private val type: TextView = view.findViewById(R.id.splAvlType)!!
        private val dates: TextView = view.findViewById(R.id.splAvlDates)!!

        override fun map(item: SpecialAvailabilityItem) {
            type.text = item.type
            // Joined with a spaced dash, so an empty from or to still shows the dash.
            dates.text = "${item.from} - ${item.to}"
        }
    }
}
