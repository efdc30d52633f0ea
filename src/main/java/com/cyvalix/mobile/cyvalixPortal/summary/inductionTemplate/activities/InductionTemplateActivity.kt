package com.cyvalix.mobile.cyvalixPortal.summary.inductionTemplate.activities

import com.cyvalix.mobile.cyvalixPortal.summary.defaultSummary.SummaryActivity

/** An induction template's summary, opened from the induction template list. */
class InductionTemplateActivity : SummaryActivity()
