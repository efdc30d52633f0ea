/*
 * Lets the user pick tools from a chosen store room and add them to a work order. On start it
 * reads the work order and site ids from the intent and loads the site's store rooms into the
 * toolbar spinner. Each store selection, search submit or swipe refresh reloads page 1 of that
 * store's tools, and a scroll listener appends later pages. Adapter row callbacks record plain
 * quantities in inventoryQuantityMap, and selections returned by
 * IndividualInventoryTrackingActivity go into rotatingInventoryMap. Done turns both maps into one
 * request, and a zero response code sets RESULT_OK and closes the screen.
 */
package com.cyvalix.mobile.cyvalixPortal.summary.workorder.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.SearchView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.base.BaseActivity
import com.cyvalix.mobile.cyvalixCore.model.MetaFields
import com.cyvalix.mobile.cyvalixCore.model.StoreRoom
import com.cyvalix.mobile.cyvalixCore.model.Tool
import com.cyvalix.mobile.cyvalixCore.model.ToolType
import com.cyvalix.mobile.cyvalixCore.util.FilterFieldUtil
import com.cyvalix.mobile.cyvalixCore.v2ViewList.V2ViewList
import com.cyvalix.mobile.cyvalixCore.v3.model.DefaultListAndSummary
import com.cyvalix.mobile.cyvalixCore.v3.model.V3SupportData
import com.cyvalix.mobile.cyvalixCore.v3.model.V3UnrelatedList
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.databinding.AddWoItemSummaryBinding
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.adapter.AddWorkOrderToolAdapter
import com.cyvalix.mobile.cyvalixPortal.util.hide
import com.cyvalix.mobile.cyvalixPortal.util.show
import com.cyvalix.mobile.facilioutil.utilities.get
import com.cyvalix.mobile.facilioutil.utilities.getInt
import com.cyvalix.mobile.facilioutil.utilities.getString
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.launch
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.Serializable

/**
 * Implements the adapter's Listener, so quantity changes, rotating-tool clicks and "view more"
 * taps on rows arrive back here.
 */
class AddWorkorderToolActivity : BaseActivity(), AddWorkOrderToolAdapter.Listener {

    companion object {
        /**
         * Passed as the operator id to FilterFieldUtil.constructFilter, together with the "is"
         * label, when building the store filter in getFilter.
         */
        private const val OP_ID = 36
        /**
         * These extra keys and the request code are shared with
         * IndividualInventoryTrackingActivity. The tool id and its selected id list go out under
         * these keys, and onActivityResult reads them back under the same keys when the result
         * code matches INDIVIDUAL_INVENTORY_TRACK_REQ.
         */
        const val INVENTORY_ID = "inventory_id"
        const val SELECTED_ID_LIST = "sel_ids_list"
        const val INDIVIDUAL_INVENTORY_TRACK_REQ = 2099
        const val INVENTORY_NAME = "inventory_name"
    }
    
    var workOrderId: Long? = null
    var siteId: Long? = null
    
    /**
     * Maps each store name shown in the spinner to its store id. onStoreSelected resolves the
     * spinner text through it, so an unknown name loads nothing.
     */
    var storeIdMap = HashMap<String, Long>()
    /**
     * A tool appears here only while its selected id list is non-empty. onActivityResult removes
     * the entry when an empty list comes back.
     */
    var rotatingInventoryMap = HashMap<Long, ArrayList<Long>>() //Pair(inventoryId, selectedIdArrayList)
    /**
     * Holds only positive quantities. The reduce and enter paths remove a tool when its quantity
     * reaches 0.0, so every entry ends up in the Done request.
     */
    var inventoryQuantityMap = HashMap<Long, Double>() // Pair(inventoryId, reqQty)
    var toolbar: Toolbar? = null
    var title: TextView? = null
    var showSearchBtn: ImageButton? = null
    var searchView: SearchView? = null
    var progressBar: ProgressBar? = null
    var swipeRefresh: SwipeRefreshLayout? = null
    var tv_noData: TextView? = null
    var recyclerView : RecyclerView? = null
    var spinner : Spinner? = null
    
