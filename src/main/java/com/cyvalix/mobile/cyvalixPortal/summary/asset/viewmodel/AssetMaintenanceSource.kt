/*
 * Sends the asset maintenance card's work order requests. workorders() builds the v3 view URL and
 * parses the body as JSON. list() and count() read the work order array or the pagination total
 * from that JSON, and each fetch function posts its result into the matching LiveData of the given
 * AssetMaintenanceViewModel. Which work orders come back depends on the view name plus the
 * caller's filterParams and query. The planned and unplanned count functions use the same open and
 * closed views and differ only in what the caller passes.
 */
package com.cyvalix.mobile.cyvalixPortal.summary.asset.viewmodel

import android.net.Uri
import com.cyvalix.mobile.cyvalixCore.api.API
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.model.Error
import com.cyvalix.mobile.cyvalixPortal.summary.asset.model.Workorder
import com.cyvalix.mobile.facilioutil.utilities.get
import com.cyvalix.mobile.facilioutil.utilities.getLong
import com.cyvalix.mobile.facilioutil.utilities.getString
import com.google.gson.JsonElement
import com.google.gson.JsonParser

// The asset maintenance card's requests: work orders of a view (all, open or closed) filtered by
// AssetMaintenanceViewModel's filters, as a list or as their total count.

private suspend fun workorders(view: String, filterParams: String, query: String): ResponseWrapper<JsonElement, Error> {
    // filterParams is URL-encoded as one parameter value, while query is appended as given. With
    // view open and a query of page=1, the URL ends in view/open?filters=<encoded>&page=1.
    val url = "/${CyvalixUtil.getInstance().portalAppType}/api/v3/modules/workorder/view/$view?filters=${Uri.encode(filterParams)}&$query"
    // Any wrapper other than Success or Error becomes an error with the message No answer. list()
    // and count() repeat the same mapping on top of this one.
    return when (val response = API.newApiSource().get(url)) {
        is ResponseWrapper.Success -> ResponseWrapper.Success(JsonParser.parseString(response.body.string()))
        is ResponseWrapper.Error -> ResponseWrapper.Error(response.error)
        else -> ResponseWrapper.Error(Error(message = "No answer"))
    }
}

/**
 * Each element of data.workorder becomes a Workorder from its id, subject, createdTime and
 * actualWorkEnd.
 */
private suspend fun list(view: String, filterParams: String, query: String): ResponseWrapper<List<Workorder>?, Error> =
    when (val result = workorders(view, filterParams, query)) {
        is ResponseWrapper.Success -> ResponseWrapper.Success(result.body["data"]["workorder"].asJsonArray.map {
            Workorder(it.getLong("id"), it.getString("subject"), it.getLong("createdTime"), it.getLong("actualWorkEnd"))
        })
        is ResponseWrapper.Error -> ResponseWrapper.Error(result.error)
        else -> ResponseWrapper.Error(Error(message = "No answer"))
    }

/**
 * Only the pagination totalCount is read, narrowed from Long to Int; the work orders in the body
 * are not used.
 */
private suspend fun count(view: String, filterParams: String, query: String): ResponseWrapper<Int?, Error> =
    when (val result = workorders(view, filterParams, query)) {
        is ResponseWrapper.Success -> ResponseWrapper.Success(result.body["meta"]["pagination"].getLong("totalCount").toInt())
        is ResponseWrapper.Error -> ResponseWrapper.Error(result.error)
        else -> ResponseWrapper.Error(Error(message = "No answer"))
    }

/**
 * postValue lets these run off the main thread. The LiveData gets the value later on the main
 * thread, and two quick posts may deliver only the last.
 */
suspend fun fetchNextScheduledPM(filterParams: String, query: String, viewModel: AssetMaintenanceViewModel) =
    viewModel.nextSchPMWO.postValue(list("all", filterParams, query))

suspend fun fetchClosedPM(filterParams: String, query: String, viewModel: AssetMaintenanceViewModel) =
    viewModel.closedPMWO.postValue(list("closed", filterParams, query))

/**
 * Uses the same open view as fetchPlannedOpenWOCount; only the caller's filters tell unplanned
 * from planned.
 */
suspend fun fetchUnplannedOpenWOCount(filterParams: String, query: String, viewModel: AssetMaintenanceViewModel) =
    viewModel.unplannedOpenWOCount.postValue(count("open", filterParams, query))

suspend fun fetchUnplannedClosedWOCount(filterParams: String, query: String, viewModel: AssetMaintenanceViewModel) =
    viewModel.unplannedClosedWOCount.postValue(count("closed", filterParams, query))

suspend fun fetchPlannedOpenWOCount(filterParams: String, query: String, viewModel: AssetMaintenanceViewModel) =
    viewModel.pmOpenWOCount.postValue(count("open", filterParams, query))

suspend fun fetchPlannedClosedWOCount(filterParams: String, query: String, viewModel: AssetMaintenanceViewModel) =
    viewModel.pmClosedWOCount.postValue(count("closed", filterParams, query))
