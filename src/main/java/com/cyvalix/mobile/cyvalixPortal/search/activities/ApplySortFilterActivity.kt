/*
 * Lets the user choose sort or filter fields for a module and return the chosen set to the caller.
 * The fields come from SortFilterViewModel, and the applied ones come in through the launching
 * intent. The two lists, fieldsList and appliedSearchFields, are shown in two RecyclerViews.
 * Tapping an available field opens SortPickerActivity or FilterPickerActivity, and the picker's
 * result moves that field into the applied list. Tapping an applied field clears its setting and
 * moves it back. The search box narrows the available list, and the apply button returns the
 * applied list with RESULT_OK.
 */
package com.cyvalix.mobile.cyvalixPortal.search.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SearchView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalixCore.base.BaseActivity
import com.cyvalix.mobile.cyvalixCore.model.LookupModule
import com.cyvalix.mobile.cyvalixCore.model.MetaFields
import com.cyvalix.mobile.cyvalixCore.model.Operator
import com.cyvalix.mobile.cyvalixCore.util.FilterFieldUtil
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.databinding.ApplySortFilterActivityBinding
import com.cyvalix.mobile.cyvalixPortal.search.adapters.AppliedSortFilterAdapter
import com.cyvalix.mobile.cyvalixPortal.search.adapters.SortFilterAdapter
import com.cyvalix.mobile.cyvalixPortal.search.viewModel.SortFilterViewModel
import com.cyvalix.mobile.cyvalixPortal.util.hide
import com.cyvalix.mobile.cyvalixPortal.util.show
import kotlinx.coroutines.launch

class ApplySortFilterActivity : BaseActivity() {

    /**
     * Intent extra keys shared with the caller and the picker activities, used both for arguments
     * and for results.
     */
    companion object {
        private const val TAG = "ApplySortFilterActivity"
        const val ARG_MODULE_NAME = "moduleName"
        const val ARG_SEARCH_TYPE = "searchType"
        const val ARG_FIELD = "field"
        const val ARG_ORDER_TYPE = "orderType"
        const val ARG_ORDER_BY = "orderBy"
        const val ARG_APPLIED_SORT = "appliedSort"
        const val ARG_APPLIED_FILTER = "appliedFilter"
        const val ARG_FIELD_POSITION = "fieldPosition"
    }

    lateinit var viewBinding: ApplySortFilterActivityBinding
    private lateinit var title: TextView
    private lateinit var appliedTitle: TextView
    private lateinit var appliedRvLayout: RelativeLayout
    private lateinit var appliedRv: RecyclerView
    private lateinit var fieldsTitle: TextView
    private lateinit var fieldsRvLayout: RelativeLayout
    private lateinit var fieldsRv: RecyclerView
    private lateinit var searchView: SearchView
    private lateinit var applyBtn: Button
    /**
     * Must be supplied as a SearchTypes under ARG_SEARCH_TYPE, otherwise the first read in
     * onCreate throws UninitializedPropertyAccessException.
     */
    private lateinit var searchType: Constants.SearchTypes
    var searchTxt: String = ""
    private lateinit var listAdapter: SortFilterAdapter
    private lateinit var appliedListAdapter: AppliedSortFilterAdapter
    /**
     * Fields currently applied, shown in the upper list, and returned as-is by the apply button.
     */
    var appliedSearchFields: MutableList<MetaFields> = mutableListOf()
    /**
     * Fields still available to apply, filtered by searchTxt in setupFields before display.
     */
    var fieldsList = mutableListOf<MetaFields>()
    private var linearLayoutManager: LinearLayoutManager = LinearLayoutManager(this)

    private val viewModel by lazy {
        ViewModelProvider(this)[SortFilterViewModel::class.java]
    }

    private var moduleName = ""
    private lateinit var toolbar: Toolbar
    private lateinit var progressBar: ProgressBar
    var viewPager: ViewPager? = null
    /**
     * Handed to FilterPickerActivity as the "operatorsMap" extra, and may still be null when a
     * field is tapped.
     */
    var operatorsMap: HashMap<Constants.DataTypeEnum, List<Operator>>? = null

    private val filterResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // A RESULT_OK result must carry this extra, or the non-null assertion below
                // throws.
                val appliedFilter =
                    result.data?.getParcelableExtra<MetaFields>(ARG_APPLIED_FILTER)

