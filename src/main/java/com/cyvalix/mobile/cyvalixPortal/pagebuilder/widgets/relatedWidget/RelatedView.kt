/*
 * A vertical LinearLayout stacking, from the top, a hidden search box, a loader, a message and the
 * list, each full width. Callers switch the parts with showShimmer, showMessage and
 * showRelatedView, and set relatedRecordAdapter themselves.
 */
package com.cyvalix.mobile.cyvalixPortal.pagebuilder.widgets.relatedWidget

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SearchView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixRelatedRecord.adapter.RelatedRecordAdapter

/** The related-modules card of a page: a search over the modules, their list, a message and a loader. */
class RelatedView(context: Context) : LinearLayout(context) {
    /**
     * Starts hidden; nothing in this class shows it.
     */
    val searchView: SearchView? = SearchView(context).apply { visibility = View.GONE }
    val recyclerView: RecyclerView? = RecyclerView(context)
    /**
     * Held here for callers; this class never attaches it to recyclerView.
     */
    var relatedRecordAdapter: RelatedRecordAdapter? = null
    private val message = TextView(context).apply { setPadding(32, 32, 32, 32) }
    private val loader = ProgressBar(context)

    init {
        orientation = VERTICAL
        // The list order sets the on-screen order; every child is full width and as tall as its
        // content.
        listOf(searchView, loader, message, recyclerView).forEach { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)) }
    }

    /**
     * Toggles only the ProgressBar; the list and message keep their state.
     */
    fun showShimmer(show: Boolean) {
        loader.visibility = if (show) View.VISIBLE else View.GONE
    }

    /** A null message hides it. */
    fun showMessage(text: String?) {
        message.text = text
        message.visibility = if (text == null) View.GONE else View.VISIBLE
    }

    fun showRelatedView(show: Boolean) {
        // GONE, not INVISIBLE, so a hidden list takes no space.
        recyclerView?.visibility = if (show) View.VISIBLE else View.GONE
    }
}
