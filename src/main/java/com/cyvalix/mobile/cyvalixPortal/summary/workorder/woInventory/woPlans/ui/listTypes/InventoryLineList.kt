/*
 * Turns the server's plan or actual records into rows and shows them. parser builds one row per
 * BaseModule by calling parse on a fresh row from the factory. getViewHolder inflates the list's
 * item layout into an InventoryLineVH, whose map fills the icon, title and details. The subclasses
 * differ only in the row class their factory makes, and parse's reflective copy yields that same
 * class. PlannedItemList also adds reservationTypeField, when it is set, to the meta models before
 * parsing, so a row's details can include it.
 */
package com.cyvalix.mobile.cyvalixPortal.summary.workorder.woInventory.woPlans.ui.listTypes

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cyvalix.mobile.cyvalixCore.db.model.baseModel.BaseModule
import com.cyvalix.mobile.cyvalixCore.db.model.meta.MetaModel
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.woInventory.woPlans.ui.model.InventoryLineItem
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.woInventory.woPlans.ui.model.PlannedItem
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.woInventory.woPlans.ui.model.PlannedLabour
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.woInventory.woPlans.ui.model.PlannedTools
import com.cyvalix.mobile.facilioframework.list.DefaultList
import com.cyvalix.mobile.facilioframework.list.ui.viewholders.BaseModuleListViewHolder

/** A list type of the work order's plans or actuals: rows of newRow's class, shown by InventoryLineVH. */
open class InventoryLineList(private val newRow: () -> InventoryLineItem) : DefaultList() {

    /**
     * The cast is unchecked, so callers must ask for T as InventoryLineItem or a supertype,
     * because each element is whatever parse returns.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T> parser(body: List<BaseModule>, primaryMeta: MetaModel, metaModels: List<MetaModel>, bundle: Bundle): List<T> =
        body.map { newRow().parse(it, primaryMeta, metaModels, bundle) } as List<T>

    /**
     * The parent only supplies layout params here; attaching the row view is left to the list.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T, U : BaseModuleListViewHolder<T>> getViewHolder(parent: ViewGroup): U =
        InventoryLineVH(LayoutInflater.from(parent.context).inflate(getItemLayout(), parent, false)) as U
}

/** The row: subject, details, and "Reserved" after the subject of a reserved one. */
class InventoryLineVH(view: View) : BaseModuleListViewHolder<InventoryLineItem>(view) {
    /**
     * The item layout must contain icon_tv, field_1_tv and field_2_tv, or the !! throws while the
     * holder is being built.
     */
    private val iconTv: TextView = view.findViewById(R.id.icon_tv)!!
    private val titleTv: TextView = view.findViewById(R.id.field_1_tv)!!
    private val detailsTv: TextView = view.findViewById(R.id.field_2_tv)!!

    override fun map(item: InventoryLineItem) {
        // The icon is the subject's first character, upper-cased: "pump" gives "P", and an empty
        // subject gives an empty icon.
        iconTv.text = item.subject.take(1).uppercase()
        titleTv.text = if (item.isReserved) itemView.context.getString(R.string.wo_inventory_reserved_row, item.subject) else item.subject
        detailsTv.text = item.details
    }
}

/** Planned items; with reservationTypeField known, a row also tells how it is to be reserved. */
class PlannedItemList : InventoryLineList({ PlannedItem() }) {
    // This is read on each parser call, so set it before the list loads; null leaves the meta
    // models as they were given.
    var reservationTypeField: MetaModel? = null

    override fun <T> parser(body: List<BaseModule>, primaryMeta: MetaModel, metaModels: List<MetaModel>, bundle: Bundle): List<T> {
        val field = reservationTypeField ?: return super.parser(body, primaryMeta, metaModels, bundle)
        // The field is appended without a duplicate check; parse keeps only names in
        // DETAIL_FIELDS, and reservationType is one of them.
        return super.parser(body, primaryMeta, metaModels + field, bundle)
    }
}

class PlannedToolsList : InventoryLineList({ PlannedTools() })

class PlannedLabourList : InventoryLineList({ PlannedLabour() })
