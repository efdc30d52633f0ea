/*
 * Shows the related-record lists of one parent record as a searchable, pull-to-refresh list, and
 * opens a drill-down screen when a row asks for it. The view model is shared with the parent
 * fragment; it supplies the parent's id and module name, the related lists, and error messages. On
 * view creation the lists become rows (parseData) and are then shown (getListOfModule), and the
 * same two steps run again whenever the view model's modules reload. Search filters a separate
 * snapshot, moduleListGlobal, so rebuilding listToShow never shrinks what the search can find.
 */
package com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixRelatedRecord

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.SearchView
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyvalix.mobile.cyvalixCore.base.BaseFragment
import com.cyvalix.mobile.cyvalixCore.model.MetaFields
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixRelatedRecord.adapter.RelatedRecordAdapter
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixRelatedRecord.model.RelatedListModule
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixRelatedRecord.model.RelatedRecordModule
import com.cyvalix.mobile.cyvalixPortal.databinding.LayoutRelatedRecordBinding
import com.cyvalix.mobile.cyvalixPortal.drillActivity.DrillDownActivity
import com.cyvalix.mobile.cyvalixPortal.cyvalixRelated.DrilldownListener
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.google.android.material.appbar.AppBarLayout
import java.util.Locale
import kotlinx.coroutines.launch
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

open class RelatedRecordFragment : BaseFragment(), DrilldownListener {
    fun getLayout(): Int {
        return R.layout.layout_related_record
    }
    private lateinit var data: Navigator
    /**
     * Scoped to requireParentFragment(), so this fragment reads the same view model instance as
     * its parent; if it is not hosted inside a parent fragment, the first access throws
     * IllegalStateException.
     */
    private val relatedRecordViewModel by viewModels<RelatedRecordViewModel>({ requireParentFragment() })
    /**
     * Stays -1, and parentModuleName stays empty, when the view model returns no navigator data.
     */
    var summaryId: Long = -1
    var parentModuleName = ""
    private var progressBar: ProgressBar? = null
    private var messageTv: TextView? = null
    private var searchView: SearchView? = null
    private var recyclerView: RecyclerView? = null
    private var relatedRecordList: List<RelatedListModule>? = null
    lateinit var binding:LayoutRelatedRecordBinding
    lateinit var relatedRecordAdapter: RelatedRecordAdapter
    private var appBar: AppBarLayout? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    /**
     * Rows built by parseData; cleared and refilled on every reload.
     */
    private var listToShow: MutableList<RelatedRecordModule> = ArrayList()
    /**
     * Copy of listToShow taken in getListOfModule, used as the full source for search and for
     * restoring the list when the query is cleared.
     */
    private var moduleListGlobal: MutableList<RelatedRecordModule> = ArrayList()

    companion object {
        // Resolved on the companion object itself
        val TAG = this::class.simpleName
        // Passed unchanged into each RelatedRecordAdapter built in setUpRelatedRecordAdapter.
        const val RELATEDRECORD_LIST_OPERATOR = 36
        fun newInstance(): RelatedRecordFragment {
            return RelatedRecordFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // When getData() is null, data stays uninitialised, so any later read of it would throw
        // UninitializedPropertyAccessException.
        relatedRecordViewModel.getData()?.let {
            data = it
            summaryId = data.id
            parentModuleName = data.moduleName
        }
        // Read again each time the view model's modules are reloaded (attachObserver).
        relatedRecordList = relatedRecordViewModel.relatedRecordList
        binding = LayoutRelatedRecordBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        updateAnalyticsTracker()
        progressBar = binding.rrProgressbar
        messageTv = binding.tvMessage
        searchView = binding.searchViewRr
        recyclerView = binding.recyclerviewRr
        appBar = binding.tabanimAppbar
        swipeRefreshLayout = binding.refreshLayout
        // A pull only asks the view model to reload; the relatedModules observer rebuilds the list
        // and getListOfModule stops the spinner.
        swipeRefreshLayout?.setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener { this.refresh() })

        attachObserver()
        showProgressBar()
        // parseData must run before getListOfModule, which decides between the empty message and
        // the adapter from listToShow.
        parseData()
        getListOfModule()

    }

    override fun updateAnalyticsTracker() {}

    private fun attachObserver() {
        // Collected in the view lifecycle's scope, so collection stops when the view is destroyed;
        // each error replaces the message text and hides the progress bar.
        viewLifecycleOwner.lifecycleScope.launch {
            relatedRecordViewModel.errorMessage.collect { message ->
                showMessage(message)
            }
        }
        // A pull to refresh reloads the modules: the rows are read again and the spinner stops.
        relatedRecordViewModel.relatedModules.observe(viewLifecycleOwner) {
            relatedRecordList = relatedRecordViewModel.relatedRecordList
            parseData()
            getListOfModule()
        }
    }

    private fun refresh() {
        relatedRecordViewModel.getRelatedModules(parentModuleName, summaryId);
    }

