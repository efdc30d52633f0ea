/*
 * A view model that passes service-request work to the data layer: it looks up people suggestions,
 * posts comments, and converts a request into another module's record. Its methods suspend, so
 * callers run them from a coroutine.
 */
package com.cyvalix.mobile.cyvalixPortal.sr.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixPortal.sr.adapter.SRPeopleSuggestionItem
import com.mobile.facilio.fc_network_android.fcNetwork.model.Error
import com.mobile.facilio.fc_network_android.fcNetwork.model.ResultWrapper
import okhttp3.ResponseBody
import org.json.JSONObject

class SRViewModel : ViewModel() {

    suspend fun getPeopleList(moduleName: String, query: String): ArrayList<SRPeopleSuggestionItem> {
        val resultWrapper = PeopleListDataSource.getPeopleSuggestionList(moduleName, query)
        // Every result other than Success becomes an empty list, so a failed lookup and a search
        // with no matches look the same to the caller.
        return when (resultWrapper) {
            is ResponseWrapper.Success -> resultWrapper.body
            else -> arrayListOf()
        }
    }

    suspend fun postComments(requestBody: JSONObject, moduleName: String) : ResultWrapper<ResponseBody, Error>? {
        // Null is returned when the repository's network manager is absent.
        return ServiceRequestRepository.postComments(requestBody, moduleName)
    }

    /** Converts the request ({recordId, targetModule, templateName, viewOnly}); null as for postComments. */
    suspend fun convertSrToWo(requestBody: JSONObject): ResultWrapper<ResponseBody, Error>? {
        return ServiceRequestRepository.convertSrToWo(requestBody)
    }

    class BaseVMFactory : ViewModelProvider.NewInstanceFactory() {
        /**
         * The factory ignores modelClass and always builds an SRViewModel; asking it for another
         * type fails only where the result is used as that type.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return SRViewModel() as T
        }
    }
}
