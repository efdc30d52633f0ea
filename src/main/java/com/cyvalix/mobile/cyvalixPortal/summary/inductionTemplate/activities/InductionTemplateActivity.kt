package com.cyvalix.mobile.cyvalixPortal.summary.inductionTemplate.activities

import android.os.Bundle
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.summary.defaultSummary.SummaryActivity
import com.cyvalix.mobile.cyvalixPortal.summary.inductionTemplate.fragment.InductionTpSummaryFragment
import dagger.hilt.android.AndroidEntryPoint

/** An induction template's summary, opened from the induction template list: its config card (InductionTpSummaryFragment) above its fields. */
@AndroidEntryPoint(SummaryActivity::class)
class InductionTemplateActivity : Hilt_InductionTemplateActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.summaryHeader, InductionTpSummaryFragment()).commit()
        }
    }
}
