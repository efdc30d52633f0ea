package com.cyvalix.mobile.cyvalixPortal.summary.activities

import android.os.Bundle
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.summary.deals.DealsOverviewFragment
import com.cyvalix.mobile.cyvalixPortal.summary.defaultSummary.SummaryActivity
import com.cyvalix.mobile.fc_module_android.data.model.SummaryItem
import com.google.gson.JsonElement
import dagger.hilt.android.AndroidEntryPoint

/** A deal's summary, opened from the deals list: the deal tab (DealsOverviewFragment: card, map, files, custom buttons). */
@AndroidEntryPoint(SummaryActivity::class)
class DealsSummaryActivity : Hilt_DealsSummaryActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.summaryHeader, DealsOverviewFragment.newInstance()).commit()
        }
    }

    /** The deal tab shows the deal; no field list below it. */
    override suspend fun summaryItems(record: JsonElement): List<SummaryItem> = emptyList()
}
