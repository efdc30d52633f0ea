/*
 * Runs a search screen around a module list widget, turning typed queries, filter results and sort
 * results into list updates. A submitted query becomes a "contains" filter on the module's primary
 * field, which is merged into appliedFilters and pushed to FcModuleListWidget. The filter and sort
 * screens are started through the observer, and their results come back in onActivityResult. After
 * every change, checkForRecentSearches shows either the saved search history (when there are no
 * filters and no order) or the list. initialize must be called after construction to start the
 * list, look up the primary field and attach the list view.
 */
package com.cyvalix.mobile.cyvalixPortal.module.search.widget.domain

import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.SearchView
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalixCore.db.model.meta.MetaModel
import com.cyvalix.mobile.cyvalixCore.model.MetaFields
import com.cyvalix.mobile.cyvalixCore.util.FilterFieldUtil
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.list.baseList.ItemClickListener
import com.cyvalix.mobile.cyvalixPortal.module.search.widget.ui.FcModuleSearchView
import com.cyvalix.mobile.cyvalixPortal.search.activities.ApplySortFilterActivity
import com.cyvalix.mobile.cyvalixPortal.search.adapters.SearchHistoryAdapter
import com.cyvalix.mobile.fc_base.fcList.data.model.FcList
import com.cyvalix.mobile.fc_base.fcList.widget.data.FcBaseListItem
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_base.fcWidget.FcWidget
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActionHandler
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActivityResultListener
import com.cyvalix.mobile.fc_base.fcWidget.listener.CacheDataHandler
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.cyvalix.mobile.fc_module_list.helper.FcModuleListType
import com.cyvalix.mobile.fc_module_list.helper.ModuleListPreferenceHelper
import com.cyvalix.mobile.fc_module_list.model.ModuleListQueryParams
import com.cyvalix.mobile.fc_module_list.widget.di.FcViewFolderModule
import com.cyvalix.mobile.fc_module_list.widget.domain.FcModuleListData
import com.cyvalix.mobile.fc_module_list.widget.domain.FcModuleListWidget
import com.cyvalix.mobile.fc_module_list.widget.domain.LoadStateListener
import com.cyvalix.mobile.fc_module_list.widget.viewmodel.FcViewFolderVM
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The widget is its own click, refresh, load-state, query-text and activity-result listener, so
 * the callbacks below are entered from the view, the list widget or the observer rather than
 * called here.
 */
