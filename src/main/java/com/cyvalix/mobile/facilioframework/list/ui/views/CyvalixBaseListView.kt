package com.cyvalix.mobile.facilioframework.list.ui.views

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.db.model.baseModel.BaseModule
import com.cyvalix.mobile.cyvalixCore.db.model.meta.MetaModel
import com.cyvalix.mobile.cyvalixCore.meta.MetaUseCase
import com.cyvalix.mobile.cyvalixCore.model.MetaFields
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.facilioframework.list.DefaultList
import com.cyvalix.mobile.facilioframework.list.model.BaseItem
import com.cyvalix.mobile.facilioframework.list.ui.viewholders.BaseModuleListViewHolder
import com.cyvalix.mobile.facilioframework.list.viewmodel.ModuleListState
import com.cyvalix.mobile.facilioframework.list.viewmodel.ModuleListViewModel
import com.cyvalix.mobile.facilioframework.list.viewmodel.OnTouch
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.cyvalix.mobile.fc_module_list.data.FcModuleListRepo
import com.cyvalix.mobile.fc_module_list.model.ModuleListQueryParams
import com.cyvalix.mobile.fc_module_list.model.RelatedList
import com.cyvalix.mobile.fc_module_list.model.UnRelatedList
import com.cyvalix.mobile.fc_module_list.util.ModuleListConstants
import com.cyvalix.mobile.fc_module_list.util.ModuleListConstants.ListApiType
import com.cyvalix.mobile.fc_module_list.widget.domain.FcModuleListData
import com.google.gson.JsonParser
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * A module's records listed with a list type (DefaultList: parser, row layout and holder): the
 * module's "all" view, or a parent's related list, narrowed by pre-filters and paged as the user
 * scrolls. Taps and long presses go to the activity's ModuleListViewModel; in a selection list a
 * tap picks or drops the row instead, and the picked ids go to its selectedList.
 */
