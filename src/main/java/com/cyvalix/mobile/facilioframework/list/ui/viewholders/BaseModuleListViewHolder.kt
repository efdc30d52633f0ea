package com.cyvalix.mobile.facilioframework.list.ui.viewholders

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A list row's holder: map shows an item, onClick handles a tap on the row. */
abstract class BaseModuleListViewHolder<T>(view: View) : RecyclerView.ViewHolder(view) {

    abstract fun map(item: T)

    open fun onClick(item: T) {}

    fun bind(item: T) {
        map(item)
        itemView.setOnClickListener { onClick(item) }
    }
}
