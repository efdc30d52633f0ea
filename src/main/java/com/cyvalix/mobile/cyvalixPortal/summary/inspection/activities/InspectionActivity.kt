package com.cyvalix.mobile.cyvalixPortal.summary.inspection.activities

import com.cyvalix.mobile.cyvalixPortal.summary.defaultSummary.SummaryActivity

/** An inspection response's summary, opened from the inspection list. */
class InspectionActivity : SummaryActivity()
