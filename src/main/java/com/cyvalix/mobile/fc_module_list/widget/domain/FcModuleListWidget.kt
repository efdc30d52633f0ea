/*
 * Owns one list screen's state. refresh cancels any running load, loads field meta, builds a fresh
 * PageSource and PagedList on the IO dispatcher and hands the list to Adapter. PageSource fetches
 * pages through FcModuleListRepo, or from the offline store for offline views, parses them with
 * listType, and records the total and any error; refresh reads both once the first page is in.
 * Selection lives in selected and survives reloads, and initialize must run first because it
 * attaches the adapter.
 */
package com.cyvalix.mobile.fc_module_list.widget.domain

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.paging.PageKeyedDataSource
import androidx.paging.PagedList
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyvalix.mobile.cyvalixCore.api.API
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.util.UrlBuilder
import com.google.gson.JsonParser
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.meta.MetaUseCase
import com.cyvalix.mobile.cyvalixCore.model.MetaFields
import com.cyvalix.mobile.fc_base.fcList.data.model.FcList
import com.cyvalix.mobile.fc_base.fcList.util.FcListConstants
import com.cyvalix.mobile.fc_base.fcList.widget.data.FcBaseListItem
import com.cyvalix.mobile.fc_base.fcList.widget.ui.viewholders.FcBaseListVH
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_base.fcWidget.FcWidget
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActionHandler
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActivityResultListener
import com.cyvalix.mobile.fc_base.fcWidget.listener.CacheDataHandler
import com.cyvalix.mobile.fc_module_list.R
import com.cyvalix.mobile.fc_module_list.data.FcModuleListRepo
import com.cyvalix.mobile.fc_module_list.helper.FcModuleListType
import com.cyvalix.mobile.fc_module_list.util.ModuleListConstants
import com.cyvalix.mobile.fc_module_list.widget.viewmodel.FcModuleListVM
import com.cyvalix.mobile.fc_offline_support_android.db.OfflineSupportDataBase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.asExecutor
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * A paged list of a module's records (paging 2): pages of ModuleListConstants.PER_PAGE rows are
 * fetched as the user scrolls, parsed by the list type and shown with its row holders. A tap
 * opens what the list type gives (its offline intent when offline); the list reloads when that
 * screen returns RESULT_OK.
 */
