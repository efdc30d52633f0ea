/*
 * Shows a server page in a WebView. onCreate sets up the view, then loadPage() picks the URL from
 * the intent and load() sends it with the session's headers. Subclasses may override loadPage()
 * and use urlOf() and load() to build their own address. webView is assigned in onCreate before
 * loadPage() runs.
 */
package com.cyvalix.mobile.cyvalixPortal.summary.activities

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.auth.HeaderUtil
import com.cyvalix.mobile.cyvalixCore.auth.model.HeaderDetails
import com.cyvalix.mobile.cyvalixCore.base.BaseActivity
import com.cyvalix.mobile.cyvalixCore.util.TrackerUtil
import com.cyvalix.mobile.cyvalixPortal.R

/**
 * A web page of the app's server with the session's headers: "finalUrl" as given, else the
 * "configUrlPath" on the session's base URL. Back goes back in the page first.
 */
open class CommonWebViewActivity : BaseActivity() {

    protected lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        webView = findViewById(R.id.web_view)!!
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = WebViewClient()
        loadPage()
    }

    /**
     * finalUrl wins; configUrlPath is joined to the base URL only when finalUrl is absent, and
     * with neither extra nothing loads.
     */
    protected open fun loadPage() {
        (intent.getStringExtra("finalUrl") ?: intent.getStringExtra("configUrlPath")?.let { urlOf(it) })?.let { load(it) }
    }

    /**
     * The headers are fetched on every load, so each request carries the session's current values,
     * including the tab id.
     */
    protected fun load(url: String) = webView.loadUrl(url, HeaderUtil.getInstance().getHeaders(HeaderDetails(isTabIdRequired = true)))

    /** A path on the session's server, e.g. "/webview/qanda/inspection/42". */
    protected fun urlOf(path: String): String =
        CyvalixUtil.getInstance().preference.baseUrl.trimEnd('/') + "/" + path.trimStart('/')

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back steps through the page's history before closing the screen.
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }

    override fun updateAnalyticsTracker() {
        TrackerUtil.newInstance().postScreenName(intent.getStringExtra("label") ?: "WebView", intent.getStringExtra("module"))
    }
}
