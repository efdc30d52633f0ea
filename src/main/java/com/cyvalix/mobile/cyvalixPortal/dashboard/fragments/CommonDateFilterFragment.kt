package com.cyvalix.mobile.cyvalixPortal.dashboard.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.cyvalix.mobile.cyvalixCore.util.DateFilterUtil
import com.cyvalix.mobile.cyvalixPortal.R
import com.google.android.material.datepicker.MaterialDatePicker
import java.util.Calendar

/**
 * A web page (a chart) under a date filter: the filter's label opens the choices (today, this
 * week, this or last month, this or last year, a custom range); a choice or a pull reloads the page
 * at the URL that the subclass builds from the filter state.
 */
abstract class CommonDateFilterFragment : Fragment() {

    var webView: WebView? = null
    var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var label: TextView? = null
    private var loading: ProgressBar? = null
    private var hideAggr = false

    /** The date operator picked, e.g. 28 for this month, or [CUSTOM] for a custom range. */
    var optionSelected: Int = THIS_MONTH
    /** -1 for a range from [prefFromDate] to [prefToDate]. */
    var dateValue: Int? = -1
    var prefFromDate: Long = 0L
    var prefToDate: Long = 0L
    var isCustomRange = false
    /** The chart's period; -1 takes the default for the filter's tab. */
    var period: Int = -1

    abstract fun getURLToLoad(): String?

    /** Views shown under the page, e.g. its aggregates. */
    open fun getChildViews(): View? = null

    open fun getAdditionalWebViewSettings() {}

    fun setDoNotShowAggr(doNotShow: Boolean) {
        hideAggr = doNotShow
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_common_date_filter, container, false)
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh)
        loading = view.findViewById(R.id.dateFilterProgress)
        label = view.findViewById<TextView>(R.id.dateFilterLabel)!!.apply { setOnClickListener { showOptions() } }
        webView = view.findViewById<WebView>(R.id.dateFilterWebView)!!.apply {
            settings.javaScriptEnabled = true
            webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    loading?.visibility = View.GONE
                    swipeRefreshLayout?.isRefreshing = false
                }
            }
        }
        getAdditionalWebViewSettings()
        val child = getChildViews()
        if (child != null && !hideAggr) view.findViewById<LinearLayout>(R.id.dateFilterContent)!!.addView(child)
        return view
    }

    /** The filter a screen opens with: a start and end (epoch ms) as a custom range, else the operator. */
    fun setPrefDateFilterOptions(startDate: String?, endDate: String?, dateOperator: Int) {
        val from = startDate?.toLongOrNull()
        val to = endDate?.toLongOrNull()
        if (from != null && to != null) setCustomRange(from, to)
        else pick(if (OPTIONS.containsKey(dateOperator) && dateOperator != CUSTOM) dateOperator else THIS_MONTH)
    }

    /** Loads the page for the filter; the first load shows progress, a pull shows the refresh spinner. */
    fun updateView(firstLoad: Boolean) {
        loading?.visibility = if (firstLoad) View.VISIBLE else View.GONE
        getURLToLoad()?.let { webView?.loadUrl(it) }
    }

    /** The filter's tab: 0 day, 1 week, 2 month, 3 year, 4 a custom range. */
    fun getTabId(): Int = OPTIONS[optionSelected]?.second ?: 4

    /** The operator sent for a custom range (between two dates). */
    fun getCustomOptionSelected(tabId: Int): Int? = CUSTOM

    /** Hourly for a day, daily for a week or month, monthly for a year; a custom range by its length. */
    fun getDefaultPeriodForTab(tabId: Int, from: Long, to: Long): Int = when (tabId) {
        0 -> HOURLY
        1, 2 -> DAILY
        3 -> MONTHLY
        else -> if (to - from <= DAY_MS) HOURLY else if (to - from <= 62 * DAY_MS) DAILY else MONTHLY
    }

    private fun showOptions() {
        val keys = OPTIONS.keys.toList()
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.datefilter_graph)
            .setSingleChoiceItems(keys.map { getString(OPTIONS[it]!!.first) }.toTypedArray(), keys.indexOf(optionSelected)) { dialog, which ->
                dialog.dismiss()
                if (keys[which] == CUSTOM) pickCustomRange() else { pick(keys[which]); updateView(true) }
            }
            .show()
    }

    private fun pickCustomRange() {
        MaterialDatePicker.Builder.dateRangePicker().build().apply {
            addOnPositiveButtonClickListener { range ->
                setCustomRange(range.first, range.second)
                updateView(true)
            }
        }.show(childFragmentManager, "dateRange")
    }

    private fun setCustomRange(from: Long, to: Long) {
        isCustomRange = true
        optionSelected = CUSTOM
        prefFromDate = from
        prefToDate = to
        label?.text = DateFilterUtil.getFormattedDateTimeText("dd MMM yyyy", from) + " - " +
            DateFilterUtil.getFormattedDateTimeText("dd MMM yyyy", to)
    }

    private fun pick(operator: Int) {
        isCustomRange = false
        optionSelected = operator
        val c = Calendar.getInstance()
        when (operator) {
            THIS_WEEK -> c.set(Calendar.DAY_OF_WEEK, c.firstDayOfWeek)
            THIS_MONTH -> c.set(Calendar.DAY_OF_MONTH, 1)
            LAST_MONTH -> { c.set(Calendar.DAY_OF_MONTH, 1); c.add(Calendar.MONTH, -1) }
            THIS_YEAR -> c.set(Calendar.DAY_OF_YEAR, 1)
            LAST_YEAR -> { c.add(Calendar.YEAR, -1); c.set(Calendar.DAY_OF_YEAR, 1) }
        }
        prefFromDate = c.timeInMillis
        when (operator) {
            THIS_WEEK -> c.add(Calendar.DAY_OF_MONTH, 6)
            THIS_MONTH, LAST_MONTH -> c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH))
            THIS_YEAR, LAST_YEAR -> c.set(Calendar.DAY_OF_YEAR, c.getActualMaximum(Calendar.DAY_OF_YEAR))
        }
        prefToDate = c.timeInMillis
        label?.text = getString(OPTIONS[operator]!!.first)
    }

    companion object {
        const val TODAY = 22
        const val THIS_WEEK = 31
        const val THIS_MONTH = 28
        const val LAST_MONTH = 27
        const val THIS_YEAR = 44
        const val LAST_YEAR = 45
        const val CUSTOM = 20
        const val HOURLY = 20
        const val DAILY = 12
        const val MONTHLY = 10
        private const val DAY_MS = 24 * 60 * 60 * 1000L

        /** Each choice: its label and its tab. */
        private val OPTIONS = linkedMapOf(
            TODAY to (R.string.today to 0), THIS_WEEK to (R.string.this_week to 1),
            THIS_MONTH to (R.string.this_month to 2), LAST_MONTH to (R.string.last_month to 2),
            THIS_YEAR to (R.string.this_year to 3), LAST_YEAR to (R.string.last_year to 3),
            CUSTOM to (R.string.custom_range to 4),
        )
    }
}
