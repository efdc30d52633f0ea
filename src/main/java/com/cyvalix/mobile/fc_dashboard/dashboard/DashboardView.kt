/*
 * Stacks a full-size ComposeView and a centred error TextView in one FrameLayout. The page starts
 * with the compose content shown and the error hidden, and after either call below exactly one of
 * the two is visible.
 */
package com.cyvalix.mobile.fc_dashboard.dashboard

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView

/** The dashboard page: the page builder's compose content, or an error text in its place. */
class DashboardView(context: Context) : FrameLayout(context) {

    /**
     * Public, so callers can set the page builder's compose content on it.
     */
    val composeView = ComposeView(context)
    private val errorTv = TextView(context).apply { gravity = Gravity.CENTER; visibility = View.GONE }

    init {
        addView(composeView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // Added second, so it draws above the compose view while both are in the layout.
        addView(errorTv, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    /**
     * Hides the compose content instead of overlaying it, so the message stands alone;
     * hideErrorMessage undoes this.
     */
    fun showErrorMessage(message: String) {
        errorTv.text = message
        errorTv.visibility = View.VISIBLE
        composeView.visibility = View.GONE
    }

    fun hideErrorMessage() {
        errorTv.visibility = View.GONE
        composeView.visibility = View.VISIBLE
    }
}
