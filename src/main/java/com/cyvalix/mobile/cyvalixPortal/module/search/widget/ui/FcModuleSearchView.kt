/*
 * Lays out the search screen of a module list and offers small methods to set its query, count,
 * filter count, sort badge and recent searches and to show or hide its parts. Clicks on four
 * controls all go to the one listener passed in, which must tell them apart by view id.
 */
package com.cyvalix.mobile.cyvalixPortal.module.search.widget.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.SearchView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.cyvalix.mobile.cyvalixPortal.R

/** The search screen of a module list: search box, count, sort and filter, recent searches and the list. */
class FcModuleSearchView(listener: View.OnClickListener, context: Context) : LinearLayout(context) {

    /**
     * This block must stay above the view properties: Kotlin runs initializers in declaration
     * order, and the requireViewById calls below would throw before the layout is inflated into
     * this view.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.fc_module_search_view, this, true)
        orientation = VERTICAL
        listOf(R.id.search_back_arrow, R.id.clear_search_history_text, R.id.filter_icon, R.id.sort_icon_layout)
            .forEach { requireViewById<View>(it).setOnClickListener(listener) }
    }

    private val searchView: SearchView = requireViewById(R.id.search_view)
    private val countTv: TextView = requireViewById(R.id.no_of_items_found)
    private val filterBar: View = requireViewById(R.id.fc_search_filter_bar)
    private val filterLayout: View = requireViewById(R.id.filter_icon_ll)
    private val filterCountTv: TextView = requireViewById(R.id.filter_count)
    private val sortLayout: View = requireViewById(R.id.sort_icon_layout)
    private val sortBadge: View = requireViewById(R.id.sort_badge)
    private val recentLayout: View = requireViewById(R.id.fc_recent_layout)
    /**
     * A RecyclerView lays out nothing without a layout manager, so one is set here before any
     * adapter arrives.
     */
    private val recentList: RecyclerView = requireViewById<RecyclerView>(R.id.recent_search_items).apply {
        layoutManager = LinearLayoutManager(context)
    }
    private val refreshLayout: SwipeRefreshLayout = requireViewById(R.id.fc_search_refresh)
    private val listContainer: FrameLayout = requireViewById(R.id.container_search)

    /**
     * With submit true, SearchView also passes the query to the listener's onQueryTextSubmit.
     */
    fun setSearchText(text: String, submit: Boolean) = searchView.setQuery(text, submit)

    fun setQueryTextListener(listener: SearchView.OnQueryTextListener) = searchView.setOnQueryTextListener(listener)

    fun showPrimarySearch() {
        searchView.visibility = VISIBLE
    }

    fun setSwipeRefreshListener(listener: SwipeRefreshLayout.OnRefreshListener) = refreshLayout.setOnRefreshListener(listener)

    fun setIsRefreshing(refreshing: Boolean) {
        refreshLayout.isRefreshing = refreshing
    }

    /**
     * A view can have only one parent; detaching it first keeps addView from throwing when the
     * view was shown elsewhere.
     */
    fun addChildView(view: View) {
        (view.parent as? android.view.ViewGroup)?.removeView(view)
        listContainer.addView(view)
    }

    fun updateCount(text: String) {
        countTv.text = text
    }

    fun updateFilterCount(count: Int) {
        filterCountTv.text = count.toString()
        // A count of 0 hides the badge; 3 shows "3".
        filterCountTv.visibility = if (count > 0) VISIBLE else GONE
    }

    fun hideFilters() {
        filterLayout.visibility = GONE
    }

    fun hideSortLayout() {
        sortLayout.visibility = GONE
    }

    fun showSortBadge() {
        sortBadge.visibility = VISIBLE
    }

    fun hideSortBadge() {
        sortBadge.visibility = GONE
    }

    fun showList() {
        refreshLayout.visibility = VISIBLE
        filterBar.visibility = VISIBLE
    }

    /**
     * Only the list is hidden; the filter bar keeps the visibility showList gave it.
     */
    fun hideList() {
        refreshLayout.visibility = GONE
    }

    fun setRecentSearchAdapter(adapter: RecyclerView.Adapter<*>) {
        recentList.adapter = adapter
    }

    fun showRecentSearches() {
        recentLayout.visibility = VISIBLE
    }

    fun hideRecentSearches() {
        recentLayout.visibility = GONE
    }
}
