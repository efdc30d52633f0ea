/*
 * A lookup list driven by its host: init inflates the layout and asks for page 1, and every later
 * request (search, refresh, reaching the end) goes through load, which calls the listener's
 * getPickList with the search text and page. The host brackets its work with
 * showProgressIndication and hideProgressIndication and hands the rows back through setAdapter.
 * Selection lives in this view's public fields and is drawn as each row's checkbox.
 */
package com.cyvalix.mobile.cyvalix_ui.customViews

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.cyvalix.mobile.cyvalix_ui.R
import com.cyvalix.mobile.cyvalixCore.model.PickList
import com.cyvalix.mobile.fc_module_android.data.interfaces.LookupListener

/**
 * A searchable, paged list of pick-list records. A tap selects one record (selectedId and
 * selectedLookUp) or, when single selection is off, toggles it in selectedIdList. The host loads
 * pages through its LookupListener and hands them back with setAdapter.
 */
class CyvalixLookupView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    var selectedId: Long? = null
    var selectedLookUp: String? = null
    var singleSelectionAllowed = true
    /**
     * Created on the first multi-select tap while still null.
     */
    var selectedIdList: ArrayList<PickList>? = null
    val pickList: MutableList<PickList> = mutableListOf()

    private var listener: LookupListener? = null
    private lateinit var searchEt: EditText
    private lateinit var progress: ProgressBar
    private lateinit var emptyTv: TextView
    private lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private var search = ""
    /**
     * Page last asked for; setAdapter reads it to tell a first page from a later one.
     */
    private var pageNo = 1
    /**
     * True between showProgressIndication and hideProgressIndication; while true, scrolling asks
     * for no further page.
     */
    private var loading = false
    /**
     * Rows the last answer added; below PAGE_SIZE means the end was reached.
     */
    private var lastPageSize = 0

    private val adapter = object : SimpleListAdapter<PickList>(context, object : OnListItemClickListener<PickList> {
        override fun onListItemClick(item: PickList, position: Int) = select(item)
    }) {
        override val layoutId = R.layout.lookup_list_item
        override fun bind(view: View, item: PickList, position: Int) {
            view.requireViewById<TextView>(R.id.pickList_name).text = item.label
            view.requireViewById<CheckBox>(R.id.pickList_id).isChecked = isSelected(item)
        }
    }

    fun setListener(listener: LookupListener) {
        this.listener = listener
    }

    /**
     * Call setListener first: without a listener the page 1 request made here goes nowhere.
     * Calling init again rebuilds the layout.
     */
    fun init() {
        removeAllViews()
        LayoutInflater.from(context).inflate(R.layout.layout_lookup_view, this, true)
        searchEt = requireViewById(R.id.list_search_lookUp)
        progress = requireViewById(R.id.pb_lookUp)
        emptyTv = requireViewById(R.id.tv_lookUp)
        refreshLayout = requireViewById(R.id.sr_lookUp)
        recyclerView = requireViewById(R.id.rv_lookUp)
        val layoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        refreshLayout.setOnRefreshListener {
            refreshLayout.isRefreshing = false
            // The search is reset before the text is cleared, so the watcher sees no change and
            // page 1 is requested only once.
            search = ""
            searchEt.setText("")
            load(1)
        }
        searchEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val text = s?.toString()?.trim() ?: ""
                // Comparing the trimmed text means typing only spaces does not reload.
                if (text != search) {
                    search = text
                    load(1)
                }
            }
        })
        // A full page (50 rows) means there may be more: reaching the end asks for the next one.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                if (!loading && lastPageSize >= PAGE_SIZE &&
                    layoutManager.findLastVisibleItemPosition() >= pickList.size - 1
                ) load(pageNo + 1)
            }
        })
        load(1)
    }

    private fun load(page: Int) {
        pageNo = page
        listener?.getPickList(search, page)
    }

    fun showProgressIndication() {
        loading = true
        progress.visibility = View.VISIBLE
    }

    fun hideProgressIndication() {
        loading = false
        progress.visibility = View.GONE
    }

    fun setAdapter(list: MutableList<PickList>) {
        // Later pages count only the rows beyond those shown, e.g. 50 shown and 80 handed back
        // gives 30, below PAGE_SIZE, so no more pages are asked for.
        lastPageSize = if (pageNo <= 1) list.size else list.size - adapter.itemCount
        adapter.updateList(list)
        // The empty text shows whenever the list handed back is empty, including a search with no
        // match.
        emptyTv.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * Rows match by value, not by object, so a selection still shows after a page is reloaded.
     */
    private fun isSelected(item: PickList) =
        if (singleSelectionAllowed) item.value == selectedId
        else selectedIdList?.any { it.value == item.value } == true

    private fun select(item: PickList) {
        if (singleSelectionAllowed) {
            selectedId = item.value
            selectedLookUp = item.label
        } else {
            val list = selectedIdList ?: ArrayList<PickList>().also { selectedIdList = it }
            // removeAll returning true means the record was selected and is now removed; otherwise
            // it is added, so a tap toggles it.
            if (!list.removeAll { it.value == item.value }) list.add(item)
        }
        // The whole list is redrawn because single selection also unchecks the row selected
        // before.
        adapter.notifyDataSetChanged()
    }

    companion object {
        private const val PAGE_SIZE = 50
    }
}
