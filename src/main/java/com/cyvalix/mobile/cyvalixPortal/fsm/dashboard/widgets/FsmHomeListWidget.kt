/*
 * Home page card that lists the names of the first records of a module view. initialize reads the
 * module, view and title from the layout params, then calls refresh. refresh shows a loading line,
 * fetches one v3 page of PAGE_SIZE records on the activity's lifecycle scope, and replaces the
 * rows with the names or a message. One LinearLayout backs both the classic and the Compose view.
 * The request is tied to the activity's lifecycle, not the widget's.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.dashboard.widgets

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.cyvalix.mobile.cyvalixCore.api.API
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.util.UrlBuilder
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_base.fcWidget.BaseWidgetData
import com.cyvalix.mobile.fc_base.fcWidget.FcWidget
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActionHandler
import com.cyvalix.mobile.fc_base.fcWidget.listener.CacheDataHandler
import com.cyvalix.mobile.fc_base.fcWidget.model.WidgetModifier
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

/**
 * A home page card listing the first records of a module's view. Its layout params give
 * "moduleName", "viewName" (default "all") and "title".
 */
class FsmHomeListWidget(
    private val contextFA: FragmentActivity,
    intent: Intent,
    observer: BaseLifecycleObserver,
    actionHandler: ActionHandler?,
    cacheDataHandler: CacheDataHandler?,
) : FcWidget<BaseWidgetData>(contextFA, intent, observer, actionHandler, cacheDataHandler) {

    companion object {
        /**
         * Type key matched by FsmDashboardWidgetBuilder to create this card.
         */
        const val WIDGET_TYPE = "FSM_HOME_LIST"
        const val PAGE_SIZE = 5
    }

    private var moduleName = ""
    private var viewName = "all"
    private val titleTv = TextView(contextFA).apply { textSize = 18f }
    private val rows = LinearLayout(contextFA).apply { orientation = LinearLayout.VERTICAL }
    private val view = LinearLayout(contextFA).apply {
        orientation = LinearLayout.VERTICAL
        setPadding(32, 16, 32, 16)
        addView(titleTv)
        addView(rows)
    }

    override fun getView(): View = view

    @Composable
    override fun getComposeView(): ComposeView = ComposeView(contextFA).apply {
        // A View can have only one parent, so it is detached from any earlier container before the
        // AndroidView takes it.
        AndroidView(factory = { (view.parent as? ViewGroup)?.removeView(view); view })
    }

    override fun initialize(widgetModifier: WidgetModifier) {
        super.initialize(widgetModifier)
        // Params that are not a map act as empty: the module becomes "", the view stays "all" and
        // the title falls back to the module name.
        val params = widgetModifier.params as? Map<*, *>
        moduleName = params?.get("moduleName")?.toString().orEmpty()
        viewName = params?.get("viewName")?.toString() ?: viewName
        titleTv.text = params?.get("title")?.toString() ?: moduleName
        refresh()
    }

    override fun refresh() {
        showMessage(contextFA.getString(R.string.loading))
        contextFA.lifecycleScope.launch {
            val url = UrlBuilder.getV3TrailingUrl(CyvalixUtil.getInstance().portalAppType, viewName, moduleName, perPage = PAGE_SIZE)
            // A Loading answer leaves the loading text shown; an Error shows its message.
            when (val response = API.newApiSource().get(url)) {
                is ResponseWrapper.Success -> {
                    // On malformed JSON the parser's message is shown, or the no-record text if it
                    // has none, and the rest of the block is skipped.
                    val records = try {
                        withContext(Dispatchers.IO) {
                            // Records sit under data.{moduleName}; a missing key gives null, which
                            // counts as no records.
                            JSONObject(response.body.string()).optJSONObject("data")?.optJSONArray(moduleName)
                        }
                    } catch (e: JSONException) {
                        showMessage(e.message ?: contextFA.getString(R.string.no_record_found))
                        return@launch
                    }
                    // Each record's name field becomes one row; a record lacking it still adds a
                    // row, with empty text.
                    val names = (0 until (records?.length() ?: 0)).map { records!!.getJSONObject(it).optString("name") }
                    if (names.isEmpty()) showMessage(contextFA.getString(R.string.no_record_found)) else showRows(names)
                }
                is ResponseWrapper.Error -> showMessage(response.error.message)
                is ResponseWrapper.Loading -> {}
            }
        }
    }

    private fun showRows(names: List<String>) {
        // Clears the loading line or earlier rows first, so repeated refreshes never stack
        // results.
        rows.removeAllViews()
        names.forEach { rows.addView(TextView(contextFA).apply { text = it; textSize = 16f; setPadding(0, 12, 0, 12) }) }
    }

    private fun showMessage(message: String) {
        rows.removeAllViews()
        rows.addView(TextView(contextFA).apply { text = message })
    }
}
