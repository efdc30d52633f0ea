/*
 * Hosts a search screen over one module's list: it reads the view list, selected view, tab type
 * and any preapplied filters from the launching intent's bundle, then places a list fragment in
 * the search container. Typed queries become a "contains" filter on the primary field that the
 * view model reports. Sort and filter choices come back from ApplySortFilterActivity and scanned
 * codes come back from the QR scanner. The online routes end in submitSearch, which reloads the
 * fragment, asks the view model for a fresh total and records the query in history stored as JSON
 * in SharedPreferences. When the selected view is the module's offline view, queries instead
 * filter the fragment locally and the count comes from the offline record.
 */
package com.cyvalix.mobile.cyvalixPortal.search.activities

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SearchView
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalixCore.ScanQRCodeActivity
import com.cyvalix.mobile.cyvalixCore.db.model.baseModel.ViewWithViewGroup
import com.cyvalix.mobile.cyvalixCore.db.model.meta.MetaModel
import com.cyvalix.mobile.cyvalixCore.model.LookupModule
import com.cyvalix.mobile.cyvalixCore.model.MetaFields
import com.cyvalix.mobile.cyvalixCore.model.ModuleFilter
import com.cyvalix.mobile.cyvalixCore.model.Operator
import com.cyvalix.mobile.cyvalixCore.model.WebTabItem
import com.cyvalix.mobile.cyvalixCore.permission.PermissionBaseActivity
import com.cyvalix.mobile.cyvalixCore.util.FilterFieldUtil
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.databinding.ActivitySearchBinding
import com.cyvalix.mobile.cyvalixPortal.list.FragmentType
import com.cyvalix.mobile.cyvalixPortal.list.ModuleFragmentFactory
import com.cyvalix.mobile.cyvalixPortal.list.baseList.BaseListFragment
import com.cyvalix.mobile.cyvalixPortal.list.baseList.ItemClickListener
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.util.OfflineUtil
import com.cyvalix.mobile.cyvalixPortal.search.adapters.SearchHistoryAdapter
import com.cyvalix.mobile.cyvalixPortal.search.viewModel.ListSearchViewModel
import com.cyvalix.mobile.cyvalixPortal.util.hide
import com.cyvalix.mobile.cyvalixPortal.util.show
import com.cyvalix.mobile.facilioutil.utilities.get
import com.cyvalix.mobile.facilioutil.utilities.getBoolean
import com.cyvalix.mobile.facilioutil.utilities.getLong
import com.cyvalix.mobile.facilioutil.utilities.getString
import com.cyvalix.mobile.facilioutil.utilities.isNotEmptyOrNull
import com.cyvalix.mobile.fc_offline_support_android.db.entities.ModuleItem
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * appliedFilterFields and appliedSortFields are the only state sent with each request, so every
 * path that changes them must end in submitSearch for the list and count to match.
 */
class SearchActivity : PermissionBaseActivity() {

    lateinit var noOfItemsTv: TextView
    lateinit var goBackIv: ImageView
    lateinit var clearSearchTv: TextView
    lateinit var scanIcon: ImageView
    lateinit var searchHistoryAdapter: SearchHistoryAdapter
    /**
     * editor is assigned only inside saveSearchHistory; the clear-history handler calls that first
     * so editor is set before it removes the key.
     */
    var sharedPref: SharedPreferences? = null
    var editor: SharedPreferences.Editor? = null
    /**
     * Stays null when no entry in viewList matches selectedView; submitSearch and
     * filterOfflineList then do nothing because they require a BaseListFragment.
     */
    var frag: Fragment? = null
    lateinit var searchV: SearchView
    /**
     * Filled by the primaryMeta observer; executeSearch force-unwraps its name and displayName, so
     * submitting text before it arrives throws.
     */
    var primaryMeta: MetaModel? = null
    lateinit var recSearchRv: RecyclerView
    lateinit var filterCountTv: TextView
    lateinit var filtericon: ImageView
    lateinit var sortIconRl: RelativeLayout
    lateinit var sortBadgeIv: ImageView
    lateinit var pb: ProgressBar

