/*
 * Lets the user pick stock items from a site's store rooms and add them to a work order. onCreate
 * reads the work order and site ids from the intent and loads the site's stores into a toolbar
 * spinner. Choosing a store, submitting a search, refreshing or scrolling to the end all go
 * through onStoreSelected, which fetches one page of items; the pages pile up in currentList and
 * are handed to AddWorkOrderItemAdapter. The adapter's Listener callbacks record chosen quantities
 * in inventoryQuantityMap, and IndividualInventoryTrackingActivity's result records rotating-item
 * asset ids in rotatingInventoryMap. Done turns both maps into one "workorderItems" request, and a
 * success response closes the screen with RESULT_OK.
 */
package com.cyvalix.mobile.cyvalixPortal.summary.workorder.activities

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
import com.cyvalix.mobile.cyvalixCore.model.Item
import com.cyvalix.mobile.cyvalixCore.model.ItemType
import com.cyvalix.mobile.cyvalixCore.model.MetaFields
import com.cyvalix.mobile.cyvalixCore.model.StoreRoom
import com.cyvalix.mobile.cyvalixCore.util.FilterFieldUtil
import com.cyvalix.mobile.cyvalixCore.v2ViewList.V2ViewList
import com.cyvalix.mobile.cyvalixCore.v3.model.DefaultListAndSummary
import com.cyvalix.mobile.cyvalixCore.v3.model.V3SupportData
import com.cyvalix.mobile.cyvalixCore.v3.model.V3UnrelatedList
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.databinding.AddWoItemSummaryBinding
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.adapter.AddWorkOrderItemAdapter
import com.cyvalix.mobile.cyvalixPortal.util.hide
import com.cyvalix.mobile.cyvalixPortal.util.show
import com.cyvalix.mobile.facilioutil.utilities.get
import com.cyvalix.mobile.facilioutil.utilities.getInt
import com.cyvalix.mobile.facilioutil.utilities.getString
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import java.io.Serializable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Implements the adapter's Listener so that rows report quantity changes, rotating-item selection
 * and description taps back here, where the selection maps are kept.
 */
class AddWorkOrderItemActivity : BaseActivity(), AddWorkOrderItemAdapter.Listener {

    var toolbar: Toolbar? = null

    // Getter renamed so it does not clash with Activity.getTitle()
    @get:JvmName("getTitle_2")
    var title: TextView? = null

    var tv_noData: TextView? = null

    var spinner: Spinner? = null

    var spinnerAdapter: ArrayAdapter<String>? = null

    var showSearchBtn: ImageButton? = null

    var searchView: SearchView? = null

    var progressBar: ProgressBar? = null

    var recyclerView: RecyclerView? = null

    var workOrderId: Long? = null

    var siteId: Long? = null

    /**
     * Store name to store id, filled by loadStores. The spinner holds only names, so
     * onStoreSelected looks ids up here; two stores with the same name keep only the id that came
     * last.
     */
    var storeIdMap = HashMap<String, Long>()

    /**
     * Item id to the asset ids picked for that rotating item in
     * IndividualInventoryTrackingActivity. Sent as "assetIds"; an empty pick removes the entry.
     */
    var rotatingInventoryMap = HashMap<Long, ArrayList<Long>>()

    /**
     * Item id to the quantity chosen for a non-rotating item. Reducing to zero removes the entry,
     * so a missing key means nothing chosen and the item is left out of the request.
     */
    var inventoryQuantityMap = HashMap<Long, Double>()

    /**
     * Backing list given to spinnerAdapter in setSpinnerAdapter. loadStores later points this
     * field at a new list, so store names reach the spinner only through spinnerAdapter.addAll in
     * bindSpinnerData.
     */
    var storesList: MutableList<String> = ArrayList()

    /**
     * Read once when the activity is built; when it is null, setRecyclerViewAdapter creates no
     * adapter.
     */
    val currency: String? = CyvalixUtil.instance.orgCurrency

