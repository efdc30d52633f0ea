/*
 * Applies a cached stateflow response to an OnlineStateFlowWidget. On success it parses the JSON
 * body, records whether an approval flow exists and the module id, and loads states only when
 * there is no approval flow. Errors show as short toasts.
 */
package com.cyvalix.mobile.cyvalixPortal.stateflow.domain

import android.widget.Toast
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.facilioutil.utilities.getLong
import com.cyvalix.mobile.fc_base.fcWidget.CacheDataWrapper
import com.google.gson.JsonParser

internal suspend fun OnlineStateFlowWidget.handleCacheData(data: CacheDataWrapper<String, String>) {
    when (data) {
        is CacheDataWrapper.Success -> {
            val successResult = data.body

            val json = JsonParser.parseString(successResult)

            // An approvalFlowId of -1 means there is no approval flow, so isApprovalAvailable
            // becomes false and getStates runs below.
            isApprovalAvailable = json.getLong("approvalFlowId") != -1L
            json.getLong("moduleId").let {
                moduleId = it
            }
            isApprovalAvailable?.let {
                if (isApprovalAvailable == false) {
                    getStates()
                }
            }
        }

        is CacheDataWrapper.Error -> {
            Toast.makeText(context, data.error, Toast.LENGTH_SHORT).show()
        }

        else -> {
            // Any other wrapper state falls back to the generic error string.
            Toast.makeText(context, context.getString(R.string.error), Toast.LENGTH_SHORT).show()
        }
    }
}
