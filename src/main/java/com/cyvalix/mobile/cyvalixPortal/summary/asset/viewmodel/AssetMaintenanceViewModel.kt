/*
 * Scopes work-order queries to one asset and launches coroutine fetches for the next scheduled
 * planned maintenance, the latest closed maintenance, and open and closed counts split into
 * planned and unplanned. Each public get method builds a list of MetaFields through
 * FilterFieldUtil, turns it into filter params, and passes them with a fixed query string and this
 * view model to a fetch function inside viewModelScope. The shown code never assigns the LiveData
 * fields itself. assetId and assetName are read when a filter is built, so the setters must run
 * before a fetch for it to target the intended asset.
 */
package com.cyvalix.mobile.cyvalixPortal.summary.asset.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.model.Error
import com.cyvalix.mobile.cyvalixCore.model.MetaFields
import com.cyvalix.mobile.cyvalixCore.util.FilterFieldUtil
import com.cyvalix.mobile.cyvalixPortal.summary.asset.model.Workorder
import kotlinx.coroutines.launch

class AssetMaintenanceViewModel(private var assetId: Long) : ViewModel() {

    private val TAG = "MaintenanceViewModel"
    /**
     * Each constant is passed to constructFilter as the source filter's operator id. In
     * getOpenWOFilter and getClosedWOFilter, UNPLANNED_OPID also switches the operator text from
     * "is" to "isn't".
     */
    val UNPLANNED_OPID = 10
    val PLANNED_OPID = 9


    /**
     * Each LiveData holds a ResponseWrapper that pairs a result with an Error type. The list
     * fields hold work orders and the count fields hold a nullable Int.
     */
    var nextSchPMWO: MutableLiveData<ResponseWrapper<List<Workorder>?, Error>> = MutableLiveData()
    var closedPMWO: MutableLiveData<ResponseWrapper<List<Workorder>?, Error>> = MutableLiveData()

    var pmOpenWOCount: MutableLiveData<ResponseWrapper<Int?, Error>> = MutableLiveData()
    var pmClosedWOCount: MutableLiveData<ResponseWrapper<Int?, Error>> = MutableLiveData()

    var unplannedOpenWOCount: MutableLiveData<ResponseWrapper<Int?, Error>> = MutableLiveData()
    var unplannedClosedWOCount: MutableLiveData<ResponseWrapper<Int?, Error>> = MutableLiveData()


    var moduleName: String = "asset"
    /**
     * Used as the display label of the Resource filter, so the label is empty until setAssetName
     * is called.
     */
    private var assetName: String = ""

    fun getAssetId(): Long {
        return assetId
    }

    fun setAssetId(assetId: Long) {

        this.assetId = assetId
    }

    fun setAssetName(assetName: String) {
        this.assetName = assetName
    }

    /**
     * Combines getPMFilter with a query sorted by createdTime ascending, so at most the first 6
     * matches on page 1 are requested.
     */
    fun getNextScheduledPM() {
        val filter = getPMFilter()
        val filterParams = FilterFieldUtil.constructFilterParams(filter)

        viewModelScope.launch {
            fetchNextScheduledPM(
                filterParams,
                "fetchAllType=true&orderBy=createdTime&orderType=asc&overrideViewOrderBy=true&page=1&perPage=6",
                viewModel = this@AssetMaintenanceViewModel
            )
        }
    }

    /*
     Asset filter, sourceType = PLANNED and a created time filter
    */
    private fun getPMFilter(): List<MetaFields> {
        // Filters are added in a fixed order: asset, then source, then created time.
        val metaFieldList: ArrayList<MetaFields> = ArrayList()

        val asset = getAssetFilter()
        metaFieldList.add(asset)

        val sourceValues: ArrayList<String> = ArrayList()
        sourceValues.add(5.toString())
        val sourceNames: ArrayList<String> = ArrayList()
        sourceNames.add("Planned")
        val source = FilterFieldUtil.constructFilter("Source", "sourceType", PLANNED_OPID, "is", sourceValues, sourceNames)
        metaFieldList.add(source)


        // Passes empty value and label lists, so only operator id 73 and "is" describe this
        // filter.
        val nextSch = FilterFieldUtil.constructFilter("Created Time", "createdTime", 73, "is", ArrayList(), ArrayList())
        metaFieldList.add(nextSch)

        return metaFieldList
    }

    /**
     * Returns a single-value Resource filter. Its value is the current assetId as text and its
     * label is assetName. For example, assetId 42 gives the value "42".
     */
    fun getAssetFilter(): MetaFields {
        val assetFilterLabel = ArrayList<String>()
        assetFilterLabel.add(assetName)

        val assetFilterValue = ArrayList<String>()
        assetFilterValue.add(assetId.toString())

        return FilterFieldUtil.constructFilter("Resource", "resource", 36, "is", assetFilterValue, assetFilterLabel)
    }

