/*
 * Opens a connected app's widget in the shared web view. The server is asked for the widget's app
 * and link names, and while it answers a progress bar shows. The URL then either targets the
 * NAVIGATOR record or is the plain web-tab page. When no page can be shown, a message view takes
 * its place.
 */
package com.cyvalix.mobile.cyvalixPortal.connectedApps

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.util.UrlBuilder
import com.cyvalix.mobile.cyvalixCore.v2ViewList.DataSourceRemote
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.summary.activities.CommonWebViewActivity
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import kotlinx.coroutines.launch

/**
 * A connected app's widget ("widgetId") as a web page with the session's headers. The widget's app
 * and link names are asked of the server; the page opens on the "NAVIGATOR" record when there is one.
 */
class ConnectedAppsWebViewActivity : CommonWebViewActivity() {

    override fun loadPage() {
        // A missing extra gives a fresh Navigator, whose id then decides which URL is built below.
        val navigator = intent.getParcelableExtra("NAVIGATOR") ?: Navigator()
        val progress = findViewById<ProgressBar>(R.id.pb_web_view)!!
        progress.visibility = View.VISIBLE
        lifecycleScope.launch {
            // A missing widgetId is sent as an empty string.
            val response = DataSourceRemote.getConnectedAppWidgetData(intent.getStringExtra("widgetId").orEmpty())
            // Hidden before any branch, so the bar goes away on success and on error alike.
            progress.visibility = View.GONE
            when (response) {
                is ResponseWrapper.Success -> {
                    val app = response.body.connectedAppLinkName
                    val widget = response.body.widgetLinkName
                    when {
                        // Both link names are needed for either URL.
                        app == null || widget == null -> showMessage(getString(R.string.connected_app_not_found))
                        // Only a positive record id opens the record-specific page; an id of 0 or
                        // below falls through to the web-tab URL.
                        navigator.id > 0 -> load(urlOf(UrlBuilder.customBtnConnectedAppUrl(app, widget, navigator.moduleName, navigator.id)))
                        else -> load(urlOf(UrlBuilder.getWebTabConnectedAppUrl(app, widget)))
                    }
                }
                is ResponseWrapper.Error -> showMessage(response.error.message)
                is ResponseWrapper.Loading -> {}
            }
        }
    }

    /**
     * Replaces any earlier text in the message view and makes it visible.
     */
    private fun showMessage(message: String) {
        findViewById<TextView>(R.id.tv_message)!!.apply {
            text = message
            visibility = View.VISIBLE
        }
    }
}
