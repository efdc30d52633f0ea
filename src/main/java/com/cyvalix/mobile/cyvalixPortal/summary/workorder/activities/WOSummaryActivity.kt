package com.cyvalix.mobile.cyvalixPortal.summary.workorder.activities

import android.os.Bundle
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.summary.defaultSummary.SummaryActivity
import com.cyvalix.mobile.cyvalixPortal.util.BuildConfigUtil
import com.cyvalix.mobile.fc_module_android.data.model.SummaryItem
import com.google.gson.JsonElement
import dagger.hilt.android.AndroidEntryPoint

/** A work order's summary, opened from the work order list: its overview tab under the title. */
@AndroidEntryPoint(SummaryActivity::class)
class WOSummaryActivity : Hilt_WOSummaryActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.summaryHeader, BuildConfigUtil.getWOSummaryFragment()).commit()
        }
    }

    /** The overview tab lists the work order's fields itself. */
    override suspend fun summaryItems(record: JsonElement): List<SummaryItem> = emptyList()
}
