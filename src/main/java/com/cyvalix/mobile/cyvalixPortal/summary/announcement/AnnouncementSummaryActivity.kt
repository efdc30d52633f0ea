/*
 * Shows an announcement through the shared summary screen. It places AnnouncementSummaryFragment
 * in the header and returns no summary items for the list below it.
 */
package com.cyvalix.mobile.cyvalixPortal.summary.announcement

import android.os.Bundle
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.summary.defaultSummary.SummaryActivity
import com.cyvalix.mobile.fc_module_android.data.model.SummaryItem
import com.google.gson.JsonElement
import dagger.hilt.android.AndroidEntryPoint

/** An announcement's summary, opened from the announcement list: its card (AnnouncementSummaryFragment). */
@AndroidEntryPoint(SummaryActivity::class)
class AnnouncementSummaryActivity : Hilt_AnnouncementSummaryActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Skipped on recreation, because the fragment manager restores the header fragment itself.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.summaryHeader, AnnouncementSummaryFragment()).commit()
        }
    }

    /** The card lists the announcement's fields itself. */
    override suspend fun summaryItems(record: JsonElement): List<SummaryItem> = emptyList()
}
