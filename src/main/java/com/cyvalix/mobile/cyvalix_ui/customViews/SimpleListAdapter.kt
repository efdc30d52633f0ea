package com.cyvalix.mobile.cyvalix_ui.customViews

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A one-type list: subclasses give the row layout and bind an item to its row; a tap on a row
 * reaches the listener with the item and its position.
 */
abstract class SimpleListAdapter<T>(
    protected val context: Context,
    private val listener: OnListItemClickListener<T>?,
) : RecyclerView.Adapter<SimpleListAdapter.Holder>() {

    interface OnListItemClickListener<T> {
        fun onListItemClick(item: T, position: Int)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    protected val items = mutableListOf<T>()

    abstract val layoutId: Int

    abstract fun bind(view: View, item: T, position: Int)

    fun updateList(list: List<T>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(layoutId, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        bind(holder.itemView, item, position)
        holder.itemView.setOnClickListener { listener?.onListItemClick(item, holder.bindingAdapterPosition) }
    }
}
