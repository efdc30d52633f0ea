/*
 * Lists the fields by display name. The caller sets the tap action once with setOnItemClick and
 * replaces the rows through updateList. Each update copies the list and redraws every row.
 */
package com.cyvalix.mobile.cyvalixPortal.search.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvalix.mobile.cyvalixCore.model.MetaFields
import com.cyvalix.mobile.cyvalixPortal.R

/** The fields that can still be sorted or filtered on; a tap hands the field to the listener. */
class SortFilterAdapter : RecyclerView.Adapter<SortFilterAdapter.FieldVH>() {

    private var fields: List<MetaFields> = emptyList()
    /**
     * A tap before setOnItemClick is called does nothing.
     */
    private var onItemClick: ((MetaFields) -> Unit)? = null

    class FieldVH(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById<TextView>(R.id.sortFilterField)!!
    }

    fun setOnItemClick(listener: (MetaFields) -> Unit) {
        onItemClick = listener
    }

    fun updateList(list: List<MetaFields>) {
        // The copy keeps the caller's later changes out until the next updateList.
        fields = list.toList()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        FieldVH(LayoutInflater.from(parent.context).inflate(R.layout.sort_filter_item, parent, false))

    override fun getItemCount() = fields.size

    override fun onBindViewHolder(holder: FieldVH, position: Int) {
        val field = fields[position]
        holder.name.text = field.displayName
        // The listener is read when the tap happens, so it still applies to rows bound before it
        // was set.
        holder.itemView.setOnClickListener { onItemClick?.invoke(field) }
    }
}
