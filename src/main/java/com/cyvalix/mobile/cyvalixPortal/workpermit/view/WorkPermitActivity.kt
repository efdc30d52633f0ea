package com.cyvalix.mobile.cyvalixPortal.workpermit.view

import com.cyvalix.mobile.cyvalixPortal.summary.defaultSummary.SummaryActivity

/** A work permit's summary, opened from the work permit list. */
class WorkPermitActivity : SummaryActivity()
