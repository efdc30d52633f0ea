package com.cyvalix.mobile.cyvalixPortal.summary.deals

import android.widget.TextView
import com.cyvalix.mobile.facilioutil.utilities.getString

/** Puts the loaded deal's title in the screen's title view, where the host has one. */
suspend fun bindSummaryTitle(title: TextView?, fragment: DealsOverviewFragment) {
    title?.text = fragment.responseObject.getString("title")
}
