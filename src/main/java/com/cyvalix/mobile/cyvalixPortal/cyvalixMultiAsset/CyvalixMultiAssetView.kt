/*
 * Wraps an inflated layout holding a list view, an Add link, a View all link and a progress bar.
 * The host sets up the list through the forwarding setters (list type, related list, pre-filters)
 * and then calls performRefresh. Clicks go to the MultiAssetCardListener set last and are dropped
 * while none is set. The progress bar is shown by showProgress and hidden by the list's state
 * listener once a state is not loading.
 */
package com.cyvalix.mobile.cyvalixPortal.cyvalixMultiAsset

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.cyvalix.mobile.cyvalixCore.model.MetaFields
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.facilioframework.list.DefaultList
import com.cyvalix.mobile.facilioframework.list.ui.views.CyvalixBaseListView

/**
 * The multi-asset card of a work order summary: the record's multi-resource list, an Add button
 * (when the user may update the record) and View all; both go to the listener.
 */
class CyvalixMultiAssetView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /**
     * Assigned once in init from the inflated layout. The private setter stops callers from
     * replacing it, though they may still configure the view it holds.
     */
    var listView: CyvalixBaseListView? = null
        private set
    private var listener: MultiAssetCardListener? = null
    private val addBtn: TextView
    private val progressBar: ProgressBar

    init {
        orientation = VERTICAL
        View.inflate(context, R.layout.layout_multi_asset, this)
        listView = requireViewById(R.id.multi_asset_list_view)
        addBtn = requireViewById(R.id.multi_asset_add_tv)
        progressBar = requireViewById(R.id.multi_asset_pb)
        addBtn.setOnClickListener { listener?.addSpaceAsset() }
        requireViewById<View>(R.id.multi_asset_view_all_tv).setOnClickListener { listener?.viewMore() }
        // This only ever hides the bar. showProgress must be called before a refresh for the bar
        // to appear again, because no loading state turns it back on.
        listView?.stateListener = { state -> if (!state.isLoading) progressBar.visibility = GONE }
    }

    fun setListener(listener: MultiAssetCardListener) {
        this.listener = listener
    }

    fun setShowAddBtn(show: Boolean) {
        addBtn.visibility = if (show) VISIBLE else GONE
    }

    fun setListType(listType: DefaultList) {
        listView?.setListType(listType)
    }

    fun setRelatedList(parentModuleName: String, parentId: Long, fieldName: String) {
        listView?.setRelatedList(parentModuleName, parentId, fieldName)
    }

    fun setPreFilters(filters: List<MetaFields>) {
        listView?.setPreFilters(filters)
    }

    fun showProgress() {
        progressBar.visibility = VISIBLE
    }

    fun performRefresh() {
        listView?.performRefresh()
    }
}
