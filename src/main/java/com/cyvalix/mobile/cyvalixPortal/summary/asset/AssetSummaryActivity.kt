package com.cyvalix.mobile.cyvalixPortal.summary.asset

import android.os.Bundle
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.summary.defaultSummary.SummaryActivity
import dagger.hilt.android.AndroidEntryPoint

/** An asset's summary, opened from the asset list (without a result): its maintenance card (AssetSummaryOverviewFragment) above its fields. */
@AndroidEntryPoint(SummaryActivity::class)
class AssetSummaryActivity : Hilt_AssetSummaryActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.summaryHeader, AssetSummaryOverviewFragment()).commit()
        }
    }
}