    /**
     * All items loaded so far for the current store and search, across pages. It is cleared only
     * when a non-empty page 1 arrives.
     */
    private val currentList: MutableList<Item> = ArrayList()

    /**
     * Last submitted query, reused by refresh, store changes and paging so that they keep the same
     * search.
     */
    var searchQuery = ""

    var selectedStoreName = ""

    var adapter: AddWorkOrderItemAdapter? = null

    /**
     * Guards the scroll listener against starting a second page request while one is in flight.
     */
    var isLoading = false

    /**
     * Set when a request for a page above 1 fails, so the next scroll asks for the same page
     * number again instead of skipping it.
     */
    private var nextPageFailed = false

    var swipeRefresh: SwipeRefreshLayout? = null

    var doneButton: Button? = null

    var cancelButton: Button? = null

    private lateinit var addWoItemSummaryBinding: AddWoItemSummaryBinding

    var doneLayout: View? = null

    var rvLayout: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding supplies every view reference below; the spinner sits inside the toolbar, so
        // it is looked up there by id.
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
        // The spinner adapter has to exist before loadStores returns, because bindSpinnerData
        // dereferences it with !!.
        setSpinnerAdapter()
        showSearchBtn?.visibility = View.VISIBLE
        // Toggles the search box. Hiding it clears the query, and the resulting empty-text change
        // reloads page 1 without a search.
        showSearchBtn?.setOnClickListener {
            if (searchView != null && searchView!!.visibility == View.VISIBLE) {
                searchView?.setQuery("", false)
                searchView?.visibility = View.GONE
            } else {
                searchView?.visibility = View.VISIBLE
                searchView?.requestFocus()
            }
        }
        doneButton?.setOnClickListener { doneClicked() }
        cancelButton?.setOnClickListener { cancelClicked() }
        setRecyclerViewAdapter()
        // The ids default to -1 when their extras are missing. loadStores needs siteId, which is
        // set only inside this branch.
        if (intent.hasExtra("workorder")) {
            workOrderId = intent.getLongExtra("workorder", -1)
            siteId = intent.getLongExtra("wo_site_id", -1)
        }
        // These maps start empty for every launch. The adapter created a few lines above is
        // replaced on the first non-empty page 1, and the new one receives these instances.
        storeIdMap = HashMap()
        inventoryQuantityMap = HashMap()
        rotatingInventoryMap = HashMap()
        setSearchFunction()
        loadStores()
        // Reloads page 1 of the current store and query. The swipe spinner is stopped at once, and
        // progressBar shows the fetch instead.
        swipeRefresh?.setOnRefreshListener {
            onStoreSelected(selectedStoreName, searchQuery, 1)
            swipeRefresh?.isRefreshing = false
        }
        updateAnalyticsTracker()
    }

    override fun updateAnalyticsTracker() {
        trackerUtil.postScreenName("workOrder.Inventory.Items.Add")
    }

    /**
     * Builds a fresh adapter with an empty list and a new scroll listener. getInventoryList calls
     * this again for each non-empty page 1, which also resets the listener's page counter to 1.
     */
    private fun setRecyclerViewAdapter() {
        val mLayoutManager: RecyclerView.LayoutManager = LinearLayoutManager(this)
        recyclerView?.layoutManager = mLayoutManager
        adapter = if (currency != null) {
            AddWorkOrderItemAdapter(this, ArrayList(), inventoryQuantityMap, rotatingInventoryMap,
                this, currency)
        } else null
        recyclerView?.adapter = adapter
        val manager = recyclerView?.layoutManager
        val listener = object : RecyclerView.OnScrollListener() {
            // This counter belongs to this listener and starts at 1 because page 1 is loaded by
            // store selection, search or refresh. It is incremented before the request, unless the
            // previous page request failed, so the first scroll-triggered load asks for page 2.
            private var pageNo = 1

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Paging example: after page 1 the first trigger asks for page 2. If page 2 fails,
                // nextPageFailed keeps pageNo at 2 on the next trigger, so page 2 is requested
                // again.
                val linearLayoutManager = manager as? LinearLayoutManager ?: return
                // Request the next page once the last row comes into view
                if (!isLoading && dy > 0 &&
                    linearLayoutManager.findLastVisibleItemPosition() >= linearLayoutManager.itemCount - 1
                ) {
                    // isLoading is set before the request so that further scroll events during the
                    // fetch do not request another page. A success or error response clears it.
                    isLoading = true
                    if (!nextPageFailed) pageNo++
                    nextPageFailed = false
                    onStoreSelected(selectedStoreName, searchQuery, pageNo)
                }
            }
        }
        // Removes the listener from any earlier call, so only one page counter drives the
        // requests.
        recyclerView?.clearOnScrollListeners()
        recyclerView?.addOnScrollListener(listener)
    }

    private fun setSearchFunction() {
        searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // A submitted query always restarts at page 1 of the selected store.
            override fun onQueryTextSubmit(query: String): Boolean {
                searchQuery = query
                onStoreSelected(selectedStoreName, searchQuery, 1)
                return false
            }

            // Typing does not search; only clearing the text reloads page 1 without a query.
            override fun onQueryTextChange(newText: String): Boolean {
                if (newText.isEmpty()) {
                    searchQuery = ""
                    onStoreSelected(selectedStoreName, "", 1)
                }
                return false
            }
        })
        // When the search box gains focus, the soft keyboard is opened for the focused child.
        searchView?.setOnQueryTextFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                showInputMethod(v.findFocus())
            }
        }
    }

    private fun showInputMethod(view: View) {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, 0)
    }

    private fun doneClicked() {
        // getAddUpdateParams returns an empty object when nothing is selected, after showing its
        // own toast, and no request is sent in that case.
        val params = getAddUpdateParams("item", "workorderItems", "assetIds")
        if (params.length() == 0) return
        addUpdateInventoryForWO(params)
    }

    private fun addUpdateInventoryForWO(requestPayload: JSONObject) {
        executeAddUpdateWOItems(requestPayload)
    }

    private fun cancelClicked() {
        finish()
    }

    /**
     * Builds the request body from both selection maps. Example: workOrderId 90,
     * inventoryQuantityMap {5=2.0}, rotatingInventoryMap {7=[11,12]} give
     * {"workorderItems":[{"parentId":90,"item":{"id":5},"quantity":2.0},{"parentId":90,"item":{"id":7},"assetIds":[11,12]}]}.
     * Quantity entries come before rotating entries, and HashMap order applies within each group.
     */
    private fun getAddUpdateParams(key: String, key1: String, key2: String): JSONObject {
        val reqObj = JSONObject()
        val arrMain = JSONArray()
        // With no selection at all, the toast explains this and an empty object tells doneClicked
        // to stop.
        if (inventoryQuantityMap.isEmpty() && rotatingInventoryMap.isEmpty()) {
            Toast.makeText(
                this,
                resources.getString(R.string.inventory_nochange_msg),
                Toast.LENGTH_SHORT
            ).show()
            return JSONObject()
        }
        for (id in inventoryQuantityMap.keys) {
            val jo = JSONObject()
            val itemObj = JSONObject()
            // A JSONException only skips the remaining puts for this entry; the partly filled
            // object is still added to the array.
            try {
                itemObj.put("id", id)
                jo.put("parentId", workOrderId)
                jo.put(key, itemObj)
                jo.put("quantity", inventoryQuantityMap[id])
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            arrMain.put(jo)
        }
        for (id in rotatingInventoryMap.keys) {
            val jo = JSONObject()
            val itemObj = JSONObject()
            try {
                itemObj.put("id", id)
                jo.put("parentId", workOrderId)
                jo.put(key, itemObj)
                jo.put(key2, JSONArray(rotatingInventoryMap[id]))
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            arrMain.put(jo)
        }
        try {
            reqObj.put(key1, arrMain)
            Log.d("Req object ==== ", reqObj.toString())
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return reqObj
    }

    private fun executeAddUpdateWOItems(reqObj: JSONObject) {

        // The progress dialog stays up for the whole request, and each response branch hides it.
        lifecycleScope.launch {
            alertUtils.showProgressDialog(this@AddWorkOrderItemActivity, null, resources.getString(R.string.update_data))
            val responseWrapper = V2ViewList.addUpdateInventory(reqObj, "workorderItems")

            when (responseWrapper) {
                is ResponseWrapper.Success -> {
                    val body = responseWrapper.body
                    // The body is read as text and parsed into a JsonElement for
                    // handleUpdateResponse, which may finish the activity before the dialog is
                    // hidden.
                    handleUpdateResponse(JsonParser.parseString(body.string()))
                    alertUtils.hideProgressDialog()
                }
                is ResponseWrapper.Error -> {
                    val error = responseWrapper.error
                    Toast.makeText(this@AddWorkOrderItemActivity, error.message, Toast.LENGTH_SHORT).show()
                    alertUtils.hideProgressDialog()
                }
                else -> {
                    alertUtils.hideProgressDialog()
                }

            }

        }
    }

    /**
     * Acts on the responseCode field. 0 shows the success toast and closes with RESULT_OK, 1 shows
     * the server message, and any other code does nothing.
     */
    private fun handleUpdateResponse(responseObject: JsonElement?) {
        if (responseObject == null) {
            Toast.makeText(this, "Invalid Response", Toast.LENGTH_SHORT).show()
            return
        }
        when (responseObject.getInt("responseCode")) {
            0 -> {
                Toast.makeText(
                    this,
                    resources.getString(R.string.inventory_addupdate_success_msg),
                    Toast.LENGTH_SHORT
                ).show()
                updateInventorySummary()
            }
            1 -> {
                val errorMsg = responseObject.getString("message", "")
                Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun updateInventorySummary() {
        setResult(RESULT_OK)
        finish()
    }

    /**
     * Fetches the store rooms for siteId. Only a Success response is handled; other results leave
     * the screen without stores.
     */
    private fun loadStores() {
        CoroutineScope(Dispatchers.Main).launch {
            val responseWrapper = V2ViewList.getStores(siteId!!)

            if (responseWrapper is ResponseWrapper.Success) {
                val responseBody = (responseWrapper.body as ResponseBody).string()
                val responseObject = JsonParser.parseString(responseBody)
                // A responseCode of 1 is a server-side error, and its message is shown as a toast.
                if (responseObject.getInt("responseCode") == 1) {
                    val errorMsg = responseObject.getString("message", "")
                    Toast.makeText(
                        applicationContext,
                        errorMsg,
                        Toast.LENGTH_SHORT
                    ).show()

                } else {
                    val resultObject = responseObject.get("result")
                    val storeRoomListObject = resultObject.get("storeRooms")
                    // A null storeRooms value, like an empty list, ends in the "add items" title
                    // and the no-data view.
                    if (!storeRoomListObject.isJsonNull) {
                        val storeListType = object : TypeToken<List<StoreRoom?>?>() {}.type
                        val storeList: List<StoreRoom> = Gson().fromJson(
                            storeRoomListObject,
                            storeListType
                        )
                        // The progress bar is hidden only here, once a store list has been parsed.
                        hideProgressIndication()
                        storeIdMap.clear()
                        storesList = ArrayList()
                        // Every store needs a non-null name and id; each pair goes to both the
                        // spinner list and the name-to-id map.
                        for (room in storeList) {
                            storesList.add(room.name!!)
                            storeIdMap[room.name!!] = room.id!!
                        }
                        if (storesList.size == 0) {
                            title?.text = resources.getString(R.string.add_items)
                            showNoData()
                        } else {
                            bindSpinnerData(storesList)
                        }
                    } else {
                        title?.text = resources.getString(R.string.add_items)
                        showNoData()
                    }
                }
            }
        }
    }

    /**
     * Fills the spinner and selects the first store; through the listener from setSpinnerAdapter,
     * that store's first page is then loaded.
     */
    private fun bindSpinnerData(storesList: List<String>) {
        tv_noData!!.visibility = View.GONE
        spinnerAdapter!!.addAll(storesList)
        spinnerAdapter!!.notifyDataSetChanged()
        spinner!!.setSelection(0)
    }

    private fun hideProgressIndication() {
        if (progressBar != null) {
            progressBar!!.visibility = View.GONE
        }
    }

    /**
     * Any store selection loads page 1 of that store, keeping the current search query.
     */
    private fun setSpinnerAdapter() {
        storesList = ArrayList()
        spinnerAdapter = ArrayAdapter(this, R.layout.toolbar_spinner,
            storesList)
        spinnerAdapter?.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner?.adapter = spinnerAdapter
        spinner?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View,
                position: Int,
                id: Long
            ) {
                spinnerAdapter?.getItem(position)?.let { selectedStoreName=  it
                    onStoreSelected(
                        selectedStoreName,
                        searchQuery, 1
                    ) }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    /**
     * Names missing from storeIdMap are ignored, so nothing loads until loadStores has filled the
     * map.
     */
    fun onStoreSelected(selectedStoreName: String, searchQuery: String = "", pageNo: Int) {
        if (storeIdMap.containsKey(selectedStoreName)) {
            val storeId = storeIdMap[selectedStoreName]
            storeId?.let { getInventoryList(getFilter(it.toString(), selectedStoreName), searchQuery, pageNo) }
        }
    }

    /**
     * Fetches one page of items for a store filter. The request type follows localV3Check:
     * UNRELATED_LIST on the workorder-to-item relation, or DEFAULT. A non-empty search always
     * switches to V2_LIST.
     */
    private fun getInventoryList(filterFields: MutableList<MetaFields>, searchQuery: String = "", pageNo: Int) {
        val searchObject: MutableMap<String, Any?> = HashMap()
        // Search options sent with every request, including an empty searchQuery.
        searchObject["showForWorkorder"] = "true"
        searchObject["includeServingSite"] = "true"
        searchObject["searchQuery"] = searchQuery
        var unrelatedList: V3UnrelatedList? = null
        var defaultListAndSummary: DefaultListAndSummary? = null
        val supportData = V3SupportData(viewName = "all"
            ,page =  pageNo, search = searchObject)
        // The store filter is attached only when one exists.
        if (filterFields.size > 0) {
            supportData.filterFields = filterFields
        }
        var apiType: Constants.ApiType
        if (Constants.localV3Check()) {
            unrelatedList = V3UnrelatedList("workorder", "item")
            apiType = Constants.ApiType.UNRELATED_LIST
        } else {
            defaultListAndSummary = DefaultListAndSummary("item", -1, -1)
            apiType = Constants.ApiType.DEFAULT
        }
        // A search overrides the earlier choice, dropping the unrelated-list request in favour of
        // the V2 list.
        if (searchQuery.isNotEmpty()) {
            defaultListAndSummary = DefaultListAndSummary("item", -1, -1)
            unrelatedList = null
            apiType = Constants.ApiType.V2_LIST
        }
        lifecycleScope.launch {
            progressBar?.show()

            val responseWrapper =  V2ViewList.getInventoryData(unrelatedList, defaultListAndSummary, supportData, apiType)
            when (responseWrapper) {
                is ResponseWrapper.Success -> {
                    val body = responseWrapper.body
                    val responseObject = JsonParser.parseString(body.string())
                    // A responseCode of 1 is shown as a toast and the current list stays
                    // unchanged.
                    if (responseObject.getInt("responseCode") == 1) {
                        val errorMsg = responseObject.getString("message", "")
                        Toast.makeText(
                                applicationContext,
                                errorMsg,
                                Toast.LENGTH_SHORT
                        ).show()

                    } else {
                        // V2_LIST responses carry items under result.items; UNRELATED_LIST and
                        // DEFAULT responses are both read in the v3 shape.
                        val tempList = if (apiType == Constants.ApiType.V2_LIST) getV2ItemList(responseObject) else getV3ItemList(responseObject)

                        if (tempList.isNotEmpty()) {
                            // A non-empty page 1 starts a new list with a new adapter. A later
                            // page is appended to what is already loaded.
                            if (pageNo <= 1) {
                                setRecyclerViewAdapter()
                                currentList.clear()
                                nextPageFailed = false
                            }
                            currentList.addAll(tempList)
                            if (currentList.size != 0) {
                                showList(true)
                                bindInventoryList(currentList)
                            }
                            else{
                                showList(false)
                                showNoData()
                            }
                        } else if (pageNo <= 1) {
                            showList(false)
                            showNoData()
                        }
                    }
                    // Clearing isLoading here and in the error branch allows the scroll listener
                    // to request the next page.
                    isLoading = false
                    progressBar?.hide()

                }
                is ResponseWrapper.Error -> {
                    isLoading = false
                    // Only a failed page above 1 is marked for retry; a failed page 1 can be
                    // reloaded by refresh or a new selection.
                    if (pageNo > 1) nextPageFailed = true
                    val error = responseWrapper.error
                    Toast.makeText(
                            this@AddWorkOrderItemActivity,
                            error.message,
                            Toast.LENGTH_SHORT
                    ).show()
                    progressBar?.hide()
                }
                else -> {
                    progressBar?.hide()
                }
            }
        }
    }

    /**
     * Returns the items from result.items, or an empty list when that value is JSON null.
     */
    private fun getV2ItemList(responseObject: JsonElement): MutableCollection<Item> {
        val itemListType = object : TypeToken<MutableList<Item?>?>() {}.type
        val tempList: MutableList<Item> = ArrayList()
        val resultObject = responseObject.get("result")
        val itemListObject = resultObject.get("items")
        if(!itemListObject.isJsonNull) {
            val itemList: List<Item> = Gson().fromJson(itemListObject, itemListType)
            tempList.addAll(itemList)
        }
        return tempList
    }

    /**
     * Items come from data.item, and their full item types come from
     * meta.supplements.item.itemType, keyed by the item type id as a string. Example: an item
     * whose itemType.id is 12 receives the object under "12". If either part is JSON null, the
     * result is empty.
     */
    private fun getV3ItemList(responseObject: JsonElement): MutableCollection<Item> {
        val tempList: MutableList<Item> = ArrayList()
        val supplementsObject = responseObject.get("meta").get("supplements")
        val itemTypeListObject = supplementsObject.get("item").get("itemType")
        val itemListObject = responseObject.get("data").get("item")
        if(!itemListObject.isJsonNull && !itemTypeListObject.isJsonNull) {
            val itemListType = object : TypeToken<MutableList<Item?>?>() {}.type
            val itemList: List<Item> = Gson().fromJson(itemListObject, itemListType)
            for ((index, item) in itemList.withIndex()) {
                val itemTypeObject = itemTypeListObject.get(item.itemType?.id.toString())
                val itemTypeList: ItemType =Gson().fromJson(itemTypeObject,object : TypeToken<ItemType?>() {}.type)
                itemList[index].itemType = itemTypeList
            }
            tempList.addAll(itemList)
        }
        return tempList
    }

    fun showNoData() {
        tv_noData?.visibility = View.VISIBLE
        showList(false)
    }

    /**
     * The whole accumulated list is passed each time, not just the newest page.
     */
    private fun bindInventoryList(itemList: List<Item>) {

        showList(true)
        adapter?.updateInventoryList(itemList)
    }

    /**
     * The first tap sets 1.0, and each later tap adds 1, up to the item's available quantity.
     * Example: with quantity 3 and 3.0 already chosen, the next tap computes 4.0, shows the
     * insufficient-quantity toast and leaves the map unchanged.
     */
    override fun onInventoryQtyIncreased(position: Int, inventory: Item?) {
        val id = inventory?.id
        val qty = if (inventoryQuantityMap.containsKey(id))
            inventoryQuantityMap[id]!!.plus(1)
        else 1.0
        if (qty <= inventory?.quantity!!) {
            inventoryQuantityMap[inventory.id!!] = qty
            // The row is refreshed, and the Done area stays visible while either map has an entry.
            bindInventoryQtyMap(position, inventoryQuantityMap, isInventoryQtyModified())
        } else {
            Toast.makeText(
                this, getString(R.string.insufficient_qty),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun bindInventoryQtyMap(
        position: Int,
        inventoryQuantityMap: HashMap<Long, Double>,
        inventoryQtyModified: Boolean
    ) {
        adapter?.updateInventoryQtyMap(position, inventoryQuantityMap)
        showHideDoneButton(inventoryQtyModified)
    }

    private fun showHideDoneButton(show: Boolean) {
        doneLayout?.visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun isInventoryQtyModified(): Boolean {
        return inventoryQuantityMap.isNotEmpty() || rotatingInventoryMap.isNotEmpty()
    }

    /**
     * Acts only on items that already have a quantity. Reaching zero removes the entry (for
     * example 1.0 to 0.0), which drops the item from the request and can hide the Done area.
     */
    override fun onInventoryQtyReduced(position: Int, inventory: Item?) {
        val id = inventory?.id
        if (id != null) {
            if (inventoryQuantityMap.containsKey(id)) {
                val quantity = inventoryQuantityMap[id]!!
                val qty = quantity.minus(1)
                if (qty <= inventory.quantity?.toDouble()!!) {
                    if (qty == 0.0) {
                        inventoryQuantityMap.remove(id)
                    } else {
                        inventoryQuantityMap[id] = qty
                    }
                    bindInventoryQtyMap(position, inventoryQuantityMap, isInventoryQtyModified())
                } else {
                    Toast.makeText(
                        this, getString(R.string.insufficient_qty),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    /**
     * Needs both the item id and its item type name, which become the extras of the tracking
     * screen.
     */
    override fun onAddRotatingInventoryClicked(inventory: Item?) {
        val inventoryId = inventory?.id!!
        val inventoryName = inventory.itemType?.name!!
        invokeIndividualInventoryTrackingActivity(inventoryId, inventoryName)
    }

    private fun invokeIndividualInventoryTrackingActivity(
        inventoryId: Long,
        inventoryName: String
    ) {
        val intent = Intent(this, IndividualInventoryTrackingActivity::class.java)
        intent.putExtra(INVENTORY_ID, inventoryId)
        intent.putExtra(INVENTORY_NAME, inventoryName)
        intent.putExtra("cost_type", "items")
        // Any earlier selection for this item is passed along, so the tracking screen starts from
        // it.
        if (rotatingInventoryMap.containsKey(inventoryId)) {
            val selectedIdList = rotatingInventoryMap[inventoryId]
            intent.putExtra(SELECTED_ID_LIST, selectedIdList as Serializable?)
        }
        startActivityForResult(intent, INDIVIDUAL_INVENTORY_TRACK_REQ)
    }

    /**
     * Sets a typed quantity directly. It is accepted only up to the item's available quantity, and
     * the previous value is kept otherwise.
     */
    override fun onQtyEntered(selQuantity: Double, position: Int, inventory: Item?) {
        if (selQuantity <= inventory?.quantity!!) {
            inventoryQuantityMap[inventory.id!!] = selQuantity
            bindInventoryQtyMap(position, inventoryQuantityMap, isInventoryQtyModified())
        } else {
            Toast.makeText(this, getString(R.string.insufficient_qty), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Opens the description screen with the item type's name and description. onActivityResult
     * acts on nothing for this request code.
     */
    override fun onDescViewMore(position: Int, inventory: Item?) {
        val intent = Intent(this, InventoryDescActivity::class.java)
        intent.putExtra("inventoryTitle", inventory?.itemType?.name)
        intent.putExtra("inventoryDesc", inventory?.itemType?.description)
        startActivityForResult(intent, INVENTORY_DESC_REQ_CODE)
    }

    /**
     * Only a successful tracking result is handled. Its id list replaces the item's entry in
     * rotatingInventoryMap, and an empty list removes the entry.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == INDIVIDUAL_INVENTORY_TRACK_REQ && resultCode == RESULT_OK) {
            val inventoryId = data?.extras!!.getLong(INVENTORY_ID)
            val selectedIdList = data.extras!!.getSerializable(
                SELECTED_ID_LIST
            ) as ArrayList<Long>
            if (selectedIdList.isNotEmpty()) {
                rotatingInventoryMap[inventoryId] = selectedIdList
            } else {
                if (rotatingInventoryMap.containsKey(inventoryId)) {
                    rotatingInventoryMap.remove(inventoryId)
                }
            }
            val position = getPositionOfInventoryInList(inventoryId)
            // If the item is not in the adapter's loaded list, only the map changes, and neither
            // the row nor the Done area is refreshed.
            if (position != -1) {
                bindRotatingInventoryQtyMap(
                    position, rotatingInventoryMap,
                    isInventoryQtyModified()
                )
            }
        }
    }

    private fun bindRotatingInventoryQtyMap(
        pos: Int, rotatingInventoryMap: HashMap<Long, ArrayList<Long>>,
        inventoryQtyModified: Boolean
    ) {
        adapter?.updateRotatingInventoryQtyMap(pos, rotatingInventoryMap)
        showHideDoneButton(inventoryQtyModified)
    }

    /**
     * Linear search of the adapter's list for the first row with this item id, or -1 when there is
     * none.
     */
    private fun getPositionOfInventoryInList(inventoryId: Long): Int {
        for (info in adapter?.inventoryList1!!.withIndex()) {
            if (info.value.id!! == inventoryId) {
                return info.index
            }
        }
        return -1
    }

    /**
     * Builds a single "Store" filter on the storeRoom field with operator OP_ID and "is". Its
     * value is the store id, and the store name is passed alongside it.
     */
    private fun getFilter(key: String, storeName: String): MutableList<MetaFields> {
        val filter: MutableList<MetaFields> = ArrayList()
        val selectedStoreValue: MutableList<String> = ArrayList()
        selectedStoreValue.add(storeName)
        val storeIds: MutableList<String> = ArrayList()
        storeIds.add(key.toString())
        filter.add(FilterFieldUtil.constructFilter("Store", "storeRoom",
            OP_ID, "is", storeIds, selectedStoreValue))
        return filter
    }

    /**
     * Switches between the list and the no-data text. The progress bar is hidden only when the
     * list is hidden.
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

    /**
     * Request codes and extra keys for the launched screens; onActivityResult reads the tracking
     * result back with the same keys.
     */
    companion object {
        const val INVENTORY_DESC_REQ_CODE = 2100
        private const val OP_ID = 36
        val INDIVIDUAL_INVENTORY_TRACK_REQ = 2099
        val INVENTORY_ID = "inventory_id"
        val INVENTORY_NAME = "inventory_name"
        val SELECTED_ID_LIST = "sel_ids_list"
    }
}
