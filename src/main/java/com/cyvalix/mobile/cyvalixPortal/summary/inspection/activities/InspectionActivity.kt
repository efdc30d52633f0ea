package com.cyvalix.mobile.cyvalixPortal.summary.inspection.activities

import android.os.Bundle
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.summary.inspection.fragments.InspectionSummaryFragment
import com.cyvalix.mobile.cyvalixPortal.summary.defaultSummary.SummaryActivity
import com.cyvalix.mobile.fc_module_android.data.model.SummaryItem
import com.google.gson.JsonElement
import dagger.hilt.android.AndroidEntryPoint

/** An inspection response's summary, opened from the inspection list: its config card and Q&A pages (InspectionSummaryFragment). */
@AndroidEntryPoint(SummaryActivity::class)
class InspectionActivity : Hilt_InspectionActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.summaryHeader, InspectionSummaryFragment()).commit()
        }
    }

    /** The config card lists the response's details itself. */
    override suspend fun summaryItems(record: JsonElement): List<SummaryItem> = emptyList()
}