    /**
     * setQuery with submit set to true fires onQueryTextSubmit, so tapping a history entry runs
     * the same search as typing it.
     */
    private val itemClick = object : ItemClickListener<String> {
        override fun onClick(item: String, position: Int) {
            searchV.setQuery(item, true)
            clearSearchTv.visibility = GONE
            recSearchRv.visibility = GONE
        }

    }
    lateinit var containerSearchFl: FrameLayout
    lateinit var filterIconLL: LinearLayout

    /**
     * Built on first access with the module name from the intent's top-level extra rather than
     * from the bundle; a missing extra becomes the text "null" through toString. First access is
     * in attachObservers.
     */
    private val searchViewModel: ListSearchViewModel by lazy {
        val moduleName = intent.getStringExtra(ARG_MODULE_NAME).toString()
        val assetCountViewModelFactory = ListSearchViewModel.ListSearchViewModelFactory(moduleName)
        ViewModelProvider(viewModelStore, assetCountViewModelFactory).get(ListSearchViewModel::class.java)
    }


    /**
     * Kept apart from FILTER_REQ_CODE, SORT_REQ_CODE and SEARCH_SUMMARY_REQ_CODE so
     * onActivityResult can tell which screen returned.
     */
    private val SCAN_REQ_CODE = 289
    var fragmentType: FragmentType = FragmentType.DEFAULT
    internal var webTabItem: WebTabItem? = null
    var tabPosition: Int = 0
    var viewList = listOf<ViewWithViewGroup>()
    /**
     * Ordered most recent first: submitSearch moves a repeated query to index 0 instead of adding
     * it twice.
     */
    var searchHistoryList: ArrayList<String>? = null
    var moduleName = "name"
    lateinit var searchTitleTv: TextView
    lateinit var searchActivityViewBinding: ActivitySearchBinding

    // for storing multiple sort and filters
    private var appliedSortFields: MutableList<MetaFields> = mutableListOf()
    /**
     * Holds both user-picked filters and the primary-field text filter (operator id 5,
     * "contains"), so a text search adds one to the count shown in filterCountTv.
     */
    private var appliedFilterFields: MutableList<MetaFields> = mutableListOf()
    var selectedView = ""
    var groupName = ""
    var tabType = ""
    /**
     * True when selectedView is the module's offline view; it hides sort, filter and scan and
     * sends queries to filterOfflineList.
     */
    private var isOfflineSearch = false