    var doneButton : Button? = null
    var cancelButton: Button? = null
    
    var rvLayout : View? = null
    var doneLayout: View? = null

    var adapter: AddWorkOrderToolAdapter? = null

    var spinnerAdapter: ArrayAdapter<String>?= null
    var storesList: MutableList<String>? = null

    /**
     * Read once when the activity is created, then handed to every adapter that setRecyclerView
     * builds.
     */
    val currency = CyvalixUtil.getInstance().orgCurrency
    /**
     * Accumulates every page loaded for the current store and query. It is cleared only when a
     * non-empty page 1 arrives, and the whole list is rebound after each page.
     */
    private val currentList: MutableList<Tool> = mutableListOf()

    /**
     * Both flags are shared with SetRecyclerViewListener. isLoading is reset to false whenever a
     * response or error code comes back. nextPageFailed is set only when a page after the first
     * fails, and it is cleared each time the recycler view is rebuilt.
     */
    var isLoading = false
    var nextPageFailed = false
    /**
     * The current query and store are remembered so that a swipe refresh, a spinner change or a
     * cleared search reloads with the same context.
     */
    var searchQuery = ""
    var selectedStoreName = ""

    private lateinit var addWoItemSummaryBinding: AddWoItemSummaryBinding


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        addWoItemSummaryBinding = DataBindingUtil.setContentView(this, R.layout.add_wo_item_summary)
        toolbar = addWoItemSummaryBinding.toolbar
        title = addWoItemSummaryBinding.title
        spinner = addWoItemSummaryBinding.toolbar.findViewById(R.id.spinner_store)
        showSearchBtn = addWoItemSummaryBinding.searchIconItems
        searchView = addWoItemSummaryBinding.searchView
        progressBar = addWoItemSummaryBinding.progressBar
        swipeRefresh = addWoItemSummaryBinding.srAddInventory
        tv_noData = addWoItemSummaryBinding.tvNoData
        doneButton = addWoItemSummaryBinding.doneBtn
        cancelButton = addWoItemSummaryBinding.cancelButton
        rvLayout = addWoItemSummaryBinding.rvLayout
        doneLayout = addWoItemSummaryBinding.doneLayout
        recyclerView = addWoItemSummaryBinding.recyclerview

        setContentView(addWoItemSummaryBinding.root)

        toolbar?.title = ""
        spinner?.visibility = View.VISIBLE

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        toolbar?.setNavigationOnClickListener { onBackPressed() }

        setSpinnerAdapter()

        showSearchBtn?.visibility = View.VISIBLE
        // Hiding the search view clears its text first, so an active query does not survive while
        // the field is hidden.
        showSearchBtn?.setOnClickListener {
            if (searchView?.visibility == View.VISIBLE) {
                searchView?.setQuery("", false)
                searchView?.visibility = View.GONE
            } else {
                searchView?.visibility = View.VISIBLE
                searchView?.requestFocus()
            }
        }

        doneButton!!.setOnClickListener { doneClicked() }
        cancelButton!!.setOnClickListener { cancelClicked() }
        setRecyclerView()

        // The store load below dereferences siteId with !!, so the launching intent must carry
        // "workorder". Without it siteId stays null and the store load throws. A missing
        // "wo_site_id" alone gives -1.
        if (intent.hasExtra("workorder")) {
            // Both ids default to -1 when their extra is absent.
            workOrderId = intent.getLongExtra("workorder", -1)
            siteId = intent.getLongExtra("wo_site_id", -1)
        }

        storeIdMap = HashMap()
        inventoryQuantityMap = HashMap()
        rotatingInventoryMap = HashMap()
        setSearchFunction()
        // The store list loads in the lifecycle scope, so onCreate returns before the response
        // arrives.
        getStoresList_2()