class FcModuleSearchWidget<T : FcBaseListItem>(
    private val context: FragmentActivity,
    private val intent: Intent,
    private var listType: FcModuleListType<T>,
    modifier: FcList<T>,
    private val observer: BaseLifecycleObserver,
    private val actionHandler: ActionHandler,
    private val cacheDataHandler: CacheDataHandler,
) : FcWidget<Navigator>(context, intent, observer, actionHandler, cacheDataHandler),
    View.OnClickListener,
    SwipeRefreshLayout.OnRefreshListener,
    LoadStateListener<T>, SearchView.OnQueryTextListener,
    ActivityResultListener {

    /**
     * Read once from the intent; if the extra is absent, placeholder data with id -1 and empty
     * strings is used instead.
     */
    private var moduleData: FcModuleListData = getFcModuleListData(intent)

    private val moduleListPreferenceHelper = ModuleListPreferenceHelper(context)
    private lateinit var recentSearchAdapter: SearchHistoryAdapter
    private var recentSearches = arrayListOf<String>()
    private var primaryMeta: MetaModel? = null
    /**
     * Every later change assigns a new list here rather than mutating this one.
     */
    private var appliedFilters = moduleData.params.filterFields

    /**
     * Holds at most one sort field: invokeSort sends it as a one-item list and onActivityResult
     * keeps only the first returned entry.
     */
    private var appliedSort: MetaFields? = null
    /**
     * Built with a blank Intent, so its data comes from moduleData; passing this as
     * loadStateListener is how total counts reach updateTotalRecordCount.
     */
    private val fcModuleListWidget: FcModuleListWidget<T> = FcModuleListWidget(
        context = context,
        intent = Intent(),
        data = moduleData,
        listType = listType,
        fcList = modifier,
        loadStateListener = this,
        observer = observer,
        actionHandler = actionHandler,
        cacheDataHandler = cacheDataHandler
    )

    /**
     * Refers to view, which is declared further down; this is fine because view is only read when
     * a history row is tapped, after construction has finished.
     */
    private val recentSearchClick = object : ItemClickListener<String> {
        override fun onClick(item: String, position: Int) {
            view.setSearchText(item, true)
        }

    }

    private val view: FcModuleSearchView = FcModuleSearchView(this, context)
    override fun getView(): FcModuleSearchView = view

    val viewModel: FcViewFolderVM = ViewModelProvider(
        store = viewModelStore,
        factory = FcViewFolderVM.Factory(
            FcViewFolderModule.provideFcViewFolderDb(context),
            FcViewFolderModule.provideOfflineSupportDb(context),
        )
    )[FcViewFolderVM::class.java]

    /**
     * Runs after the property initializers above, so view already exists; offline views get no
     * filter or sort controls.
     */
    init {
        view.setSwipeRefreshListener(this)
        if (moduleData.params.offlineView) {
            view.hideFilters()
            view.hideSortLayout()
        }
    }

    /**
     * The fallback keeps moduleData non-null, so history keys and primary-field lookups still run,
     * just with empty names.
     */
    private fun getFcModuleListData(intent: Intent): FcModuleListData {
        return intent.getParcelableExtra<FcModuleListData>("FcModuleListData")
            ?: FcModuleListData(
                params = ModuleListQueryParams("", ""),
                id = -1L,
                title = ""
            )
    }

    @Composable
    override fun getComposeView(): ComposeView {
        val composeView = ComposeView(context)
        AndroidView(
            factory = {
                // Detach the search view from any earlier parent before Compose hosts it
                (view.parent as? ViewGroup)?.removeView(view)
                view
            }
        )
        return composeView
    }

    override fun onClick(value: T) {
    }

    override fun onLoadStateChange(loadState: LoadState) {}

    override fun onLongPress(value: T) {}

    /**
     * The list starts first; the primary-field lookup is asynchronous, so the history check and
     * view attachment below run before it finishes.
     */
    fun initialize() {
        Log.i(this::class.simpleName, ": initialize ")
        fcModuleListWidget.initialize(true)
        checkForPrimaryField()
        checkForRecentSearches()
        view.addChildView(fcModuleListWidget.view)
    }

    private fun checkForPrimaryField() {
        // The lookup runs on the IO dispatcher, and the result is then handled back in the
        // activity's lifecycle scope, where the view can be touched.
        context.lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                primaryMeta = viewModel.getPrimaryField(moduleData.params.moduleName)
            }
            primaryMeta?.let {
                // The query listener is attached only for STRING (checked on dataTypeString) or
                // BIG_STRING (checked on the enum name), both case-insensitive; for other types
                // the search box stays hidden and typing has no effect.
                if (it.dataTypeString.equals("STRING", true)) {
                    view.showPrimarySearch()
                    view.setQueryTextListener(this@FcModuleSearchWidget)
                } else if (it.dataTypeEnum!!.name.equals("BIG_STRING", true)) {
                    view.showPrimarySearch()
                    view.setQueryTextListener(this@FcModuleSearchWidget)
                }
            }

        }
    }


    override fun refresh() {
        fcModuleListWidget.refresh()
    }

    /**
     * These three forward to the list widget without touching appliedFilters, appliedSort or
     * moduleData, so the filter badge, history visibility and later typed queries do not see their
     * changes.
     */
    fun updateQueryParamsAndRefresh(hashMap: HashMap<String, String>) {
        fcModuleListWidget.updateQueryParams(hashMap)
    }

    fun updateFiltersAndRefresh(filter: List<MetaFields>) {
        fcModuleListWidget.updateFilters(filter)
    }

    fun updateOrderAndRefresh(orderBy: String, orderType: String) {
        fcModuleListWidget.updateOrder(orderBy, orderType)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.search_back_arrow -> {
                context.onBackPressedDispatcher.onBackPressed()
            }

            R.id.clear_search_history_text -> {
                // The key matches the one used by setupRecentSearchList and saveSearchHistory; the
                // recheck then reads an empty history and hides it.
                moduleListPreferenceHelper.clearSearchHistory("searchHistory.${moduleData.params.moduleName}.${moduleData.params.viewName}")
                checkForRecentSearches()
            }

            R.id.filter_icon -> {
                invokeFilters()
            }

            R.id.sort_icon_layout -> {
                invokeSort()
            }
        }
    }

    /**
     * The result returns through onActivityResult with ARG_SORT_REQ_CODE because this widget is
     * passed as the result listener.
     */
    private fun invokeSort() {
        val intent = Intent(context, ApplySortFilterActivity::class.java)
        intent.putExtra("searchType", Constants.SearchTypes.SORT)
        intent.putExtra("moduleName", moduleData.params.moduleName)
        appliedSort?.let {
            val sortList = arrayListOf<MetaFields>()
            sortList.add(it)
            intent.putExtra("appliedSort", ArrayList(sortList))
        }
        observer.startActivity(intent, ARG_SORT_REQ_CODE, this)
    }

    private fun invokeFilters() {
        val intent = Intent(context, ApplySortFilterActivity::class.java)
        intent.putExtra("searchType", Constants.SearchTypes.FILTER)
        intent.putExtra("moduleName", moduleData.params.moduleName)
        // Current filters are sent as an ArrayList only when there are any, so the filter screen
        // opens empty otherwise.
        if (appliedFilters.isNotEmpty()) {
            intent.putExtra(
                "appliedFilter",
                appliedFilters.toCollection(arrayListOf())
            )
        }
        observer.startActivity(intent, ARG_FILTER_REQ_CODE, this)
    }

    /**
     * The spinner is turned off as soon as the refresh is requested, not when loading ends.
     */
    override fun onRefresh() {
        fcModuleListWidget.refresh()
        view.setIsRefreshing(false)
    }

    override fun updateTotalRecordCount(value: Int) {
        view.updateCount(context.resources.getString(R.string.total_records_found, value))
    }

    /**
     * Null or empty queries are ignored. Each query is put at the front, so history is
     * newest-first, and repeats are not removed: submitting "a" twice stores ["a", "a", …].
     * Returning false leaves SearchView's default submit handling in place.
     */
    override fun onQueryTextSubmit(query: String?): Boolean {
        if (!query.isNullOrEmpty()) {
            Log.i(this::class.simpleName, "onQueryTextSubmit: $query")
            updateSearchFilter(query)
            recentSearches.add(0, query)
            saveSearchHistory(recentSearches)
        }
        return false
    }

    override fun onQueryTextChange(newText: String?): Boolean {
        // Only a cleared box acts. It drops the first primary-field filter holding at least one
        // value, e.g. [status, name=["abc"]] with primary field name becomes [status];
        // updateFilters runs even when nothing was removed.
        if (TextUtils.isEmpty(newText)) {
            val copyList = appliedFilters.toMutableList()
            for (filter in copyList) {
                if (filter.name == primaryMeta?.name && (filter.appliedFilter?.values?.size ?: 0) > 0) {
                    copyList.remove(filter)
                    break
                }
            }
            appliedFilters = copyList
            updateFilters()
            return false
        }

        return false
    }

    /**
     * Does nothing until the primary field has been loaded. Operator id 5 is the same id
     * onActivityResult checks when putting the query back into the search box.
     */
    private fun updateSearchFilter(query: String) {
        primaryMeta?.let {
            val queryList = arrayListOf(query)
            val newFilter = FilterFieldUtil.constructFilter(
                it.displayName.orEmpty(),
                it.name,
                5,
                "contains",
                queryList,
                queryList
            )
            newFilter.dataType = Constants.DataTypeEnum.STRING
            // Any existing filter with the same field name is replaced and the new one is
            // appended: [name=["x"], status] becomes [status, name=["abc"]].
            val copyList = appliedFilters.toMutableList()
            for (filter in copyList) {
                if (filter.name == newFilter.name) {
                    copyList.remove(filter)
                    break
                }
            }
            val newList = arrayListOf<MetaFields>()
            newList.addAll(copyList)
            newList.add(newFilter)
            appliedFilters = newList
            updateFilters()
        }

    }

    /**
     * The badge count, the list filters and the history/list visibility are always updated
     * together, in this order.
     */
    private fun updateFilters() {
        view.updateFilterCount(appliedFilters.size)
        fcModuleListWidget.updateFilters(appliedFilters)
        checkForRecentSearches()
    }

    private fun checkForRecentSearches() {
        // History shows only with no filters and an empty orderBy; any filter or sort switches to
        // the list.
        if (appliedFilters.isEmpty() && moduleData.params.orderBy.isEmpty()) {
            setupRecentSearchList()
            view.hideList()
        } else {
            view.hideRecentSearches()
            view.showList()
        }
    }

    private fun setupRecentSearchList() {
        // recentSearches is reloaded from preferences here, so a later submit prepends to the
        // stored list; the adapter is rebuilt each time.
        recentSearches = moduleListPreferenceHelper.getSearchHistory(
            "searchHistory.${moduleData.params.moduleName}.${moduleData.params.viewName}"
        )

        if (recentSearches.isNotEmpty()) {
            recentSearchAdapter =
                SearchHistoryAdapter(recentSearches, recentSearchClick)
            view.setRecentSearchAdapter(recentSearchAdapter)
            view.showRecentSearches()
        } else {
            view.hideRecentSearches()
        }
    }

    /**
     * The whole list overwrites what is stored under the module and view key.
     */
    private fun saveSearchHistory(searchHistoryList: ArrayList<String>) {
        moduleListPreferenceHelper.putSearchHistory(
            "searchHistory.${moduleData.params.moduleName}.${moduleData.params.viewName}",
            searchHistoryList
        )
    }

    override fun onActivityResult(data: Intent?, requestCode: Int, resultCode: Int) {
        // Cancelled results are ignored and leave filters and sort untouched.
        if (resultCode == FragmentActivity.RESULT_OK) {
            when (requestCode) {
                ARG_FILTER_REQ_CODE -> {

                    data?.let {
                        // If the extra is missing, the previous filters are kept, yet
                        // updateFilters still runs.
                        data.getParcelableArrayListExtra<MetaFields>("appliedFilter")
                            ?.let { value ->
                                appliedFilters = value
                            }
                    }
                    updateFilters()
                    // Syncs the search box with the returned filters: cleared when there are none;
                    // otherwise, for a text primary field, it shows the first value of the primary
                    // field's operator-5 filter, or is cleared. For other primary field types the
                    // text is left as it was.
                    if (appliedFilters.isEmpty()) {
                        view.setSearchText("", false)
                    } else if (primaryMeta?.dataTypeString.equals("STRING", true) ||
                        primaryMeta?.dataTypeEnum?.name.equals("BIG_STRING", true)
                    ) {
                        var isResultMatched = false
                        for (filter in appliedFilters) {
                            if (filter.name == primaryMeta?.name) {
                                filter.appliedFilter?.let {
                                    if (it.operatorId == 5) {
                                        if (it.values?.isNotEmpty() == true) {
                                            view.setSearchText(it.values?.first().orEmpty(), false)
                                            isResultMatched = true
                                        } else {
                                            view.setSearchText("", false)
                                        }
                                    } else {
                                        view.setSearchText("", false)
                                    }
                                }
                                if (isResultMatched) break
                            }
                        }
                        if (!isResultMatched) {
                            view.setSearchText("", false)
                        }
                    }
                }

                ARG_SORT_REQ_CODE -> {
                    data?.let {
                        // An empty returned list sets appliedSort to null, which clears the badge
                        // and the order below.
                        data.getParcelableArrayListExtra<MetaFields>("appliedSort")
                            ?.let { value ->
                                appliedSort = value.firstOrNull()
                            }
                    }
                    if (appliedSort != null) {
                        view.showSortBadge()
                    } else {
                        view.hideSortBadge()
                    }
                    appliedSort?.let {
                        // The order is copied into moduleData.params only when both name and
                        // orderType are present; otherwise the previous order stays.
                        if (it.name != null && it.orderType != null) {
                            moduleData.params.orderBy = it.name.orEmpty()
                            moduleData.params.orderType = it.orderType.orEmpty()
                        }
                    }
                    if (appliedSort == null) {
                        moduleData.params.orderBy = ""
                        moduleData.params.orderType = ""
                    }
                    // checkForRecentSearches reads orderBy, so clearing the sort can bring back
                    // the history when no filters are set.
                    fcModuleListWidget.updateOrder(moduleData.params.orderBy, moduleData.params.orderType)
                    checkForRecentSearches()
                }
            }
        }
    }

    companion object {
        /**
         * Both codes go to the same listener, and onActivityResult uses them to tell filter
         * results from sort results.
         */
        const val ARG_FILTER_REQ_CODE = 10001
        const val ARG_SORT_REQ_CODE = 10002
    }

}