    /**
     * Views are bound before initView because its listeners and visibility changes use them, and
     * getRecentSearchHistory runs after initView because it needs sharedPref, tabType,
     * selectedView and the preapplied filters set there.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        searchActivityViewBinding = DataBindingUtil.setContentView(this, R.layout.activity_search)
        filterCountTv = searchActivityViewBinding.filterCount
        containerSearchFl = searchActivityViewBinding.containerSearch
        filterIconLL = searchActivityViewBinding.filterIconLl
        scanIcon = searchActivityViewBinding.scanFilterIcon
        filtericon = searchActivityViewBinding.filterIcon
        sortIconRl = searchActivityViewBinding.sortIconLayout
        noOfItemsTv = searchActivityViewBinding.noOfItemsFound
        searchTitleTv = searchActivityViewBinding.searchTitle
        searchV = searchActivityViewBinding.searchView
        goBackIv = searchActivityViewBinding.goBackBtn
        clearSearchTv = searchActivityViewBinding.clearSearchHistoryText
        recSearchRv = searchActivityViewBinding.recentSearchItems
        pb = searchActivityViewBinding.pbSearch
        sortBadgeIv = searchActivityViewBinding.sortBadge

        setContentView(searchActivityViewBinding.root)

        initView()
        getRecentSearchHistory()
        updateAnalyticsTracker()
    }

    private fun initView() {
        // Observers are attached before getTotalRecord is requested below, so the first count
        // reaches noOfItemsTv and hides the progress bar.
        attachObservers()

        pb.show()

        // The launcher must supply this bundle and its view list: both casts throw when they are
        // absent. Missing string extras become the text "null" through toString.
        val bundle = intent.getBundleExtra(VIEW_LIST_BUNDLE) as Bundle
        viewList = bundle.getParcelableArrayList<ViewWithViewGroup>(ARG_TYPE) as List<ViewWithViewGroup>
        webTabItem = bundle.getParcelable<WebTabItem>(ARG_WEB_TAB)
        moduleName = bundle.getString(ARG_MODULE_NAME).toString()
        tabType = bundle.getString("tab-type").toString()
        selectedView = bundle.getString(SELECTED_VIEW).toString()
        isOfflineSearch = selectedView == OfflineUtil.getInstance().getOfflineViewName(moduleName)
        groupName = bundle.getString(GROUP_NAME).toString()
        // Preapplied filters are counted here, and their presence also keeps the history list
        // hidden in getRecentSearchHistory.
        if (bundle.containsKey("filter")){
            appliedFilterFields = bundle.getParcelableArrayList<MetaFields>("filter")!!
            // show the count of filter fields
            filterCountTv.visibility = VISIBLE
            filterCountTv.text = "${appliedFilterFields.size}"

        }
        // History lives in a private preferences file; the key inside it is built per view, or per
        // module and view for approval tabs.
        sharedPref = applicationContext?.getSharedPreferences(
            "searchHistoryPref",
            Context.MODE_PRIVATE
        )
        searchHistoryList = ArrayList()
        // The result list stays hidden until a search is submitted, leaving room for the history
        // list.
        containerSearchFl.visibility = View.INVISIBLE

        // Normal tabs take the fragment from the viewList entry whose viewName equals
        // selectedView. Approval and offline searches build a ViewWithViewGroup from moduleName
        // and selectedView directly. Both paths force-unwrap webTabItem.
        if (tabType != "APPROVAL" && !isOfflineSearch) {
            if (viewList.isNotEmpty()) {
                // Each matching entry reassigns frag, so if several share the selected name the
                // last one wins.
                viewList.forEach {
                    if (selectedView == it.viewName) {
                        val fragmentType = ModuleFragmentFactory.getFragmentType(it.moduleName)
                        frag = fragmentType.getInstance(
                            webTabItem!!,
                            it,
                            selectedView,
                            "SEARCH_PAGE",
                            ArrayList()
                        )
                    }
                }
            }

        } else {
            val fragmentType = ModuleFragmentFactory.getFragmentType(moduleName)
            frag = fragmentType.getInstance(
                webTabItem!!,
                ViewWithViewGroup(moduleName = moduleName, viewName = selectedView),
                selectedView,
                "SEARCH_PAGE",
                ArrayList()
            )
        }
        // Replaced without a back stack entry, and commitAllowingStateLoss keeps the commit from
        // throwing if state was already saved.
        frag?.let { newFrag ->
            supportFragmentManager.beginTransaction().replace(
                R.id.container_search,
                newFrag,
                "Search"
            )
                .disallowAddToBackStack().commitAllowingStateLoss()
        }

        // Offline mode sends no totalRecords request, so the progress bar is hidden here directly
        // and the count is read from the stored offline record.
        if (isOfflineSearch){
            filtericon.hide()
            scanIcon.hide()
            sortIconRl.hide()
            pb.hide()
            setUpOfflineRecordsCount()
        } else {
            // The initial count uses no sort and the preapplied filters; the result arrives
            // through the totalRecords observer.
            searchViewModel.getTotalRecord(selectedView, "", "", appliedFilterFields, tabType)
            showSortFilter()
            filtericon.setOnClickListener {
                // Current filters are passed along so the filter screen can show them; its answer
                // returns in the FILTER_REQ_CODE branch.
                val intent = Intent(
                    this@SearchActivity,
                    ApplySortFilterActivity::class.java
                )
                intent.putExtra("searchType", Constants.SearchTypes.FILTER)
                intent.putExtra("moduleName", moduleName)
                if (appliedFilterFields.size>0)
                    intent.putExtra("appliedFilter", ArrayList(appliedFilterFields))
                startActivityForResult(intent, FILTER_REQ_CODE)
            }

            // If camera permission is not yet granted the request is made and
            // onRequestPermissionsResult opens the scanner once it is granted; the keyboard is
            // hidden first so it does not cover the scanner.
            scanIcon.setOnClickListener {
                hideKeyboard(it)
                if (checkAndRequestPermission(
                        Manifest.permission.CAMERA
                    ) == true
                ) {
                    invokeScannerActivity()
                }
            }

            sortIconRl.setOnClickListener {
                // Current sorts are passed along, and the chosen list comes back in the
                // SORT_REQ_CODE branch.
                val intent = Intent(
                    this@SearchActivity,
                    ApplySortFilterActivity::class.java
                )
                intent.putExtra("searchType", Constants.SearchTypes.SORT)
                intent.putExtra("moduleName", moduleName)
                if (appliedSortFields.size > 0 )
                    intent.putExtra("appliedSort", ArrayList(appliedSortFields))
                startActivityForResult(intent, SORT_REQ_CODE)
            }
        }

        goBackIv.setOnClickListener {
            finish()
        }

        searchV.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                if (isOfflineSearch){
                    filterOfflineList(query)
                } else {
                    executeSearch(query)
                }
                // Returning false lets the SearchView also run its default submit handling.
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // Only an emptied box acts here; typing does not search live, a query runs only on
                // submit.
                if (TextUtils.isEmpty(newText)) {
                    if (!isOfflineSearch){
                        containerSearchFl.visibility = View.INVISIBLE
                        // if present, remove the search filter on the primary field
                        val iterator = appliedFilterFields.iterator()
                        while (iterator.hasNext()) {
                            val fields = iterator.next()
                            // Only the first primary-field entry with values is removed. Example:
                            // filters [status, name contains "pump"] with primary field name
                            // become [status], the count shows 1 and the list reloads with status
                            // only.
                            if (fields.name != primaryMeta?.name) {
                                continue
                            }
                            if ((fields.appliedFilter?.values?.size ?: 0) > 0) {
                                iterator.remove()
                                break
                            }
                        }

                        filterCountTv.text = "${appliedFilterFields.size}"
                        // An empty query reloads the list without touching history, since
                        // submitSearch records only non-empty queries.
                        submitSearch(frag, "", appliedSortFields, appliedFilterFields)
                    } else {
                        filterOfflineList("")
                    }
                    // History reappears only if no filters or sorts remain after the removal
                    // above.
                    getRecentSearchHistory()
                }
                return false
            }
        })

        // saveSearchHistory(null) writes first so editor exists; the key is then removed and
        // committed synchronously, and the in-memory list and adapter are emptied to match.
        clearSearchTv.setOnClickListener {
            saveSearchHistory(null)
            editor?.remove(if (tabType == "APPROVAL") "searchHistoryApproval" + moduleName + selectedView else "searchHistory" + selectedView)
            editor?.commit()
            searchHistoryList?.clear()
            searchHistoryAdapter.notifyDataSetChanged()
            clearSearchTv.visibility = GONE
        }
    }

    private fun attachObservers() {
        // The search box is offered only when the primary field's type is STRING; otherwise the
        // title is shown and text search is unavailable.
        searchViewModel.primaryMeta.observe(this){
            primaryMeta = it
            if (primaryMeta != null && it?.dataTypeString.equals("STRING", ignoreCase = true)){
                searchTitleTv.visibility = GONE
                searchV.visibility = VISIBLE
                searchV.requestFocus() // so keyboard opens automatically
            } else {
                searchV.visibility = GONE
                searchTitleTv.visibility = VISIBLE
            }
        }
        // Each count result also ends the loading state started in initView or by a resubmit.
        searchViewModel.totalRecords.observe(this){
            noOfItemsTv.visibility = VISIBLE
            noOfItemsTv.text = getString(R.string.total_records_found,it)
            pb.hide()
        }
    }

    /**
     * The scan button is offered only for the workorder module; sort and filter are shown for
     * every online module.
     */
    private fun showSortFilter() {
        if (moduleName == "workorder"){
            scanIcon.visibility = VISIBLE
        } else {
            scanIcon.visibility = GONE
        }

        filterIconLL.visibility = VISIBLE
        sortIconRl.visibility = VISIBLE
    }

