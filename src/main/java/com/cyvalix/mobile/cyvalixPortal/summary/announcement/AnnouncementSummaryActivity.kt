package com.cyvalix.mobile.cyvalixPortal.summary.announcement

import com.cyvalix.mobile.cyvalixPortal.summary.defaultSummary.SummaryActivity

/** An announcement's summary, opened from the announcement list. */
class AnnouncementSummaryActivity : SummaryActivity()
