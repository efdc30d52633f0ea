package com.cyvalix.mobile.cyvalixPortal.summary.workorder.activities

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Pages AddWorkorderToolActivity's list: once its last row comes into view it asks for the next
 * page of the store and search shown, or again for a page whose request failed. Page 1 is loaded
 * by store choice, search or refresh, each of which sets a new listener, so the count starts again
 * at 1.
 */
class SetRecyclerViewListener(
    private val activity: AddWorkorderToolActivity,
    private val layoutManager: RecyclerView.LayoutManager?
) : RecyclerView.OnScrollListener() {

    private var pageNo = 1

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        val manager = layoutManager as? LinearLayoutManager ?: return
        if (!activity.isLoading && dy > 0 && manager.findLastVisibleItemPosition() >= manager.itemCount - 1) {
            activity.isLoading = true
            if (!activity.nextPageFailed) pageNo++
            activity.nextPageFailed = false
            activity.onStoreSelected(activity.selectedStoreName, activity.searchQuery, pageNo)
        }
    }
}