    /**
     * Builds a single-value "contains" filter on the primary field. Example: query "pump" with
     * filters [status] gives [status, name contains "pump"] and count 2; a later query "valve"
     * overwrites that entry's values, so the count stays 2.
     */
    private fun executeSearch(char: String) {
        filterCountTv.visibility = VISIBLE
        val searchValue = ArrayList<String>()
        searchValue.add(char)
        // search is done on the primary field only;
        // if a filter on that field is already applied, update its values instead of adding a new one
        var found = false
        FilterFieldUtil.constructFilter(
            primaryMeta?.displayName!!,
            primaryMeta?.name!!,
            5,
            "contains",
            searchValue,
            searchValue
        ).also { metaFields ->
            metaFields.dataType = Constants.DataTypeEnum.STRING
            // update the search field if found
            for (it in appliedFilterFields) {
                if (it.name == metaFields.name) {
                    it.appliedFilter?.values = metaFields.appliedFilter?.values
                    it.appliedFilter?.displayValues = metaFields.appliedFilter?.displayValues
                    found = true
                    break
                }
            }

            if (!found)
                appliedFilterFields.add(metaFields)

            filterCountTv.text = "${appliedFilterFields.size}"
        }
        submitSearch(frag, char, appliedSortFields, appliedFilterFields)
    }

