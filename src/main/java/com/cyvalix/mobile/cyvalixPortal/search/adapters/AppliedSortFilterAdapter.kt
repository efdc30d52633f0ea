/*
 * Draws one row per applied field, and searchType, fixed at construction, decides what a row's
 * second line says. The caller gives rows through updateList and sets the remove action through
 * setOnItemClick. The adapter never removes a field itself: the remove tap only passes the field
 * back, and the caller is expected to send a new list.
 */
package com.cyvalix.mobile.cyvalixPortal.search.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalixCore.model.MetaFields
import com.cyvalix.mobile.cyvalixPortal.R

/** Applied sort (field and order) or filters (field, operator, values); the remove icon hands the field back. */
class AppliedSortFilterAdapter(private val searchType: Constants.SearchTypes) :
    RecyclerView.Adapter<AppliedSortFilterAdapter.AppliedVH>() {

    private var fields: List<MetaFields> = emptyList()
    /**
     * Until setOnItemClick is called, tapping the remove icon does nothing.
     */
    private var onItemClick: ((MetaFields) -> Unit)? = null

    class AppliedVH(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById<TextView>(R.id.applied_field_name)!!
        val detail: TextView = view.findViewById<TextView>(R.id.sortFilterOp)!!
        val remove: ImageView = view.findViewById<ImageView>(R.id.ic_remove_icon)!!
    }

    fun setOnItemClick(listener: (MetaFields) -> Unit) {
        onItemClick = listener
    }

    fun updateList(list: List<MetaFields>) {
        // The list is copied, so later changes to the caller's list appear only after the next
        // updateList.
        fields = list.toList()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        AppliedVH(LayoutInflater.from(parent.context).inflate(R.layout.applied_sort_filter_item, parent, false))

    override fun getItemCount() = fields.size

    override fun onBindViewHolder(holder: AppliedVH, position: Int) {
        val field = fields[position]
        holder.name.text = field.displayName
        // On a sort row, any orderType other than "asc" (null included) is shown as descending.
        holder.detail.text = if (searchType == Constants.SearchTypes.SORT) {
            holder.itemView.context.getString(
                if (field.orderType == "asc") R.string.ascending else R.string.descending
            )
        } else {
            // Example: operator "is" with values Open and Closed gives "is Open, Closed". With no
            // applied filter, or with empty parts, the line is "" because null and empty pieces
            // are dropped.
            val filter = field.appliedFilter
            listOfNotNull(filter?.operatorValue, filter?.displayValues?.joinToString(", "))
                .filter { it.isNotEmpty() }.joinToString(" ")
        }
        // The listener is read when the tap happens, so setting it later still works for rows that
        // are already bound.
        holder.remove.setOnClickListener { onItemClick?.invoke(field) }
    }
}
