package com.cyvalix.mobile.cyvalixPortal.summary.workrequest.activities

import com.cyvalix.mobile.cyvalixPortal.summary.defaultSummary.SummaryActivity

/** A work request's summary, opened from the work request list. */
class WorkRequestSummaryActivity : SummaryActivity()
