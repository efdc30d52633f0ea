package com.cyvalix.mobile.cyvalixPortal.summary.activities

import android.os.Bundle
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.summary.defaultSummary.SummaryActivity
import com.cyvalix.mobile.cyvalixPortal.webtab.FacilitySummarySlotFragment
import dagger.hilt.android.AndroidEntryPoint

/** A facility's summary, opened from the facility list: its fields and its slot card (FacilitySummarySlotFragment). */
@AndroidEntryPoint(SummaryActivity::class)
class FacilitySummaryActivity : Hilt_FacilitySummaryActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.summaryHeader, FacilitySummarySlotFragment.newInstance()).commit()
        }
    }
}
