package com.cyvalix.mobile.cyvalix_ui.newform.data.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.form.FormList
import com.cyvalix.mobile.cyvalix_ui.newform.data.viewmodel.base.BaseViewModel
import com.cyvalix.mobile.cyvalix_ui.newform.domain.LineItemFieldWidget
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import org.json.JSONObject

/** The stored rows of a sub-form (data: the rows' JSON array text) for the form being edited. */
data class LineItemEditData(val subFormId: Long, val data: String?)

/** The row the line-item sheet edits: its position, widget, sub-form and sheet type (SubFormSheetTypes). */
data class LiveLineItemData(
    val currentPosition: Int,
    val currentLineItem: LineItemFieldWidget?,
    val subFormId: Long,
    val belongTo: String,
)

/** A row removed or saved in the sheet, with its data. */
data class LineItemRecord(val lineItemField: LineItemFieldWidget, val data: JSONObject)

/** The line items of the form on screen: stored rows of an edited record, the sheet's row, removals and saves. */
class LineItemViewModel : BaseViewModel() {
    private val _editData = MutableLiveData<LineItemEditData>()
    val editData: LiveData<LineItemEditData> = _editData

    var liveLineItemData: LiveLineItemData? = null

    private val _deleteRecord = MutableSharedFlow<LineItemRecord>(extraBufferCapacity = 8)
    val deleteRecord: SharedFlow<LineItemRecord> = _deleteRecord

    private val _addRecord = MutableSharedFlow<LineItemRecord>(extraBufferCapacity = 8)
    val addRecord: SharedFlow<LineItemRecord> = _addRecord

    /** Loads the rows of a sub-form module whose lookupField points at the record. */
    fun getEditData(subFormId: Long, moduleName: String, recordId: Long, subFormModuleName: String, lookupField: String) {
        viewModelScope.launch {
            when (val result = FormList().getLineItemData(moduleName, recordId, subFormModuleName, lookupField)) {
                is ResponseWrapper.Success -> _editData.value = LineItemEditData(subFormId, result.body)
                is ResponseWrapper.Error -> errorMessage.value = result.error
                is ResponseWrapper.Loading -> {}
            }
        }
    }

    fun removeRecord(record: LineItemRecord) = _deleteRecord.tryEmit(record)

    fun saveRecord(record: LineItemRecord) = _addRecord.tryEmit(record)

    /** A removed row is no longer the sheet's row. */
    fun onDeleteRecord(lineItemField: LineItemFieldWidget, data: JSONObject) {
        if (liveLineItemData?.currentLineItem === lineItemField) liveLineItemData = null
    }

    /** A saved row shows its values and runs the sub-form rules for its position. */
    fun onAddRecord(lineItemField: LineItemFieldWidget, data: JSONObject) {
        if (liveLineItemData?.currentLineItem === lineItemField) liveLineItemData = null
        lineItemField.onSaved()
    }
}
