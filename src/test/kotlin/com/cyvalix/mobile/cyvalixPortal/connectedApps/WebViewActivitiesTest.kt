/*
 * Opens CommonWebViewActivity and ConnectedAppsWebViewActivity with intent extras and uses
 * Robolectric's WebView shadow to read the URL each loaded and the headers sent. setUp points the
 * session's base URL at the server, so relative paths resolve against it. The connected-app cases
 * poll with waitUntil before asserting. The CommonWebViewActivity cases are checked right after
 * setup.
 */
package com.cyvalix.mobile.cyvalixPortal.connectedApps

import android.app.Activity
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.securityUtil.KeyStoreHelper
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.stateflow.startStandIn
import com.cyvalix.mobile.cyvalixPortal.stateflow.waitUntil
import com.cyvalix.mobile.cyvalixPortal.summary.activities.CommonWebViewActivity
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The web pages DrillDownActivity and the inspection summary open, on Robolectric's WebView. */
@RunWith(RobolectricTestRunner::class)
class WebViewActivitiesTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        // Started first, because the next line reads its base URL.
        server = startStandIn()
        // As the session stores it: UrlBuilder adds "/api/..." to it for the connected app call.
        CyvalixUtil.getInstance().preference.baseUrl = server.baseUrl()
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Builds an explicit intent for the class and lets the caller add extras. The activity is then
     * run through setup, which creates, starts and resumes it, before it is returned.
     */
    private fun <T : Activity> open(type: Class<T>, extras: Intent.() -> Unit): T =
        Robolectric.buildActivity(type, Intent(ApplicationProvider.getApplicationContext(), type).apply(extras)).setup().get()

    /**
     * Each activity under test must hold a WebView with the id web_view, otherwise this throws.
     */
    private fun web(activity: Activity) = shadowOf(activity.findViewById<WebView>(R.id.web_view)!!)

    @Test
    fun configPathOpensOnTheSessionServerWithTheSessionToken() {
        // The configUrlPath is appended to the session base URL with its query string kept. The
        // request carries a "Bearer session" Authorization header with the stored auth token.
        val activity = open(CommonWebViewActivity::class.java) { putExtra("configUrlPath", "/webview/qanda/inspection/42?appName=vendor") }
        assertEquals(server.baseUrl() + "/webview/qanda/inspection/42?appName=vendor", web(activity).lastLoadedUrl)
        assertEquals("Bearer session " + KeyStoreHelper.getAuthToken(), web(activity).lastAdditionalHttpHeaders["Authorization"])
    }

    @Test
    fun finalUrlOpensAsGiven() {
        // A finalUrl is loaded unchanged, with no base URL added.
        val activity = open(CommonWebViewActivity::class.java) { putExtra("finalUrl", "https://help.vendor.example/faq") }
        assertEquals("https://help.vendor.example/faq", web(activity).lastLoadedUrl)
    }

    @Test
    fun connectedAppWidgetOpensOnTheRecord() {
        // The widget id is looked up on the server, and the Navigator's module name and record id
        // become query parameters of the loaded page.
        val activity = open(ConnectedAppsWebViewActivity::class.java) {
            putExtra("widgetId", "91")
            putExtra("NAVIGATOR", Navigator("workorder", 5))
        }
        waitUntil { web(activity).lastLoadedUrl != null }
        assertEquals(server.baseUrl() + "/webview/connectedapp/fieldmaps/sitemap?module=workorder&recordId=5&autoInit=false", web(activity).lastLoadedUrl)
    }

    @Test
    fun unknownConnectedAppWidgetShowsWhyNothingOpens() {
        // For a widget id the server does not know, the activity shows connected_app_not_found in
        // tv_message.
        val activity = open(ConnectedAppsWebViewActivity::class.java) { putExtra("widgetId", "404") }
        val message = activity.findViewById<TextView>(R.id.tv_message)!!
        waitUntil { message.visibility == View.VISIBLE }
        assertEquals(activity.getString(R.string.connected_app_not_found), message.text.toString())
    }
}
