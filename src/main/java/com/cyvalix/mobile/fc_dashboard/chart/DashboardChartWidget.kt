/*
 * Shows one dashboard chart as a web page inside a DashboardChartView. initialize reads the
 * DashboardWidget passed in the modifier, sets the title and chartId, tries to load the chart URL
 * and asks the activity-scoped DashboardVM for pending filters. Filters from there or from
 * executeAction are folded into a JSON object and appended to chartUrl as a filters query. Loading
 * only happens while isOnScreen is true; otherwise the URL is parked in chartFilterUrl and loaded
 * once setVisibleWidgets reports chartId among the visible ids.
 */
package com.cyvalix.mobile.fc_dashboard.chart

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.cyvalix.mobile.facilioutil.utilities.isNotNullOrEmpty
import com.cyvalix.mobile.facilioutil.utilities.isNullOrEmptyJSONObject
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_base.fcWidget.BaseWidgetData
import com.cyvalix.mobile.fc_base.fcWidget.FcWidget
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActionHandler
import com.cyvalix.mobile.fc_base.fcWidget.listener.CacheDataHandler
import com.cyvalix.mobile.fc_base.fcWidget.model.WidgetModifier
import com.cyvalix.mobile.fc_dashboard.data.DashboardVM
import com.cyvalix.mobile.fc_dashboard.data.DashboardWidget
import com.cyvalix.mobile.fc_dashboard.data.ExecuteFilter
import com.cyvalix.mobile.fc_dashboard.data.FilterCallInfo
import com.mobile.facilio.fc_network_android.fcNetwork.FcNetworkManager
import org.json.JSONObject
import java.net.URLEncoder

