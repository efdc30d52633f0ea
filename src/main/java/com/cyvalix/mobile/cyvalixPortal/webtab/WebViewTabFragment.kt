/*
 * Replaces the base layout's scrolling content with a WebView that fills the rest of the screen
 * and loads the url taken from the tab's config. Session headers are sent only when the url has
 * the same scheme, host and port as the session's base url.
 */
package com.cyvalix.mobile.cyvalixPortal.webtab

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import org.json.JSONObject

/** A web page tab: the "url" of the tab's config (a path is taken on the session's server). */
class WebViewTabFragment : TabFragment() {
    override fun title() = webTab?.name ?: ""

    val url: String?
        get() {
            // A missing config or one that is not JSON gives null, and optString gives "" when url
            // is absent; in both cases nothing is loaded.
            val path = runCatching { JSONObject(webTab?.config ?: "").optString("url") }.getOrNull()
            if (path.isNullOrEmpty()) return null
            return if (path.startsWith("http")) path
            else CyvalixUtil.getInstance().preference.baseUrl.trimEnd('/') + "/" + path.trimStart('/')
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = super.onCreateView(inflater, container, savedInstanceState) as LinearLayout
        // Index 1 is the base ScrollView, so removing it leaves only the header above the WebView.
        root.removeViewAt(1)
        val webView = WebView(requireContext()).apply {
            id = com.cyvalix.mobile.cyvalixPortal.R.id.tabWebView
            settings.javaScriptEnabled = true
            webViewClient = WebViewClient()
        }
        url?.let {
            if (isSessionOrigin(it)) webView.loadUrl(it, CyvalixUtil.getInstance().headersMap)
            else webView.loadUrl(it)
        }
        // A height of 0 with weight 1 gives the WebView all the height left under the header.
        root.addView(webView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        return root
    }

    private fun isSessionOrigin(target: String): Boolean {
        val base = Uri.parse(CyvalixUtil.getInstance().preference.baseUrl)
        val uri = Uri.parse(target)
        return uri.scheme.equals(base.scheme, true) && uri.host.equals(base.host, true) && uri.port == base.port
    }
}
