package com.cyvalix.mobile.cyvalixPortal.summary.induction.activities

import android.os.Bundle
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.summary.induction.fragments.InductionSummaryFragment
import com.cyvalix.mobile.cyvalixPortal.summary.defaultSummary.SummaryActivity
import com.cyvalix.mobile.fc_module_android.data.model.SummaryItem
import com.google.gson.JsonElement
import dagger.hilt.android.AndroidEntryPoint

/** An induction response's summary, opened from the induction list: its config card and Q&A pages (InductionSummaryFragment). */
@AndroidEntryPoint(SummaryActivity::class)
class InductionActivity : Hilt_InductionActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.summaryHeader, InductionSummaryFragment()).commit()
        }
    }

    /** The config card lists the response's details itself. */
    override suspend fun summaryItems(record: JsonElement): List<SummaryItem> = emptyList()
}
