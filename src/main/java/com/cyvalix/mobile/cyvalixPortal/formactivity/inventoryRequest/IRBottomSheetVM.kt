/*
 * Holds the state of an inventory request line-item bottom sheet and fetches its data through
 * InventoryRequestDataSource. Line-item conversion previews come back directly from a suspend
 * call. Available-quantity results are emitted on a shared flow with no replay, so only collectors
 * already subscribed when a result arrives receive it. The selected lookup, current index and
 * storeroom are plain mutable fields that callers set and read.
 */
package com.cyvalix.mobile.cyvalixPortal.formactivity.inventoryRequest

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import com.cyvalix.mobile.cyvalixCore.model.PickList
import com.cyvalix.mobile.cyvalixCore.v3.model.V3SupportData
import com.cyvalix.mobile.cyvalixCore.v3.model.V3UnrelatedList
import com.cyvalix.mobile.cyvalixPortal.formactivity.inventoryRequest.data.InvReqLineItems
import com.cyvalix.mobile.cyvalixPortal.formactivity.inventoryRequest.data.ListData
import com.cyvalix.mobile.cyvalixPortal.formactivity.inventoryRequest.data.RecordData
import com.cyvalix.mobile.cyvalix_ui.newform.data.viewmodel.SelectedLookup

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

import org.json.JSONObject

class IRBottomSheetVM : ViewModel() {
    /**
     * The JvmName stops the generated getter from clashing on the JVM with the explicit
     * getLookupValue() below. Reading the field before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    @get:JvmName("lookupValueRecord")
    lateinit var lookupValue: RecordData
    fun getLookupValue() = lookupValue
    /**
     * Starts at -1, before any index has been assigned.
     */
    var currentIndex = -1
    private var lineItemData: SelectedLookup? = null
    var storeRoom = PickList()

    private val _lineItemList = MutableSharedFlow<ArrayList<SelectedLookup>>()
    val lineItemList: SharedFlow<ArrayList<SelectedLookup>> = _lineItemList.asSharedFlow()

    private val _listData = MutableSharedFlow<ListData>()
    val listData: SharedFlow<ListData> = _listData.asSharedFlow()
    /**
     * This is an alias of listData, so a collector on either name receives every emission.
     */
    val availableQuantityData: SharedFlow<ListData> get() = listData

    fun setLineItemData(lookupValue: SelectedLookup) {
        lineItemData = lookupValue
    }

    fun getLineItemData(): SelectedLookup? {
        return lineItemData
    }

    fun clearLineItemData() {
        lineItemData = null
    }

    /**
     * Returns null whenever the data source returns null, for example when offline or when the
     * response is not a success.
     */
    suspend fun getLineItems(recordId: Long): ArrayList<InvReqLineItems>? {
        // Converts the work order plans into inventory request line items (preview only)
        val postData = JSONObject().apply {
            put("recordId", recordId)
            put("sourceModule", "workorder")
            put("targetModule", "inventoryrequest")
            put("templateName", "workOrderPlansToInventoryRequestConversion")
            put("viewOnly", true)
            put("targetValue", JSONObject().put("convertWoToInvReq", true))
        }
        return InventoryRequestDataSource.getInvReqLineItemsData(postData)
    }

    /**
     * The result arrives on listData, not as a return value, and a failure arrives as an empty
     * ListData. The coroutine is cancelled when the ViewModel is cleared.
     */
    fun getAvailableQuantity(v3UnrelatedList: V3UnrelatedList, supportData: V3SupportData) {
        viewModelScope.launch {
            _listData.emit(InventoryRequestDataSource.getAvailableQuantity(v3UnrelatedList, supportData))
        }
    }

    /**
     * This factory returns an IRBottomSheetVM whatever class is requested, so the unchecked cast
     * holds only when modelClass is IRBottomSheetVM.
     */
    class IRBottomSheetVmFactory : ViewModelProvider.NewInstanceFactory() {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return IRBottomSheetVM() as T
        }
    }
}
