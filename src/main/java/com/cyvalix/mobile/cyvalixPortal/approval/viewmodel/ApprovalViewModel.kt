/*
 * Both loads POST the same JSON body of record id and module name to their own endpoint, run in
 * viewModelScope, and publish through read-only LiveData backed by a private mutable copy.
 */
package com.cyvalix.mobile.cyvalixPortal.approval.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cyvalix.mobile.cyvalixCore.api.API
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.model.Error
import com.cyvalix.mobile.cyvalixCore.util.UrlBuilder
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import org.json.JSONObject

/** A record's approval: its rule and approvers (approvalDetails, as text) and its open transitions. */
class ApprovalViewModel : ViewModel() {

    private val _approvalDetailsData = MutableLiveData<String>()
    val approvalDetailsData: LiveData<String> = _approvalDetailsData

    private val _approvalTransition = MutableLiveData<ResponseWrapper<ResponseBody, Error>>()
    val approvalTransition: LiveData<ResponseWrapper<ResponseBody, Error>> = _approvalTransition

    /** Posts the details' body text; a failed call posts nothing. */
    fun getApprovalDetails(id: Long, moduleName: String) {
        viewModelScope.launch {
            val response = API.newApiSource().post(UrlBuilder.approvalDetails(), body(id, moduleName))
            // Setting value works here because viewModelScope runs on the main thread.
            if (response is ResponseWrapper.Success) _approvalDetailsData.value = response.body.string()
        }
    }

    fun getApprovalTransitions(id: Long, moduleName: String) {
        viewModelScope.launch {
            // Posts the whole wrapper, failures included, unlike the details load.
            _approvalTransition.value = API.newApiSource().post(UrlBuilder.approvalTransitions(), body(id, moduleName))
        }
    }

    /**
     * For example, id 42 and "workorder" give {"id":42,"moduleName":"workorder"} sent as UTF-8
     * JSON.
     */
    private fun body(id: Long, moduleName: String) = JSONObject().put("id", id).put("moduleName", moduleName)
        .toString().toRequestBody("application/json; charset=utf-8".toMediaType())
}
