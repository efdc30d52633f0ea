package com.cyvalix.mobile.cyvalixPortal.summary.inspectionTemplate.activities

import com.cyvalix.mobile.cyvalixPortal.summary.defaultSummary.SummaryActivity

/** An inspection template's summary, opened from the inspection template list. */
class InspectionTemplateActivity : SummaryActivity()
