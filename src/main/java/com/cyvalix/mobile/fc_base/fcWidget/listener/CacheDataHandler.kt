package com.cyvalix.mobile.fc_base.fcWidget.listener

import android.os.Bundle
import com.cyvalix.mobile.fc_base.fcWidget.CacheDataWrapper
import kotlinx.coroutines.flow.Flow

/**
 * Data a host keeps for its widgets (e.g. "SUMMARY_DATA"). A host answers the keys it holds;
 * for any other key the callback is not called.
 */
interface CacheDataHandler {
    fun getData(key: String, params: Bundle, function: (CacheDataWrapper<String, String>) -> Unit) {}

    fun getDataAsFlow(key: String, params: Bundle, function: (Flow<CacheDataWrapper<String, String>>) -> Unit) {}

    fun deleteData(key: String, params: Bundle, function: (CacheDataWrapper<String, String>) -> Unit) {}

    fun updateData(key: String, params: Bundle, function: (CacheDataWrapper<String, String>) -> Unit) {}

    /** A widget (widgetId) asks for the field meta of reqId, e.g. a summary card's "view more" for all the record's fields. */
    fun getMetaFileds(reqId: String, widgetId: Long) {}
}
