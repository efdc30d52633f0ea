package com.cyvalix.mobile.cyvalixPortal.summary.induction.activities

import com.cyvalix.mobile.cyvalixPortal.summary.defaultSummary.SummaryActivity

/** An induction response's summary, opened from the induction list. */
class InductionActivity : SummaryActivity()