        swipeRefresh?.setOnRefreshListener {
            // Always reloads from page 1 for the remembered store and query. The spinner is turned
            // off straight away, and the progress bar in getInventoryList shows the load instead.
            // Before the stores arrive, selectedStoreName is empty and the reload does nothing.
            onStoreSelected(selectedStoreName, searchQuery, 1)
            swipeRefresh?.isRefreshing = false
        }

        updateAnalyticsTracker()
    }

    override fun updateAnalyticsTracker() {
        trackerUtil.postScreenName("workOrder.Inventory.Tools.Add")
    }

    private fun setRecyclerView() {
        // A new adapter, built with whatever maps the fields hold at this moment, replaces the old
        // one. The scroll listener is also replaced, so paging starts fresh. getInventoryList
        // calls this again on each non-empty first page.
        val linearLayoutManager = LinearLayoutManager(this)
        recyclerView!!.layoutManager = linearLayoutManager
        adapter = AddWorkOrderToolAdapter(this, mutableListOf(), inventoryQuantityMap, rotatingInventoryMap, this,currency)
        recyclerView!!.adapter = adapter

        recyclerView?.clearOnScrollListeners()
        nextPageFailed = false
        recyclerView?.addOnScrollListener(SetRecyclerViewListener(this, recyclerView?.layoutManager))
    }

    private fun setSearchFunction() {
        searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Submitting a query always reloads page 1 of the selected store. Returning false
            // leaves the SearchView's default submit handling in place.
            override fun onQueryTextSubmit(query: String): Boolean {
                searchQuery = query
                onStoreSelected(selectedStoreName, searchQuery = searchQuery, pageNo = 1)
                return false
            }

            // Only an emptied field triggers work here: it rebuilds the recycler view and reloads
            // page 1 without a query. Typing more text does not reload until the query is
            // submitted.
            override fun onQueryTextChange(newText: String): Boolean {
                if (newText.isEmpty()) {
                    searchQuery = ""
                    setRecyclerView()
                    onStoreSelected(selectedStoreName, searchQuery = searchQuery, pageNo = 1)
                }
                return false
            }
        })
        // Opens the soft keyboard on the focused child whenever the search field gains focus,
        // including the requestFocus call in the toggle above.
        searchView?.setOnQueryTextFocusChangeListener { view, hasFocus ->
            if (hasFocus) showInputMethod(view.findFocus())
        }
    }

    private fun showInputMethod(findFocus: View?) {
        val imm: InputMethodManager =   getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(findFocus, 0)
    }

    private fun doneClicked() {
        // The tool key, the list key and the asset id key are fixed here. An empty object means
        // nothing was chosen, and in that case getAddUpdateParams has already shown the toast.
        val params = getAddUpdateParams("tool", "workorderToolsList", "assetIds")
        if (params.length() == 0) return
        addUpdateInventoryForWO(params)
    }

    private fun addUpdateInventoryForWO(
        requestPayload: JSONObject
    ) {
        executeAddUpdateWOTools(requestPayload)
    }

    private fun cancelClicked() {
        this.finish()
    }

    /**
     * Builds one entry per chosen tool: first every plain quantity, then every rotating selection,
     * each group in HashMap iteration order. Example: with workOrderId 100, quantities {5: 2.0}
     * and rotating {7: [11, 12]}, the result is
     * {"workorderToolsList":[{"parentId":100,"tool":{"id":5},"quantity":2.0},{"parentId":100,"quantity":0,"duration":0,"tool":{"id":7},"assetIds":[11,12]}]}.
     * When both maps are empty, it returns an empty object after a toast.
     */
    private fun getAddUpdateParams(key:String, key1:String, key2:String) : JSONObject {
        val data = JSONObject()
        val requestObject = JSONArray()

        if (inventoryQuantityMap.size == 0 && rotatingInventoryMap.size == 0) {
            Toast.makeText(
                    this,
                    resources.getString(R.string.inventory_nochange_msg),
                    Toast.LENGTH_SHORT).show()
            return JSONObject()
        }

        for ((id: Long, qty: Double) in inventoryQuantityMap) {
            val param = JSONObject()
            val toolType = JSONObject()
            // A JSONException only skips the remaining puts. The partly filled entry is still
            // appended below.
            try {
                toolType.put("id", id)
                param.put("parentId", workOrderId)
                param.put(key, toolType)
                param.put("quantity", qty)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            requestObject.put(param)
        }

        for ((id: Long, selectedIds: ArrayList<Long>) in rotatingInventoryMap) {
            val param = JSONObject()
            val toolType = JSONObject()
            try {
                toolType.put("id", id)
                param.put("parentId", workOrderId)
                // Rotating tools send quantity and duration as 0. The chosen items travel as the
                // id array under key2.
                param.put("quantity", 0)
                param.put("duration", 0)
                param.put(key, toolType)
                param.put(key2, JSONArray(selectedIds))
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            requestObject.put(param)
        }

        try {
            data.put(key1, requestObject)
            Log.d("Req object ==== ", data.toString())
        }
        catch (e: JSONException) {
            e.printStackTrace()
        }
        return data
    }

    private fun executeAddUpdateWOTools(reqObj: JSONObject) {
        // The request runs in the activity's lifecycle scope, so it is cancelled if the activity
        // is destroyed.
        lifecycleScope.launch {
            // The progress dialog is hidden on every branch of the response below, including the
            // fallback.
            alertUtils.showProgressDialog(
                this@AddWorkorderToolActivity,
                null,
                resources.getString(R.string.update_data)
            )
            val response = V2ViewList.addUpdateInventory(reqObj, "workorderTools")
            when (response) {
                is ResponseWrapper.Success -> {
                    // The dialog is hidden only after the response is handled, which may already
                    // have called finish().
                    val jsonResponse = JsonParser.parseString(response.body.string())
                    handleUpdateResponse(jsonResponse)
                    alertUtils.hideProgressDialog()
                }
                is ResponseWrapper.Error -> {
                    Toast.makeText(this@AddWorkorderToolActivity, response.error.message, Toast.LENGTH_SHORT).show()
                    alertUtils.hideProgressDialog()
                }
                else -> alertUtils.hideProgressDialog()
            }
        }
    }

    private fun handleUpdateResponse(responseObject: JsonElement?) {
        if(responseObject == null) {
            Toast.makeText(this, "Invalid Response", Toast.LENGTH_SHORT).show()
            return
        }
        // Only codes 0 and 1 are acted on. Any other code leaves the screen open with no message.
        val responseCode = responseObject.getInt("responseCode")
        when (responseCode) {
            0 -> {
                Toast.makeText(this, resources.getString(R.string.inventory_addupdate_success_msg), Toast.LENGTH_SHORT).show()
                updateInventorySummary()
            }
            1 -> {
                val message = responseObject.getString("message", "")
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun updateInventorySummary() {
        // Returning RESULT_OK lets the launching screen know that tools were added.
        setResult(RESULT_OK)
        finish()
    }

    private fun getStoresList_2() {
        lifecycleScope.launch {
            val response = V2ViewList.getStores(siteId!!)
            Log.i("TAG", "$response")
            when (response) {
                is ResponseWrapper.Success -> {
                    // A responseCode of 1 means failure and shows the server message. Any other
                    // code reads result.storeRooms.
                    val jsonResponse = JsonParser.parseString(response.body.string())!!
                    val responseCode = jsonResponse.getInt("responseCode")

                    if (responseCode == 1) {
                        val message = jsonResponse.getString("message", "")
                        Toast.makeText(applicationContext, message, Toast.LENGTH_SHORT).show()
                    } else {
                        val result = jsonResponse["result"]
                        val storeArray = result["storeRooms"]
                        if (!storeArray.isJsonNull) {
                            val type = object : TypeToken<MutableList<StoreRoom>>() {}.type
                            val list: List<StoreRoom> = Gson().fromJson(storeArray, type)

                            // The progress bar is hidden only in this branch. A null storeRooms
                            // value or a failed call goes straight to showNoData, whose
                            // showList(false) also hides it.
                            hideProgressIndication()
                            if(list.isEmpty()) showNoData()

                            // Each store name becomes a spinner entry and a key in storeIdMap. If
                            // two stores share a name, both rows appear, but the id stored later
                            // in the map wins for both.
                            storeIdMap.clear()
                            storesList = mutableListOf()
                            for(store in list) {
                                storesList?.add(store.name!!)
                                storeIdMap[store.name!!] = store.id!!
                            }
                            if (storesList?.isEmpty() == true) {
                                title?.text = resources.getString(R.string.add_tools)
                                showNoData()
                            } else { bindSpinnerData(storesList!!) }
                        } else {
                            showNoData()
                        }
                    }
                }
                else -> showNoData()
            }
        }
    }

    private fun bindSpinnerData(storesList: List<String>) {
        tv_noData!!.visibility = View.GONE
        // Items are added to the adapter rather than assigned to storesList. The ArrayAdapter
        // keeps the list it was built with in setSpinnerAdapter, and getStoresList_2 has already
        // replaced the field with a new list.
        spinnerAdapter!!.addAll(storesList)
        spinnerAdapter!!.notifyDataSetChanged()
        // Selecting the first store makes the spinner's item-selected listener load that store's
        // first page.
        spinner!!.setSelection(0)
    }

    private fun hideProgressIndication() {
        progressBar!!.visibility = View.GONE
    }


    private fun setSpinnerAdapter() {
        storesList = mutableListOf()
        val spinnerAdapter = ArrayAdapter(this, R.layout.toolbar_spinner, storesList!!)
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        this.spinnerAdapter = spinnerAdapter
        spinner?.adapter = spinnerAdapter
        spinner?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                l: Long
            ) {
                // The selected text is looked up in storeIdMap, so the spinner labels must stay
                // identical to the map keys.
                this@AddWorkorderToolActivity.spinnerAdapter?.getItem(position)?.let {
                    selectedStoreName = it
                    onStoreSelected(selectedStoreName, searchQuery = searchQuery, pageNo = 1)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

    }

    fun onStoreSelected(selectedStoreName:String, searchQuery:String = "", pageNo: Int) {
        if (storeIdMap.containsKey(selectedStoreName)) {
            // Turns the store name into its id and builds the store filter from it. pageNo is
            // passed through unchanged, so 1 restarts the list and higher values append.
            storeIdMap[selectedStoreName]?.let {
                getInventoryList(getFilter(it.toString(),selectedStoreName), searchQuery = searchQuery, pageNo = pageNo)
            }
        }
    }

    /**
     * Parses the V2 shape, in which tools sit under result.tool. A JSON null there yields an empty
     * list.
     */
    private fun getV2ToolList(responseObject: JsonElement): MutableList<Tool> {
        val list = mutableListOf<Tool>()
        val result = responseObject["result"]
        val arr = result["tool"]
        if (!arr.isJsonNull) {
            val type = object : TypeToken<MutableList<Tool>>() {}.type
            val toolsList: MutableList<Tool> = Gson().fromJson(arr, type)
            list.addAll(toolsList)
        }
        return list
    }

    /**
     * Parses the V3 shape. Tools come from data.tool, and each tool's toolType is replaced by the
     * full record in meta.supplements.tool.toolType, keyed by the type id as a string. Example: a
     * tool whose toolType.id is 42 gets the object stored under "42". If either part is a JSON
     * null, the result is empty.
     */
    private fun getV3ToolList(responseObject: JsonElement): MutableList<Tool> {
        val list = mutableListOf<Tool>()
        val meta = responseObject["meta"]
        val supplements = meta["supplements"]
        val toolTypeJson = supplements["tool"]["toolType"]
        val data = responseObject["data"]
        val dataArr = data["tool"]
        if (!dataArr.isJsonNull && !toolTypeJson.isJsonNull) {
            val type = object : TypeToken<MutableList<Tool>>() {}.type
            val toolsList: MutableList<Tool> = Gson().fromJson(dataArr, type)
            toolsList.withIndex().forEach { (index, tools) ->
                val toolTypeId = tools.toolType?.id.toString()
                val toolTypeJsonObject = toolTypeJson["" + toolTypeId]
                val toolType: ToolType = Gson().fromJson(toolTypeJsonObject, object : TypeToken<ToolType>() {}.type)
                toolsList[index].toolType = toolType
            }
            list.addAll(toolsList)
        }
        return list
    }

    /**
     * Picks the endpoint first. When Constants.localV3Check() is true it uses the unrelated list
     * for workorder/tool, otherwise the default tool list. Any non-empty search overrides both
     * with V2_LIST, so searches are always parsed by getV2ToolList and every other call by
     * getV3ToolList.
     */
    private fun getInventoryList(filterFields: List<MetaFields>, searchQuery: String = "", pageNo: Int) {

        var v3unrelatedList: V3UnrelatedList? = null
        var supportData: DefaultListAndSummary? = null

        val supplement = HashMap<String, String>()
        // These supplements are sent on every call. searchQuery is included even when it is empty.
        supplement["showForWorkorder"] = "true"
        supplement["includeServingSite"] = "true"
        supplement["searchQuery"] = searchQuery!!
        val data = V3SupportData("all", pageNo, 0, false,null,null,null,supplement,null,null,null)

        if (filterFields.isNotEmpty()) {
            data.filterFields = filterFields
        }

        var apiType: Constants.ApiType
        if (Constants.localV3Check()) {
            v3unrelatedList = V3UnrelatedList("workorder", "tool")
            apiType = Constants.ApiType.UNRELATED_LIST
        } else {
            supportData = DefaultListAndSummary("tool", -1, -1)
            apiType = Constants.ApiType.DEFAULT
        }

        if (searchQuery.isNotEmpty()) {
            supportData = DefaultListAndSummary("tool", -1, -1)
            v3unrelatedList = null
            apiType = Constants.ApiType.V2_LIST
        }

        lifecycleScope.launch {
            progressBar?.show()
            val response =  V2ViewList.getInventoryData(v3unrelatedList, supportData, data, apiType)
            when (response) {
                is ResponseWrapper.Success -> {
                    val jsonResponse = JsonParser.parseString(response.body.string())!!
                    val responseCode = jsonResponse.getInt("responseCode")

                    if (responseCode == 1) {
                        val message = jsonResponse.getString("message", "")
                        Toast.makeText(applicationContext, message, Toast.LENGTH_SHORT).show()
                        isLoading = false
                        progressBar?.hide()
                    } else {
                        val tools = if (apiType == Constants.ApiType.V2_LIST) { getV2ToolList(jsonResponse) } else { getV3ToolList(jsonResponse) }
                        if (tools.isNotEmpty()) {
                            // A non-empty first page rebuilds the adapter and clears the
                            // accumulated list, while later pages append. Example: page 1 returns
                            // 20 tools and page 2 returns 5, so the adapter is given 25.
                            if (pageNo <= 1) {
                                setRecyclerView()
                                currentList.clear()
                            }
                            currentList.addAll(tools)
                            if (currentList.size == 0) {
                                showList(false)
                                showNoData()
                            } else {
                                showList(true)
                                bindInventoryList(currentList) }
                        } else if (pageNo <= 1) {
                            // response array is empty
                            showList(false)
                            showNoData()
                        }
                        isLoading = false
                        progressBar?.hide()
                    }
                }
                is ResponseWrapper.Error -> {
                    isLoading = false
                    // Only failures of later pages set this flag for the scroll listener. A failed
                    // first page just shows the toast.
                    if (pageNo > 1) nextPageFailed = true
                    Toast.makeText(this@AddWorkorderToolActivity, response.error.message, Toast.LENGTH_SHORT).show()
                    progressBar?.hide()
                }
                else -> progressBar?.hide()
            }
        }
    }

    /**
     * Besides hiding the list, showList(false) also hides the progress bar.
     */
    fun showNoData() {
        tv_noData!!.visibility = View.VISIBLE
        showList(false)
    }

    private fun bindInventoryList(list: List<Tool>) {
        showList(true)
        adapter?.updateInventoryList(list)
    }

    override fun onInventoryQtyIncreased(position: Int, inventory: Tool?) {

        // The cast lets a nullable tool id be used for the lookup.
        val inventoryQuantityMapCopy = inventoryQuantityMap as Map<Long?, Double>
        // The quantity starts at 1.0, or the stored value plus one. Example: with currentQuantity
        // 3.0 and 3.0 already stored, 4.0 exceeds the stock, so a toast shows and the map is left
        // unchanged.
        val qty = if (inventoryQuantityMapCopy.containsKey(inventory?.id)) {
            (inventoryQuantityMapCopy[inventory?.id]!! + 1)
        } else {
            1.0
        }

        if (qty <= inventory?.currentQuantity!!) {
            inventoryQuantityMap[inventory.id!!] = qty
            // The adapter is given the changed row position and the map. The Done bar is shown
            // whenever either map holds an entry.
            bindInventoryQtyMap(position, inventoryQuantityMap, isInventoryQtyModified())
        } else {
            Toast.makeText(this, this.getString(R.string.insufficient_qty), Toast.LENGTH_SHORT).show()
        }

    }

    private fun bindInventoryQtyMap(position: Int, inventoryQuantityMap: HashMap<Long, Double>, inventoryQtyModified: Boolean) {
        adapter!!.updateInventoryQtyMap(position, inventoryQuantityMap)
        showHideDoneButton(inventoryQtyModified)
    }

    private fun showHideDoneButton(show: Boolean) {
        if (show) doneLayout?.visibility = View.VISIBLE
        else doneLayout?.visibility = View.GONE
    }

    private fun isInventoryQtyModified(): Boolean {
        return inventoryQuantityMap.size > 0 || rotatingInventoryMap.size > 0
    }

    override fun onInventoryQtyReduced(position: Int, inventory: Tool?) {
        val inventoryQuantityMapCopy = inventoryQuantityMap as Map<Long?, Double>
        // Only acts when the tool already has a quantity, so reducing an untouched row does
        // nothing. Reaching 0.0 removes the entry; for example, 1.0 becomes 0.0 and the tool drops
        // out of the request and, if nothing else is chosen, the Done bar hides.
        if (inventoryQuantityMapCopy.containsKey(inventory?.id)) {
            val qty = inventoryQuantityMapCopy[inventory?.id]!! - 1

            if(qty <= inventory?.currentQuantity!!) {
                val id = inventory.id!!
                if (qty == 0.0) {
                    inventoryQuantityMap.remove(id)
                } else {
                    inventoryQuantityMap[id] = qty
                }

                bindInventoryQtyMap(position, inventoryQuantityMap, isInventoryQtyModified())
            }
            else {
                Toast.makeText(this, this.getString(R.string.insufficient_qty), Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onAddRotatingInventoryClicked(inventory: Tool?) {
        // Opens the tracking screen with the tool id and type name. The result comes back through
        // onActivityResult.
        invokeIndividualInventoryTrackingActivity(inventory?.id!!, inventory.toolType?.name!!)
    }

    override fun onDescViewMore(position: Int, inventory: Tool?) {
        val intent = Intent(this, InventoryDescActivity::class.java)
        intent.putExtra("inventoryTitle", inventory?.toolType?.name)
        intent.putExtra("inventoryDesc", inventory?.toolType?.description)
        // Only the type name and description are sent.
        startActivityForResult(intent, 2100)
    }

    private fun invokeIndividualInventoryTrackingActivity(inventoryId: Long, inventoryName: String) {
        val intent = Intent(this, IndividualInventoryTrackingActivity::class.java)
        intent.putExtra(INVENTORY_ID, inventoryId)
        intent.putExtra(INVENTORY_NAME, inventoryName)
        intent.putExtra("cost_type", "tools")
        // The current selection is passed along only when one exists, so the tracking screen
        // receives the ids already chosen for this tool.
        if (rotatingInventoryMap.containsKey(inventoryId)) {
            val selectedIdList = rotatingInventoryMap[inventoryId]
            intent.putExtra(SELECTED_ID_LIST, selectedIdList as Serializable?)
        }
        startActivityForResult(intent, INDIVIDUAL_INVENTORY_TRACK_REQ)
    }

    /**
     * Sets an exact quantity instead of stepping it. An entry of 0.0 removes the tool, and
     * anything above currentQuantity is rejected with a toast.
     */
    override fun onQtyEntered(selQuantity: Double, position: Int, inventory: Tool?) {
        if (selQuantity <= inventory?.currentQuantity!!) {
            val id = inventory.id!!
            if (selQuantity == 0.0) {
                inventoryQuantityMap.remove(id)
            } else {
                inventoryQuantityMap[id] = selQuantity
            }
            bindInventoryQtyMap(position, inventoryQuantityMap, isInventoryQtyModified())
        }
        else {
            Toast.makeText(this, this.getString(R.string.insufficient_qty), Toast.LENGTH_SHORT).show()
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // A non-empty returned list replaces the tool's selection, and an empty one clears it. The
        // row and the Done bar are refreshed only when the tool is in the adapter's current list.
        if (requestCode == INDIVIDUAL_INVENTORY_TRACK_REQ && resultCode == RESULT_OK) {
            val id = data?.extras!!.getLong(INVENTORY_ID)
            val idList = data.extras?.getSerializable(SELECTED_ID_LIST) as ArrayList<Long>
            if (idList.size > 0) {
                rotatingInventoryMap[id] = idList
            } else {
                if (rotatingInventoryMap.containsKey(id))
                    rotatingInventoryMap.remove(id)
            }
            val pos = getPositionOfInventoryInList(id)
            if (pos != -1) {
                bindRotatingInventoryQtyMap(pos, rotatingInventoryMap, isInventoryQtyModified())
            }
        }
    }

    private fun bindRotatingInventoryQtyMap(pos: Int, rotatingInventoryMap: HashMap<Long, ArrayList<Long>>, inventoryQtyModified: Boolean) {
        adapter?.updateRotatingInventoryQtyMap(pos, rotatingInventoryMap)
        showHideDoneButton(inventoryQtyModified)
    }

    /**
     * Scans the adapter's list linearly for the first tool with a matching id, and returns -1 when
     * none matches.
     */
    private fun getPositionOfInventoryInList(inventoryId: Long): Int {
        val inventoryList = adapter?.inventoryList1!!
        for ((index, tool) in inventoryList.withIndex()) {
            if (tool.id!! == inventoryId) {
                return index
            }
        }
        return -1
    }

    /**
     * Builds a single "Store"/"storeRoom" filter. The store id goes in the value list, and the
     * store name goes in the list named operator.
     */
    private fun getFilter(key: String, storeName: String): List<MetaFields> {
        val list = mutableListOf<MetaFields>()

        /*** Store filter ***/
        val operator: MutableList<String> = mutableListOf()
        operator.add(storeName)

        val value: MutableList<String> = mutableListOf()
        value.add(key)
        list.add(FilterFieldUtil.constructFilter("Store", "storeRoom", OP_ID, "is", value, operator))

        return list
    }

    /**
     * Hiding the list also hides the progress bar and shows the no-data text. Showing it leaves
     * the progress bar alone, and getInventoryList hides that once the response is handled.
     */
    private fun showList(show: Boolean) {
        if (!show) {
            progressBar?.visibility = View.GONE
            recyclerView?.visibility = View.GONE
            tv_noData?.visibility = View.VISIBLE
            rvLayout?.visibility = View.GONE
        } else {
            tv_noData?.visibility = View.GONE
            rvLayout?.visibility = View.VISIBLE
            recyclerView?.visibility = View.VISIBLE
        }
    }
}