                // Remove applied filter from fields list.
                val appliedFilterIterator = fieldsList.iterator()
                // Removes every available entry whose name matches, so an applied filter cannot be
                // picked again; several filters may stay applied at once.
                while (appliedFilterIterator.hasNext()) {
                    val field = appliedFilterIterator.next()
                    if (field.name == appliedFilter?.name) {
                        appliedFilterIterator.remove()
                    }
                }
                appliedSearchFields.add(appliedFilter!!)
                setupAppliedFields()
            }
        }

    private val sortResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val appliedSort =
                    result.data?.getParcelableExtra<MetaFields>(ARG_APPLIED_SORT)

                // Remove applied sort from fields list.
                val appliedSortIterator = fieldsList.iterator()
                while (appliedSortIterator.hasNext()) {
                    val field = appliedSortIterator.next()
                    if (field.name == appliedSort?.name) {
                        appliedSortIterator.remove()
                    }
                }
                // Only the element at index 0 goes back to the head of fieldsList. clear() then
                // drops any others, for example ones passed in through ARG_APPLIED_SORT.
                if (appliedSearchFields.size > 0) {
                    // Move existing applied sort to fields list.
                    fieldsList.add(0, appliedSearchFields[0])
                    // Only one sort can be applied at a time.
                    appliedSearchFields.clear()
                }

                appliedSearchFields.add(appliedSort!!)
                setupAppliedFields()
            }
        }

    /**
     * Order matters here: setExtras must run before setUpAppliedAdapters, because the applied
     * adapter is built with searchType. The when block then reads searchType to choose titles and
     * which fetch to start.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewBinding = DataBindingUtil.setContentView(this, R.layout.apply_sort_filter_activity)
        toolbar = viewBinding.sortFilterToolbar
        title = viewBinding.sortFilterTitle
        searchView = viewBinding.sortFilterFieldsSearch
        appliedTitle = viewBinding.tvAppliedSortFilter
        appliedRvLayout = viewBinding.rvAppliedLayout
        appliedRv = viewBinding.rvAppliedSortFilter
        fieldsTitle = viewBinding.tvSortFilter
        fieldsRvLayout = viewBinding.rvFieldLayout
        fieldsRv = viewBinding.rvSortFilter
        progressBar = viewBinding.pbSortFilter
        applyBtn = viewBinding.dialogOkSortFilter
        setContentView(viewBinding.root)

        // Stays visible until setupFields or setupAppliedFields first runs, which hides it.
        show(progressBar)

        // Starts collecting the view model flows before any fetch is requested below.
        attachObservers()

        setSupportActionBar(toolbar)
        toolbar.navigationIcon = ResourcesCompat.getDrawable(
            resources, com.cyvalix.mobile.fc_dsm_android.R.drawable.ic_back_arrow_white, null
        )
        toolbar.setNavigationOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }

        linearLayoutManager = LinearLayoutManager(this)
        fieldsRv.layoutManager = linearLayoutManager
        appliedRv.layoutManager = LinearLayoutManager(this)
        setExtras()
        setUpAppliedAdapters()
        setupAdapter()

        // For any other search type, no titles are set and no fields are requested, so the
        // progress bar keeps spinning.
        when (searchType) {
            Constants.SearchTypes.SORT -> {
                title.text = getString(R.string.sort)
                appliedTitle.text = getString(R.string.applied_sort)
                fieldsTitle.text = getString(R.string.sort_by)
                viewModel.getSortFields(moduleName)
            }
            Constants.SearchTypes.FILTER -> {
                title.text = getString(R.string.filter)
                appliedTitle.text = getString(R.string.applied_filter)
                fieldsTitle.text = getString(R.string.filter_by)
                viewModel.getFilterFields(moduleName)
            }
            else -> {

            }
        }

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {

            // Both callbacks re-filter on every change. Returning false leaves the SearchView's
            // own default handling in place.
            override fun onQueryTextSubmit(query: String): Boolean {
                searchTxt = query
                setupFields()
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                searchTxt = newText
                setupFields()
                return false
            }
        })

        // For a search type other than SORT or FILTER, the result carries no list but is still
        // RESULT_OK.
        applyBtn.setOnClickListener {
            // Return Applied sort/Filter items
            val intent = Intent()
            when (searchType) {
                Constants.SearchTypes.SORT -> {
                    intent.putParcelableArrayListExtra(ARG_APPLIED_SORT, ArrayList(appliedSearchFields))
                }
                Constants.SearchTypes.FILTER -> {
                    intent.putParcelableArrayListExtra(ARG_APPLIED_FILTER, ArrayList(appliedSearchFields))
                }
                else -> {}
            }
            setResult(RESULT_OK, intent)
            finish()
        }

        updateAnalyticsTracker()
    }

    /**
     * If the intent holds both applied lists, the sort list is read last and replaces the filter
     * list. The list object from the extras becomes appliedSearchFields itself and is mutated
     * later.
     */
    private fun setExtras() {
        intent?.extras?.let {
            it.getString(ARG_MODULE_NAME)?.let { name -> moduleName = name }
        }
        intent?.extras?.let {
            (it.getSerializable(ARG_SEARCH_TYPE) as? Constants.SearchTypes)?.let { searchType = it }
        }
        intent?.extras?.let { args ->
            args.getParcelableArrayList<MetaFields>(ARG_APPLIED_FILTER)?.let {
                appliedSearchFields = it
            }
        }

        intent?.extras?.let { args ->
            args.getParcelableArrayList<MetaFields>(ARG_APPLIED_SORT)?.let {
                appliedSearchFields = it
            }
        }
    }

    /**
     * Each flow is collected in lifecycleScope with a collector built from this activity. This
     * first access also creates the view model.
     */
    private fun attachObservers() {
        lifecycleScope.launch {
            viewModel.fields.collect(
                fieldsCollector(
                    this@ApplySortFilterActivity
                )
            )
        }
        lifecycleScope.launch {
            viewModel.operators.collect(
                operatorsCollector(
                    this@ApplySortFilterActivity
                )
            )
        }
    }

    // Restricts the lookup of "resource" fields to resource types 1 and 2.
    fun addFilterToFields(fields: List<MetaFields>): Collection<MetaFields> {
        // Only "resource" fields of LOOKUP or MULTI_LOOKUP type are changed. They are changed in
        // place, so the caller's objects change too. The returned list holds the same instances in
        // the same order.
        val modifiedList = mutableListOf<MetaFields>()
        fields.forEach {
            if (it.name == "resource" && (it.dataType == Constants.DataTypeEnum.LOOKUP || it.dataType == Constants.DataTypeEnum.MULTI_LOOKUP)) {
                val criteriaList = mutableListOf<MetaFields>()
                val values = mutableListOf<String>()
                values.add("1")
                values.add("2")
                // The criterion matches resourceType against the values "1" and "2".
                criteriaList.add(FilterFieldUtil.constructFilter("resourceType", "resourceType", 9, "equals", values, values))
                val filters = FilterFieldUtil.constructFilterParams(criteriaList)

                // An existing lookupModule keeps its other properties, and only its filters are
                // replaced.
                if (it.lookupModule != null) {
                    it.lookupModule?.filters = filters
                } else {
                    it.lookupModule = LookupModule(filters = filters)
                }
            }
            modifiedList.add(it)
        }
        return modifiedList
    }

    /**
     * A tapped field goes to the picker matching searchType. Its result lands in sortResult or
     * filterResult.
     */
    private fun setupAdapter() {
        listAdapter = SortFilterAdapter()

        fieldsRv.layoutManager = linearLayoutManager
        fieldsRv.adapter = listAdapter

        listAdapter.setOnItemClick { field ->
            if (searchType == Constants.SearchTypes.SORT) {
                val iIntent = Intent(this, SortPickerActivity::class.java)
                iIntent.putExtra(ARG_FIELD, field)
                sortResult.launch(iIntent)
            } else {
                val iIntent = Intent(this, FilterPickerActivity::class.java)
                iIntent.putExtra(ARG_FIELD, field)
                iIntent.putExtra("operatorsMap", operatorsMap)
                iIntent.putExtra(ARG_MODULE_NAME, moduleName)
                filterResult.launch(iIntent)
            }
        }
    }

    /**
     * Undoing a pick clears orderType for sort or appliedFilter for filter, so the field returns
     * to the available list without its old setting. It is placed first there.
     */
    private fun setUpAppliedAdapters() {
        appliedListAdapter = AppliedSortFilterAdapter(searchType)
        // The applied list layout is always shown; only its title is toggled by
        // setupAppliedFields.
        appliedRvLayout.visibility = View.VISIBLE
        appliedRv.adapter = appliedListAdapter
        appliedListAdapter.setOnItemClick { field ->
            if (searchType == Constants.SearchTypes.SORT) {
                appliedSearchFields.remove(field)
                field.orderType = null
            } else {
                appliedSearchFields.remove(field)
                field.appliedFilter = null
            }
            fieldsList.add(0, field)
            setupAppliedFields()
        }
    }

    /**
     * Keeps fields whose displayName contains searchTxt, ignoring case. For example, "date"
     * matches "Due Date". An empty searchTxt keeps every field with a non-null displayName, and
     * fields with a null displayName are always left out.
     */
    private fun setupFields() {
        val sortedItems = mutableListOf<MetaFields>()
        for (field in fieldsList) {
            if (field.displayName?.contains(searchTxt, true) == true) {
                sortedItems.add(field)
            }
        }
        listAdapter.updateList(sortedItems)
        hide(progressBar)
    }

    /**
     * Runs after every move between the two lists. It refreshes both lists, so the available list
     * drops or regains the moved field under the current search text.
     */
    fun setupAppliedFields() {
        if (appliedSearchFields.size > 0) {
            appliedTitle.visibility = View.VISIBLE
        } else {
            appliedTitle.visibility = View.GONE
        }
        // Passes the live list, not a copy.
        appliedListAdapter.updateList(appliedSearchFields)
        setupFields()
        hide(progressBar)
    }

    /**
     * Posts the screen name "Filter" in both sort and filter mode.
     */
    override fun updateAnalyticsTracker() {
        trackerUtil.postScreenName("Filter", moduleName)
    }

}