    /**
     * Acts only when frag is a BaseListFragment. Swipe refresh is disabled, and only the first
     * sort field is sent: sorts [A, B] give orderBy A.name and orderType A.orderType, no sort
     * gives two empty strings. The same arguments go to the fragment and to the count request so
     * both agree.
     */
    internal fun submitSearch(
        frag: Fragment?,
        query: String = "",
        sortFields: List<MetaFields>,
        filterFields: List<MetaFields>
    ) {

        if (frag is BaseListFragment<*, *>) {
            frag.disableSwipeRefresh()
            val (orderBy, orderType) = if (sortFields.isNotEmpty()) {
                sortFields[0].name!! to sortFields[0].orderType!!
            } else {
                "" to ""
            }
            frag.searchFilterNetwork(orderBy, orderType, filterFields, tabType)
            searchViewModel.getTotalRecord(selectedView, orderBy, orderType, filterFields, tabType)
            containerSearchFl.visibility = VISIBLE
            var found = false
            // ArrayList.remove drops the first equal entry. Example: history ["a", "b"] with query
            // "b" becomes ["a"], then "b" is inserted at the front giving ["b", "a"], which is
            // saved.
            if (!searchHistoryList.isNullOrEmpty()) {
                searchHistoryList?.forEach {
                    if (query == it) {
                        found = true
                    }
                }
                if (found) {
                    searchHistoryList?.remove(query)
                }
            }
            // Empty queries come from sort, filter, scan and clear-text resubmits, so they leave
            // history unchanged.
            if (query != "") {
                searchHistoryList?.add(0, query)
                saveSearchHistory(searchHistoryList)
            }
            recSearchRv.visibility = GONE
            clearSearchTv.visibility = GONE
        }
    }

    /**
     * The offline record is loaded on the IO dispatcher and the view updates after returning to
     * the main thread; the count is shown only if the callback set moduleItem before the IO block
     * returned.
     */
    private fun setUpOfflineRecordsCount() {
        lifecycleScope.launch {
            var moduleItem: ModuleItem? = null

            withContext(Dispatchers.IO) {
                this@SearchActivity.loadOfflineRecord {
                    moduleItem = it
                }
            }
            moduleItem?.let {
                noOfItemsTv.show()
                noOfItemsTv.text = getString(R.string.total_records_found, it.recordCount)
            }
        }
    }

    /**
     * Filters the fragment's local records by the primary field name and shows the count the
     * fragment reports back; nothing happens until primaryMeta has loaded.
     */
    private fun filterOfflineList(query: String) {

        if (frag is BaseListFragment<*, *>) {
            containerSearchFl.show()
            primaryMeta?.name?.let { name ->
                (frag as BaseListFragment<*, *>).searchFilterOffline(query, name) {
                    noOfItemsTv.show()
                    noOfItemsTv.text = getString(R.string.total_records_found, it)
                }
            }
        }
    }