    /**
     * Clears listToShow and refills it; each related list becomes one row keyed by
     * its field and module.
     */
    private fun parseData() {
        listToShow.clear()
        if (relatedRecordList != null) {
            for (module in relatedRecordList!!) {
                val model = RelatedRecordModule(
                    module.field.id, module.field.name,
                    module.field.displayName, module.module.name,
                    module.module.displayName, null, false)
                listToShow.add(model)
            }
        }
    }

    private fun getListOfModule() {
        // Cleared on every rebuild, whether or not the rebuild came from a pull.
        swipeRefreshLayout?.isRefreshing = false
        // An empty result hides the app bar and shows the empty message; showMessage also hides
        // the progress bar, since setUpRelatedRecordAdapter is not reached.
        if (listToShow.isEmpty()) {
            val msg = getString(R.string.no_record_found)
            showMessage(msg)
            appBar?.visibility = View.GONE
        } else {
            appBar?.visibility = View.VISIBLE
            // Copied rather than aliased, so the next parseData clear does not empty the search
            // source.
            moduleListGlobal.clear()
            moduleListGlobal.addAll(listToShow)
            setUpRelatedRecordAdapter(listToShow)
        }
    }

        /**
         * Each call creates a new layout manager and adapter and registers a new query listener in
         * place of the old one; the progress bar is hidden only at the end.
         */
        private fun setUpRelatedRecordAdapter(
        listOfModule: List<RelatedRecordModule>,
    ) {
            binding.recyclerviewRr.layoutManager = LinearLayoutManager(context)
        relatedRecordAdapter = RelatedRecordAdapter(
                listOfModule,
                summaryId,
                parentModuleName,
                RELATEDRECORD_LIST_OPERATOR,
                relatedRecordViewModel,
                this
            )
            binding.recyclerviewRr.adapter = relatedRecordAdapter
            searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String): Boolean {
                    updateList(query)
                    // Returning false lets SearchView carry out its default submit action after
                    // the list is filtered.
                    return false
                }

                override fun onQueryTextChange(newText: String): Boolean {
                    // Clearing the query restores the full snapshot and hides any "no record
                    // found" message left by an earlier search.
                    if (TextUtils.isEmpty(newText)) {
                        relatedRecordAdapter.updateList(moduleListGlobal)
                        hideMessage()
                    } else {
                        updateList(newText)
                    }
                    return false
                }
            })

        hideProgressBar()
    }

    private fun updateList(query: String) {
        // This local shadows the listToShow field, so filtering never changes the rows that
        // parseData built.
        val listToShow = getFilterList(query.trim())
        if (listToShow.isEmpty()) {
            val msg = getString(R.string.no_record_found)
            showMessage(msg)
        } else {
            hideMessage()
        }

        relatedRecordAdapter.updateList(listToShow)
    }

    /**
     * Case-insensitive substring match on moduleDisplayName, using the default locale; for
     * example, query "con" keeps "Contacts" and drops "Leads". A query that trims to empty returns
     * moduleListGlobal itself, not a copy.
     */
    private fun getFilterList(charSearch: String): List<RelatedRecordModule> {
        val listModule: MutableList<RelatedRecordModule> = ArrayList()
        if (charSearch.isEmpty()) {
            return moduleListGlobal
        } else {
            for (item in moduleListGlobal) {
                if (item.moduleDisplayName.lowercase(Locale.getDefault()).contains(charSearch.lowercase(Locale.getDefault()))) {
                    listModule.add(item)
                }
            }
        }
        return listModule
    }

    /**
     * Also hides the progress bar, because every message ends a load, whether it reports an error
     * or an empty list.
     */
    private fun showMessage(message: String) {
        messageTv?.text = message
        messageTv?.visibility = View.VISIBLE
        hideProgressBar()
    }
    internal fun hideMessage() {
            messageTv?.visibility = View.GONE
        }
    private fun showProgressBar() {
            progressBar?.visibility = View.VISIBLE
        }

    private fun hideProgressBar() {
            progressBar?.visibility = View.GONE
        }

    override fun invokeDrillDownList(
        item: RelatedRecordModule,
        filterFields: List<MetaFields>,
        summaryId: Long,
        position: Int
    ) {
        // Opens the list view named "All" of the tapped row's module in DrillDownActivity, with
        // the bundle nested under the "Bundle" extra.
        val intent = Intent(context, DrillDownActivity::class.java)
        val bundle = Bundle()
        bundle.putString("moduleName", item.moduleName)
        bundle.putString("navigate", "list")
        bundle.putString("viewName", "All")
        // preFilters is left out entirely when there are no filter fields, rather than being sent
        // as an empty list.
        if (filterFields.size > 0) {
            bundle.putParcelableArrayList("preFilters", ArrayList(filterFields))
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("Bundle", bundle)
        startActivityForResult(intent, 110)
    }
}
