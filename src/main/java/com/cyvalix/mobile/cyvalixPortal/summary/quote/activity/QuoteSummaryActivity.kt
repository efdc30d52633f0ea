package com.cyvalix.mobile.cyvalixPortal.summary.quote.activity

import com.cyvalix.mobile.cyvalixPortal.summary.defaultSummary.SummaryActivity

/** A quote's summary, opened from the quote list or a DEFAULT list of quotes. */
class QuoteSummaryActivity : SummaryActivity()
