/*
 * Shows a neighbourhood through the shared summary screen, with NeighbourOverviewFragment placed
 * in the summaryHeader container above the record's fields.
 */
package com.cyvalix.mobile.cyvalixPortal.summary.activities

import android.os.Bundle
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.summary.defaultSummary.SummaryActivity
import com.cyvalix.mobile.cyvalixPortal.summary.neighbourhood.NeighbourOverviewFragment
import dagger.hilt.android.AndroidEntryPoint

/** A neighbourhood's summary, opened from the neighbourhood list: the place's card (NeighbourOverviewFragment) above its fields. */
@AndroidEntryPoint(SummaryActivity::class)
class NeighbourSummaryActivity : Hilt_NeighbourSummaryActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on a fresh start: after recreation the fragment manager restores the header, and
        // replacing it again would build a second instance.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.summaryHeader, NeighbourOverviewFragment()).commit()
        }
    }
}