class DashboardChartWidget<T : BaseWidgetData> constructor(
    private val contextFA: FragmentActivity,
    private val intent: Intent,
    private val observer: BaseLifecycleObserver,
    private val actionHandler: ActionHandler? = null,
    private val cacheDataHandler: CacheDataHandler? = null
) : FcWidget<T>(contextFA, intent, observer, actionHandler, cacheDataHandler) {

    private val view = DashboardChartView(contextFA)
    private val fcNetworkManager = FcNetworkManager.getInstance()
    /**
     * Each read builds a new provider, but the provider returns the same DashboardVM kept in the
     * activity's store, and the factory is used only the first time.
     */
    private val dashboardVM: DashboardVM
        get() = ViewModelProvider(contextFA, DashboardVM.BaseVMFactory()).get(DashboardVM::class.java)
    private var chartUrl = ""
    private var chartFilterUrl = ""
    /**
     * -1 means no id was given; checkFilterCall only asks for filters when the id is above zero.
     */
    private var chartId = -1L
    /**
     * Starts false, so the load tried in initialize is parked unless setVisibleWidgets has already
     * marked this chart visible.
     */
    private var isOnScreen = false


    override fun getView(): DashboardChartView = view

    @Composable
    override fun getComposeView(): ComposeView {
        val composeView = ComposeView(contextFA)
        composeView.apply {
            AndroidView(
                factory = {
                    val parentView = view.parent
                    if (parentView is ViewGroup) {
                        // A View can have only one parent, so it is detached from any earlier host
                        // before being handed to AndroidView again.
                        parentView.removeView(view)
                    }
                    view
                }
            )
        }
        return composeView
    }

    override fun initialize(widgetModifier: WidgetModifier) {
        super.initialize(widgetModifier)
        view.showShimmer(true)
        val widget = widgetModifier.params as? DashboardWidget

        view.setTitle(widget?.title ?: "")
        chartId = widget?.id ?: -1L

        // A null or empty web_url leaves chartUrl empty, and checkFilterCall then skips the filter
        // request too.
        if (widget != null && widget.web_url.isNotNullOrEmpty()) {
            chartUrl = widget.web_url ?: ""
            loadWebView(chartUrl)
        }
        checkFilterCall(widget?.type ?: "", chartId)
    }

    override fun setVisibleWidgets(idList: List<String>) {
        super.setVisibleWidgets(idList)
        // Matches on the string form of the id, so chartId 42 is visible only if idList contains
        // "42".
        isOnScreen = idList.contains(chartId.toString())
        if (chartFilterUrl.isNotNullOrEmpty() && isOnScreen) {
            loadWebView(chartFilterUrl)
        }
    }

    private fun loadWebView(chartUrl: String) {
        if (isOnScreen) {
            if (chartUrl.isNotNullOrEmpty()) {
                val url = getFinalUrl(chartUrl)
                val headers = fcNetworkManager?.getAllHeaders()
                val dashboardWebViewListener = dashboardVM.getDashboardWebViewListener()
                // If any of the three values is null nothing is shown, yet the shimmer is still
                // hidden and the pending URL dropped below.
                if (url != null && headers != null && dashboardWebViewListener != null) {
                    view.addParentLayout(url, headers, dashboardWebViewListener)
                }
                view.showShimmer(false)
                chartFilterUrl = ""
            } else {
                // The shimmer is left running here; only the error message changes.
                view.setErrorMsg("Empty Url")
            }
        } else {
            view.showShimmer(false)
            // Keeps the latest URL, filtered or not, so setVisibleWidgets can load it later.
            chartFilterUrl = chartUrl
        }
    }

    private fun getFinalUrl(progressUrl: String?): String? {
        val headersMap = fcNetworkManager?.getAllHeaders()
        // Removes the first 15 characters of the Authorization header value; with no header the
        // token is empty.
        val token = (headersMap?.get("Authorization") ?: "").drop(15)
        val baseUrl = fcNetworkManager?.getBaseUrl()
        // For base B and path P the result is B +
        // "/api/integ/loadWebView?isPortal=true&authtoken=" + token + "&serviceurl=" + UTF-8
        // encoding of "B/P", so the inner URL's slashes, colons and its own query marks become
        // percent escapes.
        val finalUrl = baseUrl.plus(
            "/api/integ/loadWebView?isPortal=true&authtoken=$token&serviceurl=".plus(
                URLEncoder.encode(
                    "$baseUrl/$progressUrl",
                    "UTF-8"
                )
            )
        )
        return finalUrl
    }

    /**
     * Only entries whose widget_id equals chartId count; a later match overwrites the same key
     * from an earlier one, and no match yields "{}".
     */
    private fun parseExecuteFilter(filters: List<ExecuteFilter>) {
        val filterJson = JSONObject()
        filters.forEach { executeFilter ->
            if (executeFilter.widget_id == chartId) {
                if (!executeFilter.actionMeta.TIMELINE_FILTER.isNullOrEmptyJSONObject()) {
                    filterJson.put("dbTimelineFilter", executeFilter.actionMeta.TIMELINE_FILTER)
                }
                if (!executeFilter.actionMeta.USER_FILTER.isNullOrEmptyJSONObject())
                    filterJson.put("dbUserFilter", executeFilter.actionMeta.USER_FILTER)
                if (!executeFilter.actionMeta.READING_FILTER.isNullOrEmptyJSONObject())
                    filterJson.put("dbReadingFilter", executeFilter.actionMeta.READING_FILTER)
            }
        }
        val encodedFilter = URLEncoder.encode(filterJson.toString())
        // Always starts from the unfiltered chartUrl, so new filters replace earlier ones instead
        // of piling up; an empty chartUrl is passed on as is.
        loadWebView(if (chartUrl.isNotNullOrEmpty()) chartUrl.toString().plus("?filters=").plus(encodedFilter) else chartUrl)
    }

    private fun checkFilterCall(widgetType: String, widgetId: Long) {
        // All three checks must pass, so a widget without a type, a positive id or a URL never
        // asks the view model for filters.
        if (widgetType.isNotNullOrEmpty() && widgetId > 0L && chartUrl.isNotNullOrEmpty()) {
            dashboardVM.getExecuteResponse(FilterCallInfo(widgetType, widgetId))?.let { filters ->
                parseExecuteFilter(filters)
            }
        }
    }

    override fun executeAction(params: Bundle) {
        if (params.containsKey("EXECUTE_FILTER")) {
            // The stored value must be an ArrayList of ExecuteFilter; any other type fails the
            // cast with a ClassCastException.
            val filters = params.getSerializable("EXECUTE_FILTER") as ArrayList<ExecuteFilter>
            parseExecuteFilter(filters)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The base hook runs first, then the chart view is told to tear down its own content.
        view.onWidgetDestroy()
    }

    override fun refresh() {

    }
}
