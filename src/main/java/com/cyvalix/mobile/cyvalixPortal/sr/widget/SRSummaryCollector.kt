/*
 * Collects summary emissions until the flow ends and copies the id, subject and moduleState
 * display name from each successful JSON body into the widget's view. Emissions that are not
 * successes are skipped, leaving the view as it was.
 */
package com.cyvalix.mobile.cyvalixPortal.sr.widget

import com.cyvalix.mobile.facilioutil.utilities.getLong
import com.cyvalix.mobile.facilioutil.utilities.getString
import com.cyvalix.mobile.facilioutil.utilities.getSubModuleValue
import com.cyvalix.mobile.fc_base.fcWidget.CacheDataWrapper
import com.google.gson.JsonParser
import kotlinx.coroutines.flow.Flow

/** Each summary of the request fills the card: its id, subject and state. */
internal suspend fun Flow<CacheDataWrapper<String, String>>.collectSummaryResponse(widget: SRSummaryWidget) = collect { summary ->
    if (summary is CacheDataWrapper.Success) {
        val record = JsonParser.parseString(summary.body)
        widget.view.setId(record.getLong("id"))
        widget.view.setName(record.getString("subject"))
        widget.view.setStatus(record.getSubModuleValue("moduleState", "displayName"))
    }
}
