/*
 * Shows one saved report as a chart in the web view managed by CommonDateFilterFragment, building
 * the page URL from the report id and the current date filter. onActivityCreated reads the report
 * from the arguments, trims its dates, seeds the filter preferences and calls updateView, and
 * swipe-to-refresh calls it again. getURLToLoad turns the filter state into start and end millis,
 * an operator and a period. constructURLForAnalytics packs these into a JSON date filter inside an
 * encoded report URL, passed as the serviceurl value of a token-carrying address.
 */
package com.cyvalix.mobile.cyvalixPortal.dashboard.fragments

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.model.ReportsList
import com.cyvalix.mobile.cyvalixCore.securityUtil.KeyStoreHelper
import com.cyvalix.mobile.cyvalixCore.util.DateFilterUtil
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

/**
 * A simple [Fragment] subclass.
 */
class ViewReportFragment : CommonDateFilterFragment() {

    var TAG = javaClass.simpleName

    /** The web host of the org's server, the base URL that the session keeps. */
    protected var F_URL =
        "${CyvalixUtil.getInstance().preference.baseUrl.trimEnd('/')}/api/integ/loadWebView"

    /**
     * Begins with '?', so it must directly follow F_URL as the first query parameter; the token is
     * read once, when the fragment instance is constructed.
     */
    protected var AUTH_TOKEN: String =
        "?authtoken=${KeyStoreHelper.getAuthToken()}"

    /**
     * The encoded report URL is appended after serviceurl= as that parameter's value.
     */
    private val BASE_URL =
        "${F_URL}${AUTH_TOKEN}&currentOrg=${CyvalixUtil.getInstance().preference.orgName}&serviceurl="
    /**
     * Carries no token; it becomes part of the encoded serviceurl value.
     */
    private val AR_BASE_URL = "${F_URL}/${CyvalixUtil.getInstance().preference.portalAppType}/mobilereport"

    /**
     * Stays 0 when the fragment has no arguments.
     */
    var resourceId: Long = 0

    var startDate: String? = null
    var endDate: String? = null
    var dateOperator: Int = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        if (arguments != null) {
            run {
                // Once arguments exist the report is required: a missing report or report id
                // throws.
                val report = arguments!!.getParcelable<ReportsList>(REPORT_OBJ)
                resourceId = report!!.reportId!!
                startDate = report.startDate
                endDate = report.endDate
                dateOperator = report.dateOperatorId
            }
        }
        if (startDate != null) {
            // Drops every leading and trailing char at or below space, control characters
            // included.
            startDate = startDate!!.trim { it <= ' ' }
        }
        if (endDate != null) {
            endDate = endDate!!.trim { it <= ' ' }
        }
        // Seeds the parent's filter with the report's own dates and operator before the first
        // load.
        setPrefDateFilterOptions(startDate, endDate, dateOperator)
        updateView(true)
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout!!.setOnRefreshListener { updateView(false) }
        }
    }

    override fun getChildViews(): View? {
        // Returning null adds no extra child views, and aggregates are hidden for this screen.
        setDoNotShowAggr(true)
        return null
    }

    override fun getAdditionalWebViewSettings() {
        val mWebSettings = webView!!.layoutParams
        // Sets the web view's height to the display width in pixels.
        mWebSettings.height = resources.displayMetrics.widthPixels
        webView!!.layoutParams = mWebSettings

    }

    override fun getURLToLoad(): String? {

        var startDate: Long? = 0L
        var endDate: Long? = 0L
        var optionSelected: Int = optionSelected

        // A dateValue of -1 takes the range from the stored from/to dates; otherwise dateValue
        // alone is the start and endDate stays 0, which yields a single-value filter.
        if (dateValue == -1) {
            startDate = DateFilterUtil.getDateWithStartTime(prefFromDate)
            endDate = DateFilterUtil.getDateWithEndTime(prefToDate)
        } else {
            startDate = dateValue!!.toLong()
        }
        //Use Custom Range
        if (isCustomRange) {
            // A custom range overrides both dates and the operator.
            optionSelected = getCustomOptionSelected(getTabId())!!
            startDate = DateFilterUtil.getDateWithStartTime(prefFromDate)
            endDate = DateFilterUtil.getDateWithEndTime(prefToDate)
        }
        // A period of -1 falls back to a default chosen from the tab and the stored dates.
        val period = if (period == -1) getDefaultPeriodForTab(
            getTabId(),
            prefFromDate,
            prefToDate
        ) else period
        // On tab 3 a field period of 0 or 20 becomes 10; the check reads this.period, so a period
        // defaulted from -1 is never replaced.
        val fixedPeriod =
            if ((this.period == 0 || this.period == 20) && getTabId() == 3) 10 else period
        return constructURLForAnalytics(
            resourceId,
            startDate!!,
            endDate!!,
            optionSelected,
            fixedPeriod
        )
    }

    private fun constructURLForAnalytics(
        resourceId: Long,
        startDate: Long,
        endDate: Long,
        operatorId: Int,
        period: Int
    ): String {
        // With no end time the date filter value is a single number instead of a range
        val endDateStr = if (endDate == 0L) {
            ""
        } else {
            ",$endDate"
        }

        val orgTimezone = CyvalixUtil.getInstance().preference.orgTimeZone.toString()
        val currency = CyvalixUtil.getInstance().orgCurrency

        // Brackets appear only with an end date: start 100, end 200, operator 5 gives
        // {"operatorId":5,"value":[100,200]}; end 0 gives {"operatorId":5,"value":100}.
        val valueStartStr = if (endDate == 0L) "" else "["
        val valueEndStr = if (endDate == 0L) "" else "]"

        // Timezone and currency are wrapped in literal double quotes and get encoded only as part
        // of the whole report URL.
        val mReportDetailsUrl =
            "?hidetabular=true&hidecharttypechanger=true&chartType=line&timezone=\"" + orgTimezone +
                    "\"&currency=\"" + currency +
                    "\"&reportId=" + resourceId +
                    "&period=" + period +
                    "&dateFilter="
        var PARAMS = "{\"operatorId\":$operatorId,\"value\":" + valueStartStr + startDate + endDateStr + valueEndStr + "}"
        Log.d(
            TAG,
            "FINAL URL BEFORE ENCODING SENT = $AR_BASE_URL$mReportDetailsUrl$PARAMS"
        )
        try {
            // The JSON is encoded here and again with the report URL below, so it ends up encoded
            // twice, while the report path and query are encoded once.
            PARAMS = URLEncoder.encode(PARAMS, "utf-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        var reportURL = mReportDetailsUrl + PARAMS
        reportURL = AR_BASE_URL + reportURL
        try {
            reportURL = URLEncoder.encode(reportURL, "utf-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        // Only the serviceurl value is encoded; BASE_URL is used as built.
        return BASE_URL + reportURL
    }

    companion object {
        /**
         * Argument key under which onActivityCreated reads the ReportsList.
         */
        val REPORT_OBJ = "reportObj"
        val REPORT_FOLDER_OBJ = "reportObjFolder"
    }
}
