package com.cyvalix.mobile.cyvalixPortal.fault.view.activity

import com.cyvalix.mobile.cyvalixPortal.summary.defaultSummary.SummaryActivity

/** A fault's summary, opened from the fault list. */
class FaultSummaryActivity : SummaryActivity()
