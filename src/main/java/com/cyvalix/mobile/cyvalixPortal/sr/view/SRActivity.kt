package com.cyvalix.mobile.cyvalixPortal.sr.view

import com.cyvalix.mobile.cyvalixPortal.summary.defaultSummary.SummaryActivity

/** A service request's summary, opened from the service request list. */
class SRActivity : SummaryActivity()
