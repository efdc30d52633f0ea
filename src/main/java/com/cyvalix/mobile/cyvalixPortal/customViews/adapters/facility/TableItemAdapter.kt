package com.cyvalix.mobile.cyvalixPortal.customViews.adapters.facility

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.list.baseList.AbstractListAdapter
import com.cyvalix.mobile.cyvalixPortal.list.baseList.BaseViewHolder
import com.cyvalix.mobile.cyvalixPortal.list.baseList.inflate

/**
 * A row of a facility table: a special availability (type, from, to) or a weekday's slot cost
 * (day, hours, cost). columns is how many of the three cells it shows, left to right.
 */
data class TableRowItem(val first: String, val second: String, val third: String, val id: Long, val columns: Float = 3f)

/** The rows of a facility table, one line each. */
class TableItemAdapter(items: List<TableRowItem>? = null) : AbstractListAdapter<TableRowItem, TableItemAdapter.TableRowVH>(items) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = TableRowVH(parent.inflate(R.layout.layout_table_row_item))

    class TableRowVH(view: View) : BaseViewHolder<TableRowItem>(view) {
        private val cells = listOf(R.id.tableCell1, R.id.tableCell2, R.id.tableCell3).map { view.findViewById<TextView>(it)!! }

        override fun map(item: TableRowItem) {
            (itemView as LinearLayout).weightSum = item.columns
            listOf(item.first, item.second, item.third).forEachIndexed { index, text ->
                cells[index].text = text
                cells[index].visibility = if (index < item.columns) View.VISIBLE else View.GONE
            }
        }
    }
}
