package com.cyvalix.mobile.cyvalixPortal.summary.activities

import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixPortal.customViews.CyvalixSummaryDealsView
import com.cyvalix.mobile.cyvalixPortal.summary.defaultSummary.SummaryActivity
import com.cyvalix.mobile.facilioutil.utilities.get
import com.cyvalix.mobile.facilioutil.utilities.getLong
import com.cyvalix.mobile.facilioutil.utilities.getString
import com.cyvalix.mobile.facilioutil.utilities.getSubModuleValue
import com.cyvalix.mobile.fc_module_android.data.model.SummaryItem
import com.google.gson.JsonElement
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** A deal's summary, opened from the deals list: the deal card (dealer, expiry, place, offer). */
class DealsSummaryActivity : SummaryActivity() {

    override fun showHeader(record: JsonElement) {
        val card = CyvalixSummaryDealsView(this)
        headerContainer.removeAllViews()
        headerContainer.addView(card)
        card.setId("#" + record.getLong("id"))
        card.setDealer(record.getString("dealer"))
        val sdf = SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault())
        sdf.timeZone = TimeZone.getTimeZone(CyvalixUtil.getInstance().preference.orgTimeZone ?: "")
        card.setTime(sdf.format(Date(record.getLong("sysCreatedTime"))))
        val expiry = record.getLong("expiryDate")
        if (expiry > 0) card.setExpiry("Expires on " + sdf.format(Date(expiry)))
        card.setActive(if (expiry in 1 until System.currentTimeMillis()) "Inactive" else "Active")
        val location = record["neighbourhood"]
        card.setLocationLat(location.getSubModuleValue("location", "lat", "---------").take(8) + ",\n" +
            location.getSubModuleValue("location", "lng", "---------").take(8))
        val creator = record.getSubModuleValue("sysCreatedBy", "name")
        card.setNameIcon(creator)
        card.setNameTag(creator)
        card.setPrimaryField(record.getString("title"))
        card.setPrimaryDescField(record.getString("description"))
        card.hideLoading()
    }

    /** The card shows the deal; no field list below it. */
    override suspend fun summaryItems(record: JsonElement): List<SummaryItem> = emptyList()
}