    /**
     * A null list is stored as the JSON text "null"; apply writes in the background, and the key
     * must match the one getRecentSearchHistory and the clear handler build.
     */
    private fun saveSearchHistory(historyList: ArrayList<String>?) {
        editor = sharedPref?.edit()
        if (tabType == "APPROVAL")
            editor?.putString(
                "searchHistoryApproval" + moduleName + selectedView,
                Gson().toJson(historyList)
            )
        else
            editor?.putString("searchHistory" + selectedView, Gson().toJson(historyList))
        editor?.apply()
    }

    /**
     * A missing or empty stored value leaves searchHistoryList as it is, which is the empty list
     * set in initView. The list is shown, with a new adapter each time, only when no filters or
     * sorts are applied, and the results container is hidden in its place.
     */
    private fun getRecentSearchHistory() {
        val gson = Gson()
        val key = if (tabType == "APPROVAL"){
            "searchHistoryApproval" + moduleName + selectedView
        } else {
            "searchHistory" + selectedView
        }
        val json = sharedPref?.getString(key, "")
        val type = object : TypeToken<ArrayList<String?>?>() {}.type
        if (!json.isNullOrEmpty()) {
            searchHistoryList = gson.fromJson<ArrayList<String>>(json, type)
        }
        if (!searchHistoryList.isNullOrEmpty() && appliedFilterFields.isEmpty() && appliedSortFields.isEmpty()) {
            searchHistoryAdapter = SearchHistoryAdapter(searchHistoryList, itemClick)
            recSearchRv.layoutManager = LinearLayoutManager(this)
            recSearchRv.adapter = searchHistoryAdapter
            searchHistoryAdapter.notifyDataSetChanged()
            clearSearchTv.visibility = VISIBLE
            recSearchRv.visibility = VISIBLE
            containerSearchFl.visibility = View.GONE
        } else {
            clearSearchTv.visibility = GONE
        }
    }

    /**
     * Turns a scan lookup response into an "is" filter (operator id 36) on the first field in
     * data.fields, with the resource id as its value and the resource name as its display value.
     * lookupModule is parsed from the same field JSON. If data, resource or a fields array is
     * missing, an alert is shown and null is returned so the caller adds nothing.
     */
    internal fun getMetaFields(responseObject: JsonElement): MetaFields? {
        if (responseObject.isNotEmptyOrNull("data")
            && responseObject.get("data").isNotEmptyOrNull("resource")
            && responseObject.get("data").isNotEmptyOrNull("fields")
            && responseObject.get("data").get("fields").isJsonArray
        ) {

            val resObj = responseObject.get("data").get("resource")
            val field =
                responseObject.get("data").get("fields").asJsonArray[0]
            return MetaFields(
                fieldId = field.getLong("fieldId"),
                name = field.getString("name"),
                displayName = field.getString("displayName"),
                dataType = Constants.getDataTypeEnum(field.getString("dataTypeEnum")),
                operators = listOf(Operator(false, "within", 38, false)),
                lookupModule = Gson().fromJson(
                    field, LookupModule::class.java
                ),
                appliedFilter = ModuleFilter(
                    fieldName = field.getString("name"),
                    operatorId = 36,
                    operatorValue = "is",
                    values = listOf(resObj.getLong("id").toString()),
                    displayValues = listOf(resObj.getString("name")),
                ),
                disabled = field.getBoolean("disabled")
            )
        } else {
            showAlertDialog(
                resources.getString(com.cyvalix.mobile.cyvalix_ui.R.string.invalid_asset_error),
                dismissPrevious = false,
                hideCancel = false
            )
            return null
        }
    }

