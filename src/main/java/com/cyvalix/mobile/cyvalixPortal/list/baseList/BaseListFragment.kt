package com.cyvalix.mobile.cyvalixPortal.list.baseList

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.db.model.baseModel.BaseModule
import com.cyvalix.mobile.cyvalixCore.db.model.baseModel.ViewWithViewGroup
import com.cyvalix.mobile.cyvalixCore.db.model.meta.MetaModel
import com.cyvalix.mobile.cyvalixCore.model.MetaFields
import com.cyvalix.mobile.cyvalixCore.model.WebTabItem
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.approval.view.ApprovalSummaryActivity
import com.cyvalix.mobile.cyvalixPortal.cyvalixRelated.OnItemLongClickListener
import com.cyvalix.mobile.cyvalixPortal.list.FragmentType
import com.cyvalix.mobile.cyvalixPortal.list.ModuleFragmentFactory
import com.cyvalix.mobile.facilioutil.utilities.get
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.google.gson.JsonParser
import kotlinx.coroutines.launch

/**
 * One view of a module as a list: its records are fetched a page at a time, parsed and bound by the
 * list type's FragmentType ("type" argument), and a tap opens the record's summary (its approval on the
 * Approvals tab). Arguments:
 * "view-type" (the view), "web-tab", "type", "view" (view name), "filter" (pre-filters), "tab-type".
 */
open class BaseListFragment<T : BaseItem, U : BaseViewHolder<T>> : Fragment() {
    private var onItemLongClickListener: OnItemLongClickListener? = null
    private val viewModel: BaseListViewModel by lazy { ViewModelProvider(this)[BaseListViewModel::class.java] }

    var fragmentType: FragmentType = FragmentType.DEFAULT
    var moduleName = ""
    var viewName = ""
    private var tabType = ""
    private var preFilters: List<MetaFields> = emptyList()
    private var searchFilters: List<MetaFields> = emptyList()
    private var orderBy = ""
    private var orderType = ""
    private var primaryMeta: MetaModel? = null

    /** The records loaded so far, and the rows shown (all of them, or those an offline search kept). */
    private val records = ArrayList<BaseModule>()
    val items = ArrayList<T>()
    private var page = 1
    private var totalCount = 0L
    private var loading = false
    private var loadId = 0

    lateinit var swipeRefresh: SwipeRefreshLayout
    lateinit var recyclerView: RecyclerView
    lateinit var emptyTv: TextView
    lateinit var progressBar: ProgressBar

    companion object {
        fun newInstance(onItemLongClickListener: OnItemLongClickListener?): BaseListFragment<BaseItem, BaseViewHolder<BaseItem>> =
            BaseListFragment<BaseItem, BaseViewHolder<BaseItem>>().also { it.onItemLongClickListener = onItemLongClickListener }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { args ->
            fragmentType = ModuleFragmentFactory[args.getString("type")]
            val view = args.getParcelable<ViewWithViewGroup>("view-type")
            moduleName = view?.moduleName.orEmpty()
                .ifEmpty { args.getParcelable<WebTabItem>("web-tab")?.modules?.firstOrNull()?.name.orEmpty() }
            viewName = args.getString("view").orEmpty().ifEmpty { view?.viewName.orEmpty() }
            preFilters = args.getParcelableArrayList<MetaFields>("filter") ?: emptyList()
            tabType = args.getString("tab-type").orEmpty()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_item_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        swipeRefresh = view.findViewById(R.id.swipe_refresh_list)!!
        recyclerView = view.findViewById(R.id.rv_module_list)!!
        emptyTv = view.findViewById(R.id.tv_list_empty)!!
        progressBar = view.findViewById(R.id.pb_list)!!
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = RowAdapter()
        // The next page is asked for when the last loaded row comes into sight.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(list: RecyclerView, dx: Int, dy: Int) {
                val last = (list.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                if (!loading && items.size == records.size && records.size < totalCount && last >= items.size - 1) {
                    page++
                    load()
                }
            }
        })
        swipeRefresh.setOnRefreshListener { refresh() }
        load()
    }

    /** Loads the view again from its first page. */
    fun refresh() {
        page = 1
        load()
    }

    fun disableSwipeRefresh() {
        swipeRefresh.isEnabled = false
    }

    /** Lists the view again with these sort and (search) filters, on top of the pre-filters. */
    fun searchFilterNetwork(orderBy: String, orderType: String, filterFields: List<MetaFields>, tabType: String) {
        this.orderBy = orderBy
        this.orderType = orderType
        searchFilters = filterFields
        if (tabType.isNotEmpty()) this.tabType = tabType
        refresh()
    }

    /** Keeps the loaded rows whose field `name` contains query (ignoring case); hands back how many. */
    fun searchFilterOffline(query: String, name: String, onCount: (Int) -> Unit) {
        val kept = records.filter { query.isEmpty() || fieldText(it, name).contains(query, ignoreCase = true) }
        showRows(kept)
        onCount(kept.size)
    }

    private fun fieldText(record: BaseModule, name: String): String {
        val value = JsonParser.parseString(record.response)[name]
        return if (value.isJsonPrimitive) value.asString else value.toString()
    }

    private fun load() {
        loading = true
        val id = ++loadId
        if (page == 1 && !swipeRefresh.isRefreshing) progressBar.visibility = View.VISIBLE
        viewLifecycleOwner.lifecycleScope.launch {
            if (primaryMeta == null) primaryMeta = viewModel.getPrimaryMeta(moduleName)
            val result = viewModel.getRecords(moduleName, viewName, page, orderBy, orderType, tabType, preFilters + searchFilters)
            if (id != loadId) return@launch
            progressBar.visibility = View.GONE
            swipeRefresh.isRefreshing = false
            loading = false
            when (result) {
                is ResponseWrapper.Success -> {
                    if (page == 1) records.clear()
                    records.addAll(result.body.records)
                    totalCount = result.body.totalCount
                    showRows(records)
                    if (records.isEmpty()) emptyTv.text = getString(R.string.no_data_found)
                }
                is ResponseWrapper.Error -> {
                    if (page > 1) page--
                    emptyTv.text = result.error.message
                    if (records.isEmpty()) emptyTv.visibility = View.VISIBLE
                }
                else -> {}
            }
        }
    }

    @Suppress("NotifyDataSetChanged")
    private fun showRows(rows: List<BaseModule>) {
        items.clear()
        items.addAll(fragmentType.parser<T>(rows, primaryMeta, null))
        recyclerView.adapter?.notifyDataSetChanged()
        emptyTv.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
    }

    private inner class RowAdapter : RecyclerView.Adapter<U>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): U = fragmentType.getViewHolder<T, U>(parent)

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: U, position: Int) {
            val item = items[position]
            holder.map(item)
            holder.itemView.setOnClickListener {
                val navigator = Navigator(moduleName, item.id)
                // An Approvals tab row opens the record's approval, as the summaries do with request code 111.
                if (tabType == "APPROVAL") requireActivity().startActivityForResult(
                    Intent(requireActivity(), ApprovalSummaryActivity::class.java).putExtra(ApprovalSummaryActivity.KEY_NAVIGATOR, navigator), 111
                ) else fragmentType.onItemClick(requireActivity(), navigator, position)
            }
            holder.itemView.setOnLongClickListener {
                onItemLongClickListener?.onItemLongClickListener(item, position)
                onItemLongClickListener != null
            }
        }
    }
}
