package com.cyvalix.mobile.cyvalixPortal.offlineSupport.ui.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.cyvalix.mobile.cyvalixPortal.list.baseList.ItemClickListener

/** A list whose rows its ListType makes and binds; a tap on a row goes to the listener. */
class CustomListAdapter<T : Any, VH : RecyclerView.ViewHolder>(
    private val listType: ListType<T, VH>,
    private val listener: ItemClickListener<T>?,
) : ListAdapter<T, VH>(object : DiffUtil.ItemCallback<T>() {
    override fun areItemsTheSame(oldItem: T, newItem: T) = listType.same(oldItem, newItem)

    @Suppress("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: T, newItem: T) = oldItem == newItem
}) {

    interface ListType<T, VH> {
        fun create(parent: ViewGroup): VH
        fun bind(holder: VH, item: T)
        fun same(old: T, new: T): Boolean
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = listType.create(parent)

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = getItem(position)
        listType.bind(holder, item)
        holder.itemView.setOnClickListener { listener?.onClick(item, holder.bindingAdapterPosition) }
    }
}
