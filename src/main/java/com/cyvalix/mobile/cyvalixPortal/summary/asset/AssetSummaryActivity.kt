package com.cyvalix.mobile.cyvalixPortal.summary.asset

import com.cyvalix.mobile.cyvalixPortal.summary.defaultSummary.SummaryActivity

/** An asset's summary, opened from the asset list (without a result). */
class AssetSummaryActivity : SummaryActivity()
