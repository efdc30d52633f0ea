/*
 * Subclasses supply getItems and may override isGridView and gridSpan. onCreateView inflates the
 * sheet and finds its views. onViewCreated then builds the list once, choosing layout manager and
 * row layout by isGridView.
 */
package com.cyvalix.mobile.cyvalixPortal.bottomList

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyvalix.mobile.cyvalixCore.model.BottomListItem
import com.cyvalix.mobile.cyvalixPortal.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * A bottom sheet of actions: an optional title over the items of getItems(), as rows or as a grid
 * of gridSpan columns; a tap runs executeAction with the item.
 */
abstract class BaseBottomList : BottomSheetDialogFragment() {
    /**
     * Read in onViewCreated for the layout manager and again in onCreateViewHolder for each row
     * layout.
     */
    open var isGridView = false
    /**
     * Only used when isGridView is true.
     */
    open var gridSpan = 1
    /**
     * Null until onCreateView runs, and only this class sets it.
     */
    var bottomSheetTitleTv: TextView? = null
        private set
    protected var itemsRv: RecyclerView? = null
        private set

    abstract fun getItems(): List<BottomListItem>

    /** The hook a tap runs; subclasses carry out the item's action. */
    open fun executeAction(bottomListItem: BottomListItem) {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.base_bottom_list, container, false)
        // requireViewById throws if the layout lacks the id.
        bottomSheetTitleTv = view.requireViewById(R.id.bottom_sheet_title_tv)
        itemsRv = view.requireViewById(R.id.bottom_list_rv)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // getItems is called once, and the adapter keeps that list for its whole life.
        val items = getItems()
        itemsRv?.layoutManager = if (isGridView) GridLayoutManager(context, gridSpan) else LinearLayoutManager(context)
        itemsRv?.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = items.size

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                object : RecyclerView.ViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        if (isGridView) R.layout.bottom_list_grid_item else R.layout.layout_bottom_list_item, parent, false
                    )
                ) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val item = items[position]
                holder.itemView.requireViewById<TextView>(R.id.bottom_item_tv).text = item.title
                // item.icon is passed as a drawable resource id.
                holder.itemView.requireViewById<ImageView>(R.id.bottom_item_iv).setImageResource(item.icon)
                // Each row hands its own item to executeAction, which does nothing unless
                // overridden.
                holder.itemView.setOnClickListener { executeAction(item) }
            }
        }
    }
}
