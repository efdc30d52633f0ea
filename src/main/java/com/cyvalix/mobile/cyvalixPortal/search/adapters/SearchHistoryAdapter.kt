/*
 * Shows each search text as one row. A tap passes the text and its current position to the
 * ItemClickListener. The adapter keeps no copy of the list, so each change the caller makes
 * appears only after the caller notifies the adapter.
 */
package com.cyvalix.mobile.cyvalixPortal.search.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.list.baseList.ItemClickListener

/** Recent search texts, newest first; the list is shared with the caller, which changes it and notifies. */
class SearchHistoryAdapter(
    private val history: List<String>?,
    private val listener: ItemClickListener<String>
) : RecyclerView.Adapter<SearchHistoryAdapter.HistoryVH>() {

    class HistoryVH(view: View) : RecyclerView.ViewHolder(view) {
        val text: TextView = view.findViewById<TextView>(R.id.sortFilterTitle)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        HistoryVH(LayoutInflater.from(parent.context).inflate(R.layout.search_history_item, parent, false))

    /**
     * A null history means zero rows, so onBindViewHolder never runs and the assertion below is
     * never reached with null.
     */
    override fun getItemCount() = history?.size ?: 0

    override fun onBindViewHolder(holder: HistoryVH, position: Int) {
        val item = history!![position]
        holder.text.text = item
        // The text is taken at bind time, while the position is read at tap time, so the position
        // reflects any moves made since.
        holder.itemView.setOnClickListener { listener.onClick(item, holder.bindingAdapterPosition) }
    }
}