class FcModuleListWidget<T : FcBaseListItem>(
    private val context: FragmentActivity,
    intent: Intent,
    private var data: FcModuleListData,
    private val listType: FcModuleListType<T>,
    private val fcList: FcList<T>,
    private val loadStateListener: LoadStateListener<T>?,
    private val observer: BaseLifecycleObserver,
    actionHandler: ActionHandler? = null,
    cacheDataHandler: CacheDataHandler? = null,
) : FcWidget<FcModuleListData>(context, intent, observer, actionHandler, cacheDataHandler), ActivityResultListener {

    private val root: View = context.layoutInflater.inflate(R.layout.fc_module_list_widget, null)
    private val recyclerView: RecyclerView = root.requireViewById(R.id.fc_list_rv)
    private val emptyLayout: View = root.requireViewById(R.id.fc_list_empty_layout)
    private val emptyIv: ImageView = root.requireViewById(R.id.fc_list_empty_iv)
    private val emptyTv: TextView = root.requireViewById(R.id.fc_list_empty_tv)
    private val progressBar: ProgressBar = root.requireViewById(R.id.fc_list_pb)
    private val adapter = Adapter()
    /**
     * Holds the running refresh. Cancelling it on the next refresh drops its result, so an older
     * load's list is not submitted after a newer refresh has started.
     */
    private var loadJob: Job? = null
    private var isListenerAdded = false

    /**
     * Set from the latest page total at the end of each refresh; later pages do not update it.
     */
    var totalCount = 0
        private set

    /** What hosts follow of the list: its record count after each load. */
    val viewModel = FcModuleListVM()

    /**
     * JvmName avoids a clash with the getView() override, whose JVM name the property getter would
     * otherwise take.
     */
    val view: View
        @JvmName("listView") get() = root

    /**
     * The form whose host names its activity contextFA (a FragmentActivity; typed wider only to keep
     * the two constructors apart on the JVM), the list modData and the handler cacheHandler.
     */
    constructor(
        contextFA: ComponentActivity,
        intent: Intent,
        modData: FcModuleListData,
        listType: FcModuleListType<T>,
        fcList: FcList<T>,
        loadStateListener: LoadStateListener<T>?,
        observer: BaseLifecycleObserver,
        actionHandler: ActionHandler?,
        cacheHandler: CacheDataHandler?,
    ) : this(
        context = contextFA as FragmentActivity, intent = intent, data = modData, listType = listType, fcList = fcList,
        loadStateListener = loadStateListener, observer = observer, actionHandler = actionHandler, cacheDataHandler = cacheHandler,
    )

    override fun getView(): View = root

    /** Loads the first page; with isListenerAdded long presses go to the load-state listener. */
    fun initialize(isListenerAdded: Boolean) {
        this.isListenerAdded = isListenerAdded
        isInitialized = true
        // The adapter is attached before refresh, so its first submitted list has a RecyclerView
        // to fill.
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        refresh()
    }

    /**
     * Swaps data without reloading. PageSource reads data on each load, so later pages of the
     * current list already use the new data.
     */
    fun updateModuleListData(moduleListData: FcModuleListData) {
        data = moduleListData
    }

    /**
     * These update methods change data.params in place and then reload; updateQueryParams replaces
     * the whole map, dropping keys such as search unless the new map has them.
     */
    fun updateQueryParams(queryParams: HashMap<String, String>) {
        data.params.queryParams = queryParams
        refresh()
    }

    fun updateFilters(filters: List<MetaFields>) {
        data.params.filterFields = filters
        refresh()
    }

    fun updateOrder(orderBy: String, orderType: String) {
        data.params.orderBy = orderBy
        data.params.orderType = orderType
        refresh()
    }

    fun updateView(viewName: String) {
        data.params.viewName = viewName
        refresh()
    }

    /** Loads the list again from its first page. */
    override fun refresh() {
        loadJob?.cancel()
        loadJob = context.lifecycleScope.launch {
            progressBar.visibility = View.VISIBLE
            emptyLayout.visibility = View.GONE
            loadStateListener?.onLoadStateChange(LoadState.Loading)
            val source = PageSource()
            // In paging 2, build runs loadInitial on the calling thread, so the first page is
            // fetched here, off the main thread, and source.error and source.total are set once
            // this returns.
            val list = withContext(Dispatchers.IO) {
                // Meta is loaded before the first parse reads data.metaModels.
                loadMeta()
                PagedList.Builder(source, pageConfig())
                    .setNotifyExecutor(ContextCompat.getMainExecutor(context))
                    .setFetchExecutor(Dispatchers.IO.asExecutor())
                    .build()
            }
            adapter.submitList(list)
            progressBar.visibility = View.GONE
            progressDialog.dismiss()
            val error = source.error
            when {
                // An error with an empty message falls back to the list's configured empty
                // message; a NO_NETWORK error shows Network Unavailable.
                error != null -> showEmpty(error.message.ifEmpty { emptyMessage() })
                list.isEmpty() -> showEmpty(emptyMessage())
            }
            totalCount = source.total
            viewModel.totalRecordCount.value = source.total
            loadStateListener?.updateTotalRecordCount(source.total)
            // End of pagination is reported when the loaded rows reach the total: 20 of 45 gives
            // false, and 7 of 7 gives true.
            loadStateListener?.onLoadStateChange(
                if (error != null) LoadState.Error(IllegalStateException(error.message)) else LoadState.NotLoading(list.size >= source.total)
            )
        }
    }

    /** Fetches item's record again and copies it (listType.updateItem) into the row the list shows. */
    fun updateItem(item: FcBaseListItem) {
        context.lifecycleScope.launch { fetchAndUpdateItem(data.moduleName, item.id, item) }
    }

    /** Fetches record id of moduleName and copies it (listType.updateItem) into item's row. */
    suspend fun fetchAndUpdateItem(moduleName: String, id: Long, item: FcBaseListItem) {
        // Any non-Success response, or a body without data.<moduleName>, returns without touching
        // the list.
        val record = withContext(Dispatchers.IO) {
            (API.newApiSource().get(UrlBuilder.patchUrl(moduleName, id)) as? ResponseWrapper.Success)?.body?.string()
        }?.let { JsonParser.parseString(it).asJsonObject.getAsJsonObject("data")?.get(moduleName) } ?: return
        val updated = listType.parseItem(record.toString(), data.listBundle, data.metaModels, null)
        val rows = adapter.currentList ?: return
        // Looks the row up by id in the current snapshot; an id that is not loaded gives -1,
        // getOrNull yields null and nothing changes.
        val index = rows.indexOfFirst { it?.id == item.id }
        rows.getOrNull(index)?.let { listType.updateItem(it, updated); adapter.notifyItemChanged(index) }
    }

    private fun pageConfig(): PagedList.Config {
        // With showCount and a positive contentSize, e.g. 5, that size is both the page size and
        // the first-load size, and nextKey stops after it, so only 5 rows load; otherwise pages
        // are PER_PAGE.
        val size = if (fcList.showCount && fcList.contentSize > 0) fcList.contentSize else ModuleListConstants.PER_PAGE
        // Placeholders are off, so the list's size counts only loaded rows, which refresh compares
        // with the total.
        return PagedList.Config.Builder().setPageSize(size).setInitialLoadSizeHint(size).setEnablePlaceholders(false).build()
    }

    /** The field meta the list type reads, when the host has not supplied it. */
    private suspend fun loadMeta() {
        // Meta already present, from the host or an earlier refresh, is reused, so it is loaded at
        // most once per data object.
        if (data.metaModels.isNotEmpty()) return
        val params = data.params
        // The primary meta, when wanted, goes first in metaModels, ahead of the named fields.
        val primary = if (listType.isPrimaryMetaRequired(params)) MetaUseCase.getPrimaryMeta(data.moduleName) else null
        data.metaModels = listOfNotNull(primary) + MetaUseCase.getMetaFieldsByName(data.moduleName, listType.getRequiredMetaModels(params))
    }

    private fun emptyMessage() = fcList.errorDetails?.errorMsg.orEmpty()

    private fun showEmpty(message: String) {
        emptyLayout.visibility = View.VISIBLE
        emptyTv.text = message
        fcList.errorDetails?.errorImg?.takeIf { it != 0 }?.let { emptyIv.setImageResource(it) }
    }

    /**
     * Picked rows keyed by id; insertion order is pick order, and refresh does not clear it.
     */
    private val selected = LinkedHashMap<Long, T>()

    /** The rows picked so far, in the order they were picked (a list with a selectionMode). */
    val selectedListData: List<T>
        get() = selected.values.toList()

    private fun onItemClick(item: T, position: Int) {
        // With a selection mode, a tap toggles the row instead of opening it: in SINGLE_SELECT
        // with A picked, tapping B leaves {B}, and tapping B again leaves nothing.
        if (fcList.selectionMode != FcListConstants.SelectionMode.NONE) {
            if (selected.remove(item.id) == null) {
                if (fcList.selectionMode == FcListConstants.SelectionMode.SINGLE_SELECT) selected.clear()
                selected[item.id] = item
            }
            // Every row is rebound because a single-select tap can also unpick another row.
            adapter.notifyDataSetChanged()
            return
        }
        loadStateListener?.onClick(item)
        // Offline taps use the list type's offline intent, and a null intent opens nothing.
        val intent = if (CyvalixUtil.getInstance().isOnline) listType.getOnClickIntent(context, item, position)
        else listType.getClickIntentOnOffline(context, item, position)
        // Started with this widget as the result listener, so onActivityResult sees the outcome
        // under ARG_SUMMARY_REQ_CODE.
        intent?.let { observer.startActivity(it, ARG_SUMMARY_REQ_CODE, this) }
    }

    override fun onActivityResult(data: Intent?, requestCode: Int, resultCode: Int) {
        if (requestCode == ARG_SUMMARY_REQ_CODE && resultCode == Activity.RESULT_OK) refresh()
    }

    @Composable
    override fun getComposeView(): ComposeView {
        val composeView = ComposeView(context)
        // root can have only one parent, so it is taken from any previous one before AndroidView
        // adopts it.
        AndroidView(factory = {
            (root.parent as? ViewGroup)?.removeView(root)
            root
        })
        return composeView
    }

    /** Pages are numbered from 1; with showCount only the first page is fetched. */
    private inner class PageSource : PageKeyedDataSource<Int, T>() {
        /**
         * Holds the last failing load's error; each refresh builds a new PageSource, so errors do
         * not carry over.
         */
        var error: com.cyvalix.mobile.cyvalixCore.model.Error? = null
        var total = 0

        /**
         * Paging 2 expects these loads to return synchronously, so runBlocking holds the IO fetch
         * thread until fetch and parse finish; null means the load failed, unlike an empty list.
         */
        private fun load(page: Int, perPage: Int): List<T>? = runBlocking {
            // Offline views ignore page and perPage and return every stored record at once.
            if (data.params.offlineView) return@runBlocking loadOffline()
            when (val response = FcModuleListRepo.fetchPage(data, page, perPage)) {
                is ResponseWrapper.Success -> {
                    total = response.body.totalCount
                    listType.parser(response.body.records, data.listBundle, data.metaModels, response.body.systemButtons)
                }
                is ResponseWrapper.Error -> {
                    error = response.error
                    null
                }
                else -> null
            }
        }

        /** An offline view lists the records kept on the device, all on one page. */
        private suspend fun loadOffline(): List<T> {
            // Stored records are keyed by id as text in the order the DAO returns them, and are
            // parsed with no system buttons.
            val records = OfflineSupportDataBase.getInstance(context).summaryDao().getRecords(data.moduleName)
            total = records.size
            val body = LinkedHashMap(records.associate { it.id.toString() to it.response })
            return listType.parser(body, data.listBundle, data.metaModels, LinkedHashMap())
        }

        /**
         * null ends paging. With perPage 20 and total 45, page 1 gives 2, page 2 (40 < 45) gives
         * 3, and page 3 with 5 rows gives null; with total 40, page 2 already gives null.
         */
        private fun nextKey(page: Int, perPage: Int, size: Int) =
            if (fcList.showCount || data.params.offlineView || size < perPage || page * perPage >= total) null else page + 1

        override fun loadInitial(params: LoadInitialParams<Int>, callback: LoadInitialCallback<Int, T>) {
            val perPage = params.requestedLoadSize
            // A failed first page becomes an empty list; its size 0 is below perPage, so no
            // further page is asked for and refresh shows the error.
            val items = load(1, perPage) ?: emptyList()
            callback.onResult(items, null, nextKey(1, perPage, items.size))
        }

        override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int, T>) {
            val perPage = params.requestedLoadSize
            val items = load(params.key, perPage)
            // A failed later page ends paging with an empty result; the listener is told on the
            // main thread because this runs on the fetch thread.
            if (items == null) {
                callback.onResult(emptyList(), null)
                val cause = IllegalStateException(error?.message)
                ContextCompat.getMainExecutor(context).execute {
                    loadStateListener?.onLoadStateChange(LoadState.Error(cause))
                }
                return
            }
            callback.onResult(items, nextKey(params.key, perPage, items.size))
        }

        override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, T>) = Unit
    }

    private inner class Adapter : PagedListAdapter<T, FcBaseListVH>(listType.getComparator()) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FcBaseListVH = listType.getViewHolder(parent)

        override fun onBindViewHolder(holder: FcBaseListVH, position: Int) {
            val item = getItem(position) ?: return
            // Position is read at tap time, since the row may have moved since binding.
            holder.itemView.setOnClickListener { onItemClick(item, holder.bindingAdapterPosition) }
            holder.itemView.setOnLongClickListener {
                if (isListenerAdded) loadStateListener?.onLongPress(item)
                // The press is consumed only when long presses are enabled and a listener exists.
                isListenerAdded && loadStateListener != null
            }
            if (fcList.selectionMode != FcListConstants.SelectionMode.NONE)
                // Unpicked rows are set transparent because recycled holders keep their last
                // background.
                holder.itemView.setBackgroundColor(if (item.id in selected) PICKED_ROW_COLOR else Color.TRANSPARENT)
            // Bound last, so a row holder may take the taps itself.
            holder.bind(item)
        }
    }

    companion object {
        const val ARG_SUMMARY_REQ_CODE = 10101
        /** A picked row's light blue, under dark text. */
        private const val PICKED_ROW_COLOR = 0xFFBBDEFB.toInt()
    }
}
