package com.cyvalix.mobile.cyvalixPortal.summary.activities

import com.cyvalix.mobile.cyvalixPortal.summary.defaultSummary.SummaryActivity

/** A facility's summary, opened from the facility list. */
class FacilitySummaryActivity : SummaryActivity()