    /**
     * Each branch that changes sorts or filters replaces the whole list with the returned one; the
     * force-unwraps throw if the result carries no list.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            requestCode == SORT_REQ_CODE && resultCode == Activity.RESULT_OK -> {
                appliedSortFields =
                    data?.getParcelableArrayListExtra<MetaFields>("appliedSort")!!
                if (appliedSortFields.isNotEmpty())
                    sortBadgeIv.visibility = VISIBLE
                else
                    sortBadgeIv.visibility = GONE
                // The badge shows only that some sort is set; its count is not displayed.
                submitSearch(frag, query = "", appliedSortFields, appliedFilterFields)
            }

            requestCode == FILTER_REQ_CODE && resultCode == Activity.RESULT_OK -> {
                appliedFilterFields =
                    data?.getParcelableArrayListExtra<MetaFields>("appliedFilter")!!
                if (appliedFilterFields.isNotEmpty()) {
                    filterCountTv.visibility = VISIBLE
                    filterCountTv.text = "${appliedFilterFields.size}"
                } else {
                    filterCountTv.visibility = View.GONE
                    searchV.setQuery("", false)
                }
                // check text is present in appliedFilterFields
                if (primaryMeta?.dataTypeString.equals("STRING", ignoreCase = true)){
                    var found = false
                    for (i in 0 until appliedFilterFields.size){
                        if (appliedFilterFields[i].name == primaryMeta?.name &&
                            appliedFilterFields[i].appliedFilter?.operatorId == 5 &&
                            appliedFilterFields[i].appliedFilter?.values?.size!! > 0){
                            searchV.setQuery(
                                appliedFilterFields[i].appliedFilter?.values?.get(0) ?: "",
                                false
                            )
                            found = true
                            break
                        }
                    }
                    // search field not found in the applied filter fields but text is still present, so clear it
                    if (!found && !searchV.query.isNullOrEmpty()){
                        searchV.setQuery("", false)
                        return
                    }
                }

                submitSearch(frag, query = "", appliedSortFields, appliedFilterFields)
            }

            requestCode == SCAN_REQ_CODE && resultCode == Activity.RESULT_OK && data != null -> {
                // Only the scanned text is used; the lookup and filter building happen in
                // fetchScanResult.
                val result = data.getStringExtra("scannedText")
                result?.let { fetchScanResult(qrValue = it) }
            }

            // Runs for any result code, so returning from the summary screen always reloads the
            // list and count.
            requestCode == SEARCH_SUMMARY_REQ_CODE -> {
                submitSearch(frag, query = "", appliedSortFields, appliedFilterFields)
            }
        }
    }

    override fun updateAnalyticsTracker() {
        trackerUtil.postScreenName("Search", moduleName)
    }

    private fun invokeScannerActivity() {
        startActivityForResult(
            Intent(this, ScanQRCodeActivity::class.java),
            SCAN_REQ_CODE
        )
    }

    /**
     * Each successful scan appends a new filter, then resubmits with an empty query so history is
     * unchanged.
     */
    private fun fetchScanResult(qrValue: String) {
        lifecycleScope.launch {
            this@SearchActivity.loadScanResult(qrValue) { response ->
                getMetaFields(response)?.let { metaFields ->
                    appliedFilterFields.add(metaFields)
                    filterCountTv.visibility = VISIBLE
                    filterCountTv.text = appliedFilterFields.size.toString()
                    submitSearch(frag, query = "", appliedSortFields, appliedFilterFields)
                }
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The scanner opens only when handlePermissionResult reports the camera request as
        // granted.
        if (handlePermissionResult(requestCode, permissions, grantResults)) {
            invokeScannerActivity()
        }
    }

    private fun hideKeyboard(view: View) {
        val imm: InputMethodManager =
            this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Intent keys and request codes shared with the launching and launched screens;
     * FILTER_REQ_CODE is public while SORT_REQ_CODE is private.
     */
    companion object {
        const val ARG_MODULE_NAME = "module-name"
        const val ARG_TYPE = "type"
        const val ARG_WEB_TAB = "web-tab"
        const val ARG_FRAG_POSITION = "position"
        const val FIELDS_LIST = "fields-list"
        const val ARG_OPERATORS_MAP = "operators-map"
        const val FILTER_REQ_CODE = 11
        private const val SORT_REQ_CODE = 12
        const val SEARCH_TYPE = "search-type"
        const val SELECTED_VIEW = "selected-view"
        const val SEARCH_SUMMARY_REQ_CODE = 111
        const val GROUP_NAME = "group-name"
        const val VIEW_LIST_BUNDLE = "view-list-name"
    }
}
