/*
 * A vertical layout holding a title, a RecyclerView, an empty-list message and a progress bar.
 * Orientation, title, message and initial loader visibility are read once from the CyvalixListView
 * XML attributes. Rows come from the adapter given to setListAdapter and change only through
 * updateList. updateList also hides the loader and shows or hides the empty message, so the list
 * should be updated through it rather than through the adapter directly.
 */
package com.cyvalix.mobile.cyvalixPortal.customViews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.ContentLoadingProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.list.baseList.AbstractListAdapter
import com.cyvalix.mobile.cyvalixPortal.list.baseList.BaseViewHolder
import com.cyvalix.mobile.cyvalixPortal.util.hide
import com.cyvalix.mobile.cyvalixPortal.util.setContent
import com.cyvalix.mobile.cyvalixPortal.util.show

/**
 * A card's list of rows over the adapter set with setListAdapter: an optional title (flvTitle), a
 * loader until the first list arrives (flvShowLoader) and a message when it is empty (flvMessage).
 */
class CyvalixListView<T : Any, VH : BaseViewHolder<T>> @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val titleTv: TextView
    private val recyclerView: RecyclerView
    private val emptyTv: TextView
    private val progress: ContentLoadingProgressBar
    /**
     * Null until setListAdapter; before then updateList still changes the loader and the empty
     * message, but no rows are shown.
     */
    private var adapter: AbstractListAdapter<T, VH>? = null

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.layout_cyvalix_list_view, this, true)
        titleTv = findViewById(R.id.listViewTitle)!!
        recyclerView = findViewById(R.id.listViewItems)!!
        emptyTv = findViewById(R.id.listViewEmpty)!!
        progress = findViewById(R.id.listViewProgress)!!
        val a = context.theme.obtainStyledAttributes(attrs, R.styleable.CyvalixListView, 0, 0)
        try {
            // Defaults to vertical when flvListOrientation is absent. Rows never lay out in
            // reverse.
            recyclerView.layoutManager = LinearLayoutManager(context, a.getInt(R.styleable.CyvalixListView_flvListOrientation, VERTICAL), false)
            titleTv.setContent(a.getString(R.styleable.CyvalixListView_flvTitle))
            // A missing or empty title hides the view, leaving no blank space.
            if (titleTv.text.isNullOrEmpty()) titleTv.hide()
            emptyTv.text = a.getString(R.styleable.CyvalixListView_flvMessage) ?: context.getString(R.string.no_record_found)
            if (a.getBoolean(R.styleable.CyvalixListView_flvShowLoader, false)) progress.show() else progress.hide()
        } finally {
            // The TypedArray must be recycled even if a read throws, hence the finally.
            a.recycle()
        }
    }

    fun setListAdapter(adapter: AbstractListAdapter<T, VH>) {
        this.adapter = adapter
        recyclerView.adapter = adapter
    }

    /** Shows the rows (none: the empty message) and ends the loader. */
    fun updateList(list: List<T>?) {
        adapter?.submitList(list)
        progress.hide()
        // Both null and an empty list show the message.
        if (list.isNullOrEmpty()) emptyTv.show() else emptyTv.hide()
    }

    /**
     * The cast holds because init always installs a LinearLayoutManager.
     */
    fun setListOrientation(orientation: Int) {
        (recyclerView.layoutManager as LinearLayoutManager).orientation = orientation
    }
}
