/*
 * Plugs line items into the framework list: DefaultList calls parser to turn each BaseModule into
 * a LineItem and getViewHolder to build a LineItemVH per row from list_ir_line_item. The two list
 * classes differ only in the selectable flag they pass in. That flag shows the check box and lets
 * taps toggle LineItem.isSelected. The selection lives on the item objects rather than the views,
 * so map can restore it whenever a row is bound again.
 */
package com.cyvalix.mobile.cyvalixPortal.summary.inventoryRequest

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.cyvalix.mobile.cyvalixCore.db.model.baseModel.BaseModule
import com.cyvalix.mobile.cyvalixCore.db.model.meta.MetaModel
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.facilioframework.list.DefaultList
import com.cyvalix.mobile.facilioframework.list.ui.viewholders.BaseModuleListViewHolder
import com.cyvalix.mobile.facilioutil.utilities.setContent
import java.text.DecimalFormat

/** The line items of an inventory request: name, type, quantity and reserved state per row. */
open class LineItemList : DefaultList() {

    override fun getItemLayout(): Int = R.layout.list_ir_line_item

    @Suppress("UNCHECKED_CAST")
    override fun <T> parser(body: List<BaseModule>, primaryMeta: MetaModel, metaModels: List<MetaModel>, bundle: Bundle): List<T> =
        body.map { LineItem().parse(it, primaryMeta, metaModels, bundle) } as List<T>

    @Suppress("UNCHECKED_CAST")
    override fun <T, U : BaseModuleListViewHolder<T>> getViewHolder(parent: ViewGroup): U =
        LineItemVH(LayoutInflater.from(parent.context).inflate(getItemLayout(), parent, false), false) as U
}

/** Unreserved line items to pick for a reservation: each row has a check box. */
class InventoryReqReserveItemList : LineItemList() {
    @Suppress("UNCHECKED_CAST")
    override fun <T, U : BaseModuleListViewHolder<T>> getViewHolder(parent: ViewGroup): U =
        LineItemVH(LayoutInflater.from(parent.context).inflate(getItemLayout(), parent, false), true) as U
}

/**
 * Looks up the row's four views once. Each id must exist in the layout, or construction throws.
 */
class LineItemVH(view: View, private val selectable: Boolean) : BaseModuleListViewHolder<LineItem>(view) {
    private val nameTv: TextView = view.findViewById(R.id.ir_line_item_name)!!
    private val detailTv: TextView = view.findViewById(R.id.ir_line_item_detail)!!
    private val reservedTv: TextView = view.findViewById(R.id.ir_line_item_reserved)!!
    private val checkBox: CheckBox = view.findViewById(R.id.ir_line_item_check)!!

    override fun map(item: LineItem) {
        val res = itemView.context.resources
        nameTv.setContent(item.itemName)
        val type = res.getString(if (item.inventoryType == "TOOL") R.string.tools else R.string.items)
        // Quantity is shown with at most two decimals and no trailing zeros, so 3.0 shows as "3"
        // and 1.234 as "1.23".
        detailTv.text = res.getString(R.string.ir_line_item_detail, type, DecimalFormat("0.##").format(item.quantity))
        reservedTv.visibility = if (item.isReserved) View.VISIBLE else View.GONE
        checkBox.visibility = if (selectable) View.VISIBLE else View.GONE
        // This is set on every bind so a recycled row never keeps the tick of the item it showed
        // before.
        checkBox.isChecked = item.isSelected
    }

    override fun onClick(item: LineItem) {
        // Taps on rows that cannot be selected leave isSelected unchanged.
        if (!selectable) return
        item.isSelected = !item.isSelected
        // The box is updated directly, without rebinding the row.
        checkBox.isChecked = item.isSelected
    }
}
