package com.cyvalix.mobile.cyvalixPortal.cyvalixSummaryWidget.activity

import com.cyvalix.mobile.cyvalixPortal.summary.defaultSummary.SummaryActivity
import dagger.hilt.android.AndroidEntryPoint

/** A summary card's "view more": every summary field of the card's record ("NAVIGATOR"). */
@AndroidEntryPoint(SummaryActivity::class)
class SummaryWidgetActivity : Hilt_SummaryWidgetActivity()