@AndroidEntryPoint(FrameLayout::class)
class CyvalixBaseListView : Hilt_CyvalixBaseListView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    @Inject
    lateinit var viewModel: ModuleListViewModel

    var listType: DefaultList = DefaultList()
        private set
    var moduleName = ""
        private set
    var isSelectable = false
        private set
    private var isSingleSelect = false
    private var preFilters: List<MetaFields> = emptyList()
    private var relatedList: RelatedList? = null
    private var unRelatedList: UnRelatedList? = null
    private var queryParams = HashMap<String, String>()
    private var errorMsg: String? = null
    private val items = mutableListOf<Any>()
    private var page = 0
    private var hasMore = false
    private var loadJob: Job? = null

    /** Told of each load state besides the view model, for a host view of this list. */
    var stateListener: ((ModuleListState) -> Unit)? = null

    private val recyclerView = RecyclerView(context)
    private val progressBar = ProgressBar(context)
    private val emptyTv = TextView(context)
    private val adapter = Adapter()

    init {
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                if (!rv.canScrollVertically(1)) loadMore()
            }
        })
        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(progressBar, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        emptyTv.gravity = Gravity.CENTER
        emptyTv.setPadding(0, 48, 0, 48)
        addView(emptyTv, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        progressBar.visibility = View.GONE
        emptyTv.visibility = View.GONE
    }

    /** The rows' scroll, so a SwipeRefreshLayout around the list pulls only at its top. */
    override fun canScrollVertically(direction: Int) = recyclerView.canScrollVertically(direction)

    fun setListType(listType: DefaultList) {
        this.listType = listType
    }

    /** Filters every fetch carries; a list already shown is fetched again with them. */
    fun setPreFilters(filters: List<MetaFields>) {
        preFilters = filters
        if (moduleName.isNotEmpty()) performRefresh()
    }

    /** Lists the parent record's related records of the module, linked through fieldName. */
    fun setRelatedList(parentModuleName: String, parentId: Long, fieldName: String) {
        relatedList = RelatedList(parentModuleName, parentId, fieldName)
    }

    /** Lists the module's records as fetched under the parent module (an unrelated fetch, narrowed by the pre-filters). */
    fun setUnRelatedList(parentModuleName: String, parentId: Long) {
        unRelatedList = UnRelatedList(parentModuleName)
    }

    /** Query parameters every fetch carries (e.g. viewName, search). */
    fun setQueryParams(params: HashMap<String, String>) {
        queryParams = params
    }

    /** The text an empty list shows instead of the default one. */
    fun setErrorMsg(message: String) {
        errorMsg = message
    }

    /** Lists the module; with isSelectable a tap picks rows (any number) instead of opening them. */
    fun setList(moduleName: String, isSelectable: Boolean = false) {
        this.moduleName = moduleName
        this.isSelectable = isSelectable
        isSingleSelect = false
        performRefresh()
    }

    /** Lists the module as a picker inside a fragment: taps pick rows, one only with isSingleSelect. */
    fun setFragment(fragmentManager: FragmentManager, moduleName: String, isSingleSelect: Boolean) {
        this.moduleName = moduleName
        isSelectable = true
        this.isSingleSelect = isSingleSelect
        performRefresh()
    }

    /** Fetches the list again from its first page; a selection list drops its picks. */
    fun performRefresh() {
        if (moduleName.isEmpty()) return
        loadJob?.cancel()
        if (isSelectable) viewModel.clearSelection()
        items.clear()
        adapter.notifyDataSetChanged()
        page = 0
        hasMore = true
        loadMore()
    }

    private fun loadMore() {
        if (!hasMore || loadJob?.isActive == true || moduleName.isEmpty()) return
        val scope = findViewTreeLifecycleOwner()?.lifecycleScope ?: MainScope()
        loadJob = scope.launch { loadPage(page + 1) }
    }

    private suspend fun loadPage(next: Int) {
        val module = moduleName
        progressBar.visibility = View.VISIBLE
        emptyTv.visibility = View.GONE
        report(ModuleListState(module, isLoading = true))
        val data = FcModuleListData(
            ModuleListQueryParams(module, queryParams["viewName"] ?: "all", preFilters, HashMap(queryParams - "viewName")),
            listApiType = when {
                relatedList != null -> ListApiType.RELATED_LIST
                unRelatedList != null -> ListApiType.UNRELATED_LIST
                else -> ListApiType.DEFAULT_LIST
            },
            relatedList = relatedList, unRelatedList = unRelatedList
        )
        val response = FcModuleListRepo.fetchPage(data, next, ModuleListConstants.PER_PAGE)
        progressBar.visibility = View.GONE
        when (response) {
            is ResponseWrapper.Success -> {
                val records = response.body.records.map { (id, json) -> BaseModule(id.toLong(), module, json) }
                val rows: List<Any> = if (records.isEmpty()) emptyList() else parse(module, records)
                page = next
                items.addAll(rows)
                hasMore = records.size >= ModuleListConstants.PER_PAGE && items.size < response.body.totalCount
                adapter.notifyDataSetChanged()
                showEmpty(if (items.isEmpty()) errorMsg ?: context.getString(R.string.no_record_found) else null)
                report(ModuleListState(module, isSuccess = true, count = items.size))
            }
            is ResponseWrapper.Error -> {
                hasMore = false
                showEmpty(response.error.message.ifEmpty { context.getString(R.string.no_record_found) })
                report(ModuleListState(module, isSuccess = false, error = response.error.message))
            }
            else -> hasMore = false
        }
    }

    /** The list type reads the module's primary field and the meta of the fields the records carry. */
    private suspend fun parse(module: String, records: List<BaseModule>): List<Any> {
        val primary = MetaUseCase.getPrimaryMeta(module) ?: MetaModel(module, "name")
        val names = JsonParser.parseString(records.first().response).asJsonObject.keySet().toList()
        val metas = MetaUseCase.getMetaFieldsByName(module, names)
        return listType.parser(records, primary, metas, Bundle())
    }

    private fun report(state: ModuleListState) {
        viewModel.setState(state)
        stateListener?.invoke(state)
    }

    private fun showEmpty(message: String?) {
        emptyTv.text = message.orEmpty()
        emptyTv.visibility = if (message == null) View.GONE else View.VISIBLE
    }

    private fun touchOf(item: Any): OnTouch {
        val id = (item as? BaseItem)?.id
        return OnTouch(moduleName, id?.let { Navigator(moduleName, it) }, item)
    }

    private fun onTap(holder: BaseModuleListViewHolder<Any>, item: Any) {
        holder.onClick(item)
        val id = (item as? BaseItem)?.id
        if (isSelectable && id != null) {
            viewModel.toggleSelection(id, isSingleSelect)
            adapter.notifyDataSetChanged()
        } else {
            viewModel.click(touchOf(item))
        }
    }

    private inner class Adapter : RecyclerView.Adapter<BaseModuleListViewHolder<Any>>() {
        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseModuleListViewHolder<Any> =
            listType.getViewHolder(parent)

        override fun onBindViewHolder(holder: BaseModuleListViewHolder<Any>, position: Int) {
            val item = items[position]
            holder.bind(item)
            val picked = isSelectable && (item as? BaseItem)?.id?.let { it in viewModel.selectedList.value } == true
            holder.itemView.isActivated = picked
            holder.itemView.setBackgroundColor(
                if (picked) ContextCompat.getColor(context, R.color.list_selected_row) else 0
            )
            holder.itemView.setOnClickListener { onTap(holder, item) }
            holder.itemView.setOnLongClickListener {
                viewModel.longPress(touchOf(item))
                true
            }
        }
    }
}
