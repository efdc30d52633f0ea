package com.cyvalix.mobile.cyvalixPortal.fsm.inventory.actuals.widgets

import android.util.Log
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.actuals.list.model.ServiceOrderItem
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.actuals.list.model.ServiceOrderTool
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.addInventory.activities.AddInventoryActivity
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.addInventory.data.model.AddInventoryIntentData
import com.cyvalix.mobile.facilioutil.utilities.getLong
import com.cyvalix.mobile.facilioutil.utilities.getObject
import com.cyvalix.mobile.fc_base.fcWidget.CacheDataWrapper
import com.google.gson.JsonParser
import kotlinx.coroutines.flow.Flow

/** Follows the host's SUMMARY_DATA for the service order that the parent record belongs to. */
internal suspend fun summaryFlowObserver(widget: ServiceOrderItemListWidget, flow: Flow<CacheDataWrapper<String, String>>) =
    flow.collect { summary -> summary.data?.let { widget.getServiceOrderData(it) } }

internal suspend fun summaryObserverTask(widget: ServiceOrderToolListWidget, flow: Flow<CacheDataWrapper<String, String>>) =
    flow.collect { summary -> summary.data?.let { widget.getServiceOrderData(it) } }

/** Hands callback the site of the parent record's summary (its siteId, else its site's id). */
internal fun siteIdCallback(callback: (siteId: Long) -> Unit): (CacheDataWrapper<String, String>) -> Unit = { summary ->
    summary.data?.let { body ->
        val record = JsonParser.parseString(body)
        callback(record.getLong("siteId").takeIf { it > 0 } ?: record.getObject("site").getLong("id"))
    }
}

/** Opens the add-inventory screen for items in the store rooms of the site. */
internal fun addInventorySiteCallback(data: AddInventoryIntentData, widget: ServiceOrderItemListWidget): (Long) -> Unit = { siteId ->
    AddInventoryActivity.start(widget.contextFA, data.copy(siteId = siteId))
}

/** Opens the add-inventory screen for tools in the store rooms of the site. */
internal fun emitSiteCallback(data: AddInventoryIntentData, callback: ServiceOrderToolListWidget): (Long) -> Unit = { siteId ->
    AddInventoryActivity.start(callback.contextFA, data.copy(siteId = siteId))
}

/** The record summary after a cost change: the host's SUMMARY_DATA flow shows it; a failure is logged. */
internal val updateCostCallback: (CacheDataWrapper<String, String>) -> Unit = { result ->
    result.exception?.let { Log.w("FsmInventory", "Summary not refreshed: ${it.message}") }
}

/** An item used was changed elsewhere: the list is loaded again. */
internal fun actualsItemRefresh(item: ServiceOrderItem?, widget: ServiceOrderItemListWidget) = widget.refresh()

/** A tool used was changed elsewhere: its row is fetched again (the whole list when unknown). */
internal fun onActualToolReceived(item: ServiceOrderTool?, widget: ServiceOrderToolListWidget) {
    item?.let { widget.fcModuleListWidget?.updateItem(it) } ?: widget.refresh()
}
