package com.cyvalix.mobile.cyvalixPortal.comments.view

import android.webkit.WebView
import android.webkit.WebViewClient

import com.cyvalix.mobile.cyvalixPortal.comments.model.FcCommentItem

import org.json.JSONObject

class ContentWebViewClient(private val item: FcCommentItem) : WebViewClient() {
    override fun onPageFinished(view: WebView?, url: String?) {
        // Single quotes become &#39; and quote() escapes the rest, so content arrives as one
        // JavaScript string argument.
        val modifiedContent = JSONObject.quote(item.content.replace("'", "&#39;"))
        val jsCode = "insertDynamicContent($modifiedContent);"
        view?.evaluateJavascript(jsCode, null)
    }
}
