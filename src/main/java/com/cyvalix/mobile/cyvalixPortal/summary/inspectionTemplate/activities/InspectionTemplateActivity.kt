package com.cyvalix.mobile.cyvalixPortal.summary.inspectionTemplate.activities

import android.os.Bundle
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.summary.defaultSummary.SummaryActivity
import com.cyvalix.mobile.cyvalixPortal.summary.inspectionTemplate.fragments.InspectionTpSummaryFragment
import dagger.hilt.android.AndroidEntryPoint

/** An inspection template's summary, opened from the inspection template list: its config card (InspectionTpSummaryFragment) above its fields. */
@AndroidEntryPoint(SummaryActivity::class)
class InspectionTemplateActivity : Hilt_InspectionTemplateActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.summaryHeader, InspectionTpSummaryFragment()).commit()
        }
    }
}
