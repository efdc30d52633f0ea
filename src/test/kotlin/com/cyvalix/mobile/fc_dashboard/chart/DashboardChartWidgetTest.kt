/*
 * Checks DashboardChartWidget's web view chart. The web view is created and loaded only once the
 * widget's id is in the visible list. The loaded URL carries the auth token and the chart's
 * service URL built on the network manager's base address. Execute-filter bundles rewrite that
 * service URL with this chart's filters, and a drill call on the JavaScript bridge reaches the
 * listener set on the activity's DashboardVM. Setup configures FcNetworkManager before any widget
 * is built, because the loaded URL is composed from its base address and token.
 */
package com.cyvalix.mobile.fc_dashboard.chart

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_base.fcWidget.BaseWidgetData
import com.cyvalix.mobile.fc_base.fcWidget.model.WidgetModifier
import com.cyvalix.mobile.fc_dashboard.data.ActionMeta
import com.cyvalix.mobile.fc_dashboard.data.DashboardVM
import com.cyvalix.mobile.fc_dashboard.data.DashboardWidget
import com.cyvalix.mobile.fc_dashboard.data.ExecuteFilter
import com.mobile.facilio.fc_network_android.fcNetwork.FcNetworkManager
import com.mobile.facilio.fc_network_android.fcNetwork.model.FcHeaders
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DashboardChartWidgetTest {

    private lateinit var activity: FragmentActivity
    /**
     * Holds the JSON the drill-down listener last received; it stays null until a drill happens.
     */
    private var drilled: String? = null

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        FcNetworkManager.getInstance().setupConfiguration(FcHeaders(), "http://host.test")
        FcNetworkManager.getInstance().setAuthToken("tok42")
        // The listener is registered on the activity-scoped DashboardVM, and the drill test
        // expects the bridge call to land here.
        ViewModelProvider(activity, DashboardVM.BaseVMFactory())[DashboardVM::class.java]
            .setDashboardWebViewListener(object : DashboardWebViewListener {
                override fun navigate(jsonInput: String?) { drilled = jsonInput }
            })
    }

    /**
     * Uses widget id 31 and a relative web URL, which the service URL resolves against the
     * configured base address.
     */
    private fun chart(webUrl: String? = "api/chart/31"): DashboardChartWidget<BaseWidgetData> =
        DashboardChartWidget<BaseWidgetData>(activity, Intent(), BaseLifecycleObserver()).apply {
            initialize(WidgetModifier(params = DashboardWidget("Work orders", 31, webUrl, "chart")))
        }

    private fun loadedUrl(widget: DashboardChartWidget<*>) = shadowOf(widget.getView().webView).lastLoadedUrl

    private fun serviceUrl(widget: DashboardChartWidget<*>) = Uri.parse(loadedUrl(widget)).getQueryParameter("serviceurl")!!

    @Test
    fun chartLoadsOnlyOnceOnScreenWithTokenAndHeaders() {
        val widget = chart()
        // Nothing is created or loaded before the widget is told it is visible.
        assertNull(widget.getView().webView)
        // Visibility is matched on the id as a string, "31" for this chart.
        widget.setVisibleWidgets(listOf("31"))
        assertEquals(
            "http://host.test/api/integ/loadWebView?isPortal=true&authtoken=tok42&serviceurl=http%3A%2F%2Fhost.test%2Fapi%2Fchart%2F31",
            loadedUrl(widget)
        )
        // The same token also goes in an Authorization header of the form "Bearer session
        // <token>".
        assertEquals("Bearer session tok42", shadowOf(widget.getView().webView).lastAdditionalHttpHeaders["Authorization"])
    }

    @Test
    fun missingAuthorizationGivesEmptyToken() {
        FcNetworkManager.getInstance().setAuthToken("")
        val widget = chart()
        widget.setVisibleWidgets(listOf("31"))
        // With an empty token the authtoken parameter is still present but empty.
        assertEquals("", Uri.parse(loadedUrl(widget)).getQueryParameter("authtoken"))
    }

    @Test
    fun executeFilterKeepsOnlyThisChartsFiltersUnderTheirOwnKeys() {
        val widget = chart()
        widget.setVisibleWidgets(listOf("31"))
        // Only the entry for widget 31 should apply; the filter for 32 must not reach this chart's
        // URL.
        val filters = arrayListOf(
            ExecuteFilter(31, ActionMeta("""{"dateField":"dueDate"}""", """{"site":{"operatorId":36,"value":["1"]}}""", """{"reading":1}""")),
            ExecuteFilter(32, ActionMeta(null, """{"site":{"operatorId":36,"value":["2"]}}"""))
        )
        // The filters travel in the bundle under the key EXECUTE_FILTER.
        widget.executeAction(Bundle().apply { putSerializable("EXECUTE_FILTER", filters) })
        val service = Uri.parse(serviceUrl(widget))
        assertEquals("/api/chart/31", service.path)
        // The three ActionMeta parts land under dbTimelineFilter, dbUserFilter and dbReadingFilter
        // in one filters query parameter, while the path stays the chart's own.
        val applied = JSONObject(service.getQueryParameter("filters")!!)
        assertEquals("dueDate", applied.getJSONObject("dbTimelineFilter").getString("dateField"))
        assertEquals("1", applied.getJSONObject("dbUserFilter").getJSONObject("site").getJSONArray("value").getString(0))
        assertEquals(1, applied.getJSONObject("dbReadingFilter").getInt("reading"))
    }

    @Test
    fun chartOffScreenWaitsAndDrillDownReachesTheListener() {
        val widget = chart()
        // Id 7 is not this chart, so the web view stays unloaded until 31 appears in the list.
        widget.setVisibleWidgets(listOf("7"))
        assertNull(widget.getView().webView)
        widget.setVisibleWidgets(listOf("31"))
        assertFalse(loadedUrl(widget).isNullOrEmpty())
        // The bridge object is reached by reflection and made accessible, so navigate can be
        // called whatever the bridge class's visibility.
        widget.getView().webView!!.let { shadowOf(it).getJavascriptInterface(DashboardChartView.BRIDGE) }
            .let { it!!.javaClass.getMethod("navigate", String::class.java).apply { isAccessible = true }.invoke(it, """{"moduleName":"workorder"}""") }
        // The listener sees the drill only after queued main-looper work runs.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals("""{"moduleName":"workorder"}""", drilled)
    }
}