    /**
     * Filters by asset only, with no source filter. Sorting by actualWorkEnd descending with
     * perPage=1 requests at most the single most recent record.
     */
    fun getClosedPM() {
        val metaFieldList: ArrayList<MetaFields> = ArrayList()

        val asset = getAssetFilter()
        metaFieldList.add(asset)
        val filterParams = FilterFieldUtil.constructFilterParams(metaFieldList)

        viewModelScope.launch {
            fetchClosedPM(
                filterParams,
                "orderBy=actualWorkEnd&orderType=desc&overrideViewOrderBy=true&page=1&perPage=1",
                viewModel = this@AssetMaintenanceViewModel
            )
        }
    }

    /**
     * Sends "count=true" so the fetch asks for a count over the asset's non-planned open work
     * orders.
     */
    fun getUnplannedOpenWOCount_2() {
        val metaFieldList = getOpenWOFilter(UNPLANNED_OPID)
        val filterParams = FilterFieldUtil.constructFilterParams(metaFieldList)

        viewModelScope.launch {
            fetchUnplannedOpenWOCount(filterParams, "count=true", viewModel = this@AssetMaintenanceViewModel)
        }
    }

    fun getUnplannedClosedWOCount_2() {

        val metaFieldList = getClosedWOFilter(UNPLANNED_OPID)
        val filterParams = FilterFieldUtil.constructFilterParams(metaFieldList)

        viewModelScope.launch {
            fetchUnplannedClosedWOCount(filterParams, "count=true", viewModel = this@AssetMaintenanceViewModel)
        }
    }

    /**
     * Builds the same Resource filter as getAssetFilter, but inline from assetId and assetName.
     */
    fun getClosedWOFilter(operatorId: Int): List<MetaFields> {
        val metaFieldList: ArrayList<MetaFields> = ArrayList()

        val assetNameList: ArrayList<String> = ArrayList()
        assetNameList.add(assetName)
        val assetFilter = FilterFieldUtil.constructFilter("Resource", "resource", 36, "is", arrayListOf(assetId.toString()), assetNameList)
        metaFieldList.add(assetFilter)


        val sourceIdList: ArrayList<String> = ArrayList()
        sourceIdList.add(5.toString())
        val sourceNameList: ArrayList<String> = ArrayList()
        sourceNameList.add("Planned")
        // Worked case: UNPLANNED_OPID (10) gives "isn't", so the filter excludes source value "5"
        // ("Planned"). PLANNED_OPID (9), or any other id, gives "is".
        val operator = if (operatorId == UNPLANNED_OPID) "isn't" else "is"
        val sourceFilter = FilterFieldUtil.constructFilter("Source", "sourceType", operatorId, operator, sourceIdList, sourceNameList)
        metaFieldList.add(sourceFilter)

        return metaFieldList
    }

    /**
     * Uses PLANNED_OPID, so the source filter keeps only work orders whose source is "5".
     */
    fun getPlannedOpenWOCount() {
        val metaFieldList = getOpenWOFilter(PLANNED_OPID)

        val filterParams = FilterFieldUtil.constructFilterParams(metaFieldList)

        viewModelScope.launch {
            fetchPlannedOpenWOCount(filterParams, "count=true", viewModel = this@AssetMaintenanceViewModel)
        }
    }

    /**
     * Pairs the planned source filter from getClosedWOFilter with a "count=true" query.
     */
    fun getPlannedClosedWOCount() {
        val filter = getClosedWOFilter(PLANNED_OPID)
        val filterParams = FilterFieldUtil.constructFilterParams(filter)
        viewModelScope.launch {
            fetchPlannedClosedWOCount(filterParams, "count=true", viewModel = this@AssetMaintenanceViewModel)
        }
    }

    /**
     * Returns the asset filter followed by one source filter whose operator text depends on
     * operatorId.
     */
    fun getOpenWOFilter(operatorId: Int): List<MetaFields> {
        val metaFieldList: ArrayList<MetaFields> = ArrayList()

        val asset = getAssetFilter()
        metaFieldList.add(asset)

        val sourceIdList: ArrayList<String> = ArrayList()
        sourceIdList.add(5.toString())
        val sourceNameList: ArrayList<String> = ArrayList()
        sourceNameList.add("Planned")
        val operator = if (operatorId == UNPLANNED_OPID) "isn't" else "is"
        val sourceFilter = FilterFieldUtil.constructFilter("Source", "sourceType", operatorId, operator, sourceIdList, sourceNameList)
        metaFieldList.add(sourceFilter)
        return metaFieldList

    }

    /**
     * Needed because the view model takes assetId as a constructor argument, which the default
     * no-argument factory cannot supply.
     */
    class AssetMaintenanceVMFactory(
        private val assetId: Long
    ) : ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Ignores modelClass and always builds an AssetMaintenanceViewModel, so the unchecked
            // cast fails if any other class is requested.
            return AssetMaintenanceViewModel(assetId) as T
        }
    }
}
