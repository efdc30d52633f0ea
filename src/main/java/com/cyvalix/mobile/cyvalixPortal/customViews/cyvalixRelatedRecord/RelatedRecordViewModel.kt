/*
 * Fetches a record's related-tab metadata through the API and publishes it as a ResponseWrapper in
 * LiveData; on request it also counts the records in a module that match given filters.
 * getRelatedModules runs in viewModelScope, so the request ends when the ViewModel is cleared.
 * getCount is a suspend function that runs in the caller's own scope. Error messages go out
 * through a SharedFlow, and the factory passes the navigator to the constructor.
 */
package com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixRelatedRecord

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.cyvalix.mobile.cyvalixCore.api.API
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.model.Error
import com.cyvalix.mobile.cyvalixCore.util.UrlBuilder
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixRelatedRecord.model.RelatedListModule
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixRelatedRecord.model.RelatedRecordModule
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.google.gson.Gson
import com.google.gson.JsonParser
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

/**
 * The related lists of one record (navigator): the modules that point at it, as the server's
 * relatedTabDetails gives them, and the number of records of each that do.
 */
class RelatedRecordViewModel(private val navigator: Navigator? = null) : ViewModel() {

    /** relatedTabDetails' result: the related lists, and the relationships the record can be linked through. */
    data class RelatedTabDetails(
        val relatedListMeta: MutableList<RelatedListModule>? = null,
        val relationshipMeta: MutableList<RelatedRecordModule>? = null,
    )

    var relatedRecordList: List<RelatedListModule>? = null
        private set

    /** The record's relationships, for the Relationship tab. */
    var relationshipList: List<RelatedRecordModule>? = null

    private val _relatedModules = MutableLiveData<ResponseWrapper<RelatedTabDetails, Error>>()
    val relatedModules: LiveData<ResponseWrapper<RelatedTabDetails, Error>> = _relatedModules

    /**
     * extraBufferCapacity 1 lets tryEmit succeed without waiting for a collector. With no
     * subscriber the message is dropped, and if one message is still waiting in the buffer,
     * tryEmit drops a second one.
     */
    private val _errorMessage = MutableSharedFlow<String>(extraBufferCapacity = 1)
    val errorMessage: SharedFlow<String> = _errorMessage

    fun getData(): Navigator? = navigator

    fun setRelatedRecordModule(list: List<RelatedListModule>) {
        relatedRecordList = list
    }

    fun showErrorMessage(message: String?) {
        _errorMessage.tryEmit(message.orEmpty())
    }

    fun getRelatedModules(moduleName: String, id: Long) {
        viewModelScope.launch {
            // viewModelScope runs on the main thread, so setting value directly is allowed here;
            // each call posts one Success or one Error.
            _relatedModules.value = when (val response = API.newApiSource().get(UrlBuilder.getRelatedTabDetails(moduleName, id))) {
                is ResponseWrapper.Success -> {
                    // Gson maps the "result" object onto RelatedTabDetails by field name, so its
                    // relatedListMeta and relationshipMeta keys fill the two lists, and a missing
                    // key leaves that list null.
                    val result = JsonParser.parseString(response.body.string()).asJsonObject.get("result")
                    ResponseWrapper.Success(Gson().fromJson(result, RelatedTabDetails::class.java))
                }
                is ResponseWrapper.Error -> ResponseWrapper.Error(response.error)
                else -> ResponseWrapper.Error(Error())
            }
        }
    }

    /** How many records of moduleName match filters (JSON), or null when the server can't say. */
    suspend fun getCount(moduleName: String, filters: String): Long? {
        val response = API.newApiSource().get(UrlBuilder.getListCount(moduleName, filters)) as? ResponseWrapper.Success ?: return null
        // Expects a body shaped like {"result": {"count": n}}. Any missing key or non-numeric
        // count throws, and runCatching turns that into null, the same result as a failed request.
        return runCatching { JsonParser.parseString(response.body.string()).asJsonObject["result"].asJsonObject["count"].asLong }.getOrNull()
    }

    class RelatedRecordVMFactory(private val navigator: Navigator) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = RelatedRecordViewModel(navigator) as T
    }
}
