package com.cyvalix.mobile.cyvalixPortal.summary.inventoryRequest.activity

import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.facilioutil.utilities.getLong
import com.cyvalix.mobile.facilioutil.utilities.getString
import com.google.gson.JsonElement

/** Titles the screen with the loaded request: "#id name", or "#id Inventory Request" without a name. */
fun processSummaryElement(activity: InventoryRequestSummaryActivity, summary: JsonElement) {
    val name = summary.getString("name").ifEmpty { activity.getString(R.string.inventory_request) }
    activity.toolBarTitle.text = "#${summary.getLong("id")} $name"
}
