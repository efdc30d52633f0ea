/*
 * Builds a vertical card in code: a title, then a fixed-height frame that stacks the web page, an
 * error text and a centred progress bar. addParentLayout creates the WebView on first use or
 * reuses it, binds a fresh JavaScript bridge and loads the URL. setErrorMsg swaps the page for
 * text. onWidgetDestroy removes and destroys the WebView, so the next addParentLayout builds a new
 * one.
 */
package com.cyvalix.mobile.fc_dashboard.chart

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/** A chart card: title, and the chart's web page (with a loading bar, or an error text in its place). */
class DashboardChartView(context: Context) : LinearLayout(context) {

    private val titleTv = TextView(context)
    private val content = FrameLayout(context)
    private val progress = ProgressBar(context)
    private val errorTv = TextView(context).apply { gravity = Gravity.CENTER; visibility = View.GONE }
    var webView: WebView? = null
        private set

    init {
        orientation = VERTICAL
        // The 12dp padding and the 240dp chart height are scaled by screen density; at a density
        // of 2.0 they become 24px of padding and a 480px chart.
        val pad = (12 * resources.displayMetrics.density).toInt()
        setPadding(pad, pad, pad, pad)
        addView(titleTv)
        val chartHeight = (240 * resources.displayMetrics.density).toInt()
        addView(content, LayoutParams(LayoutParams.MATCH_PARENT, chartHeight))
        content.addView(errorTv, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        content.addView(progress, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    fun setTitle(title: String) {
        titleTv.text = title
    }

    fun showShimmer(show: Boolean) {
        progress.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setErrorMsg(message: String) {
        // Hides the loading bar and the page so only the message shows.
        showShimmer(false)
        webView?.visibility = View.GONE
        errorTv.text = message
        errorTv.visibility = View.VISIBLE
    }

    /** Loads the chart page with the session headers; a drill-down from the page goes to the listener. */
    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    fun addParentLayout(url: String, headers: Map<String, String>, listener: DashboardWebViewListener) {
        val web = webView ?: WebView(context).also {
            it.settings.javaScriptEnabled = true
            it.settings.domStorageEnabled = true
            it.webViewClient = WebViewClient()
            // Index 0 puts the page beneath the error text and the progress bar, so the bar draws
            // on top while the page loads.
            content.addView(it, 0, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
            webView = it
        }
        // Removing the bridge first lets a repeated call replace it with one that holds the new
        // listener.
        web.removeJavascriptInterface(BRIDGE)
        web.addJavascriptInterface(DrillDownBridge(listener), BRIDGE)
        errorTv.visibility = View.GONE
        web.visibility = View.VISIBLE
        web.loadUrl(url, headers)
    }

    fun onWidgetDestroy() {
        webView?.let {
            content.removeView(it)
            it.destroy()
        }
        webView = null
    }

    private class DrillDownBridge(private val listener: DashboardWebViewListener) {
        @JavascriptInterface
        fun navigate(jsonInput: String?) {
            // JavaScript interface calls arrive on a WebView background thread, so the listener is
            // run on the main thread.
            Handler(Looper.getMainLooper()).post { listener.navigate(jsonInput) }
        }
    }

    companion object {
        const val BRIDGE = "dashboardBridge"
    }
}
