package com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixSummaryWidget.data.model

import androidx.annotation.DrawableRes

/** The icon a summary field shows beside its label. */
data class SummaryIconModel(@DrawableRes val icon: Int)
