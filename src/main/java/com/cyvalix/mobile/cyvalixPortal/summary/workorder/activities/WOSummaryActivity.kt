package com.cyvalix.mobile.cyvalixPortal.summary.workorder.activities

import com.cyvalix.mobile.cyvalixPortal.summary.defaultSummary.SummaryActivity

/** A work order's summary, opened from the work order list. */
class WOSummaryActivity : SummaryActivity()
