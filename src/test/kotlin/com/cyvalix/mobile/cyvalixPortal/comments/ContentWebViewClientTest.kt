/*
 * Checks that ContentWebViewClient, once a page finishes loading, hands the comment's HTML to
 * insertDynamicContent as one JavaScript string literal, read back through Robolectric's WebView
 * shadow.
 */
package com.cyvalix.mobile.cyvalixPortal.comments

import android.webkit.WebView
import androidx.test.core.app.ApplicationProvider
import com.cyvalix.mobile.cyvalixPortal.comments.model.FcCommentItem
import com.cyvalix.mobile.cyvalixPortal.comments.view.ContentWebViewClient
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ContentWebViewClientTest {
    @Test
    fun loadedPageGetsTheCommentAsOneQuotedArgument() {
        val webView = WebView(ApplicationProvider.getApplicationContext())
        ContentWebViewClient(FcCommentItem(content = "<p>It's \"done\"</p>")).onPageFinished(webView, null)
        // The apostrophe becomes &#39;, double quotes get a backslash, and the closing tag's slash
        // is written \/.
        assertEquals("insertDynamicContent(\"<p>It&#39;s \\\"done\\\"<\\/p>\");", shadowOf(webView).lastEvaluatedJavascript)
    }
}
