package com.cyvalix.mobile.cyvalixPortal.summary.activities

import com.cyvalix.mobile.cyvalixPortal.summary.defaultSummary.SummaryActivity

/** A deal's summary, opened from the deals list. */
class DealsSummaryActivity : SummaryActivity()
