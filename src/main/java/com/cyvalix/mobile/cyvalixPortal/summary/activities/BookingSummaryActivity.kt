package com.cyvalix.mobile.cyvalixPortal.summary.activities

import com.cyvalix.mobile.cyvalixPortal.summary.defaultSummary.SummaryActivity

/** A facility booking's summary, opened from the bookings list. */
class BookingSummaryActivity : SummaryActivity()
