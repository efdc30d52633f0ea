package com.cyvalix.mobile.cyvalixPortal.summary.activities

import com.cyvalix.mobile.cyvalixPortal.summary.defaultSummary.SummaryActivity

/** A neighbourhood's summary, opened from the neighbourhood list. */
class NeighbourSummaryActivity : SummaryActivity()
