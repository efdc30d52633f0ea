package com.cyvalix.mobile.cyvalixPortal.list.baseList

import android.annotation.SuppressLint
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

/**
 * A list adapter over BaseViewHolder rows: each row is bound through holder.map. It starts with
 * the given items, and shows every row unless showAllRows(false) collapses it to the first
 * COLLAPSED_ROWS (a card's "Show more" then reads areThereMoreRowsToShow).
 */
abstract class AbstractListAdapter<T : Any, VH : BaseViewHolder<T>>(items: List<T>? = null) :
    ListAdapter<T, VH>(EqualItems<T>()) {

    private var showAll = true

    init {
        submitList(items)
    }

    /** True when the collapsed list hides some of its rows. */
    val areThereMoreRowsToShow: Boolean
        get() = currentList.size > COLLAPSED_ROWS

    fun showAllRows(show: Boolean) {
        showAll = show
    }

    override fun getItemCount(): Int =
        if (showAll) super.getItemCount() else minOf(super.getItemCount(), COLLAPSED_ROWS)

    override fun onBindViewHolder(holder: VH, position: Int) = holder.map(getItem(position))

    private class EqualItems<T : Any> : DiffUtil.ItemCallback<T>() {
        override fun areItemsTheSame(oldItem: T, newItem: T) = oldItem == newItem

        @SuppressLint("DiffUtilEquals")
        override fun areContentsTheSame(oldItem: T, newItem: T) = oldItem == newItem
    }

    companion object {
        const val COLLAPSED_ROWS = 4
    }
}
