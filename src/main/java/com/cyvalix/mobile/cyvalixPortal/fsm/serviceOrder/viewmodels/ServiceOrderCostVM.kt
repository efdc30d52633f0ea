/*
 * Fetches a service order's cost data for one source type and publishes the raw response body
 * through a shared flow. getCostData runs the request on the IO dispatcher inside viewModelScope,
 * logs a failure with the widget id, and emits only successful bodies. Widgets get an instance
 * through BaseFactory.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.serviceOrder.viewmodels

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.cyvalix.mobile.cyvalixPortal.fsm.serviceOrder.data.url.ServiceOrderUrlBuilder
import com.mobile.facilio.fc_network_android.fcNetwork.FcNetworkManager
import com.mobile.facilio.fc_network_android.fcNetwork.FcNetworkRequests
import com.mobile.facilio.fc_network_android.fcNetwork.model.ResultWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Loads a service order's cost rows (serviceOrderCost) of one inventory source. */
class ServiceOrderCostVM : ViewModel() {

    /**
     * replay = 1 keeps the latest body, so a collector that starts or restarts after the response
     * still receives it.
     */
    private val costList = MutableSharedFlow<String>(replay = 1)

    /** Each response body as received; a failed request emits nothing. */
    val costListData: SharedFlow<String> = costList

    fun getCostData(id: Long, sourceType: Int, widgetId: Int) {
        viewModelScope.launch {
            val body = withContext(Dispatchers.IO) {
                when (val result = FcNetworkManager.getInstance().connect(FcNetworkRequests::class.java)
                    .get(ServiceOrderUrlBuilder.getCostData(id, sourceType))) {
                    is ResultWrapper.Success -> result.body.string()
                    is ResultWrapper.Error -> {
                        Log.e("ServiceOrderCostVM", "widget $widgetId: ${result.error.message}")
                        null
                    }
                }
            }
            // Emits back on viewModelScope's main dispatcher. Overlapping calls emit in the order
            // their requests finish.
            body?.let { costList.emit(it) }
        }
    }

    /**
     * Returns a new ServiceOrderCostVM for whichever class is requested.
     */
    class BaseFactory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = ServiceOrderCostVM() as T
    }
}
