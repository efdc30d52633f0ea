/*
 * Loads one reservation by id and emits it on serviceOrderItem as the create form's starting
 * values, or as an Error. getServiceOrderItem launches in viewModelScope and makes the GET on
 * Dispatchers.IO. The reply is reshaped back on the scope's dispatcher, and each call emits
 * exactly one value.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.inventory.addInventory.widgets.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.cyvalix.mobile.cyvalixCore.api.API
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.util.UrlBuilder
import com.mobile.facilio.fc_network_android.fcNetwork.model.Error
import com.mobile.facilio.fc_network_android.fcNetwork.model.ResultWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Turns a picked reservation into the item used that it becomes: the reserved item type, its store
 * room and the reserved quantity, as the create form's starting values.
 */
class ReservedItemsVM : ViewModel() {
    /**
     * There is no replay and no buffer, so a value emitted while nothing collects is dropped; a
     * collector must be running before getServiceOrderItem is called.
     */
    private val _serviceOrderItem = MutableSharedFlow<ResultWrapper<JSONObject, Error>>()
    val serviceOrderItem = _serviceOrderItem.asSharedFlow()

    fun getServiceOrderItem(reservationId: Long) {
        viewModelScope.launch {
            val response = withContext(Dispatchers.IO) {
                // Result carries either the raw body or a failure out of the IO block; a reply
                // that is neither Success nor Error becomes a failure with a null message.
                when (val r = API.newApiSource().get(UrlBuilder.patchUrl(MODULE, reservationId))) {
                    is ResponseWrapper.Success -> Result.success(r.body.string())
                    is ResponseWrapper.Error -> Result.failure(IllegalStateException(r.error.message))
                    else -> Result.failure(IllegalStateException())
                }
            }
            // The body must hold data.serviceInventoryReservation. getJSONObject throws when it is
            // missing, and that throw happens inside the success branch rather than being folded
            // into an Error.
            _serviceOrderItem.emit(response.fold({ body ->
                val reservation = JSONObject(body).getJSONObject("data").getJSONObject(MODULE)
                ResultWrapper.Success(JSONObject().apply {
                    // Only the lookups' ids are copied, and a missing lookup leaves its key out.
                    // For example, reservedQuantity 3 gives quantity 3.0, and an absent value
                    // gives 0.0.
                    reservation.optJSONObject("itemType")?.let { put("itemType", JSONObject().put("id", it.optLong("id"))) }
                    reservation.optJSONObject("storeRoom")?.let { put("storeRoom", JSONObject().put("id", it.optLong("id"))) }
                    put("quantity", reservation.optDouble("reservedQuantity", 0.0))
                })
            }, { ResultWrapper.Error(Error(it.message)) }))
        }
    }

    class BaseVMFactory : ViewModelProvider.NewInstanceFactory()

    private companion object {
        /**
         * Serves both as the URL module name and as the key under "data" in the reply.
         */
        const val MODULE = "serviceInventoryReservation"
    }
}
