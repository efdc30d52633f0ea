package com.cyvalix.mobile.cyvalixPortal.cyvalixInventory.widget.actuals

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.FragmentActivity
import com.cyvalix.mobile.cyvalixCore.model.MetaFields
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.facilioframework.list.Constants
import com.cyvalix.mobile.facilioframework.list.DefaultList
import com.cyvalix.mobile.facilioframework.list.ui.views.CyvalixBaseListView

/**
 * The work order's labour as a list of its own: the module's records fetched under the work order,
 * with a search box over them when setIncludeSearch is on; picking follows the selection mode.
 */
class ScopedLabourListWidget(private val context: FragmentActivity) {

    private val listView = CyvalixBaseListView(context)
    private val searchBox = EditText(context)
    private val root = LinearLayout(context)
    private var moduleName = ""
    private var queryParams = HashMap<String, String>()
    private var isSingleSelect = true
    private var autoFetch = true

    init {
        root.orientation = LinearLayout.VERTICAL
        searchBox.setHint(R.string.select_inventory_search)
        searchBox.visibility = View.GONE
        root.addView(searchBox)
        root.addView(listView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
        searchBox.doAfterTextChanged { text ->
            if (text.isNullOrEmpty()) queryParams.remove("search") else queryParams["search"] = text.toString()
            listView.setQueryParams(queryParams)
            performRefresh()
        }
    }

    /** The work order the labour belongs to, and the module listed. */
    fun setIdAndModule(parentId: Long, moduleName: String) {
        this.moduleName = moduleName
        listView.setUnRelatedList("workorder", parentId)
    }

    fun setListType(listType: DefaultList) = listView.setListType(listType)

    /** Rows show the module's primary field; the list types here always read it. */
    fun enablePrimaryMeta() = Unit

    fun setIncludeSearch(include: Boolean) {
        searchBox.visibility = if (include) View.VISIBLE else View.GONE
    }

    fun setQueryParams(params: HashMap<String, String>) {
        queryParams = HashMap(params)
        listView.setQueryParams(queryParams)
    }

    fun setPreFilters(filters: List<MetaFields>) = listView.setPreFilters(filters)

    fun setSelectionMode(mode: Int) {
        isSingleSelect = mode == Constants.ListSelectionMode.SINGLE_SELECT.value
    }

    fun setAutoFetch(autoFetch: Boolean) {
        this.autoFetch = autoFetch
    }

    fun setErrorMsg(message: String) = listView.setErrorMsg(message)

    /** Lists the module, fetched now unless auto fetch is off. */
    fun initialize(moduleName: String) {
        this.moduleName = moduleName
        if (autoFetch) performRefresh()
    }

    fun getView(): View = root

    fun applyFilterAndRefresh(filters: List<MetaFields>) = listView.setPreFilters(filters)

    fun performRefresh() = listView.setFragment(context.supportFragmentManager, moduleName, isSingleSelect)
}
