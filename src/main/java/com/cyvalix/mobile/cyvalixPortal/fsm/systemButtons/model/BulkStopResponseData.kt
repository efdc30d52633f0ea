package com.cyvalix.mobile.cyvalixPortal.fsm.systemButtons.model

import com.mobile.facilio.fc_network_android.fcNetwork.model.Error
import com.mobile.facilio.fc_network_android.fcNetwork.model.ResultWrapper
import okhttp3.ResponseBody

/** The answer to stopping running trips, with the widget and the blocked button that asked for it. */
class BulkStopResponseData(
    val widgetId: Int,
    val response: ResultWrapper<ResponseBody, Error>,
    val identifier: String,
) {
    val isSuccess: Boolean get() = response is ResultWrapper.Success
}
