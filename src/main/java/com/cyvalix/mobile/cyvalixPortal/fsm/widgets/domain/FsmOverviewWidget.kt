package com.cyvalix.mobile.cyvalixPortal.fsm.widgets.domain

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
import com.cyvalix.mobile.facilioutil.utilities.getJsonArray
import com.cyvalix.mobile.facilioutil.utilities.getLong
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_base.fcWidget.FcWidget
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActionHandler
import com.cyvalix.mobile.fc_base.fcWidget.listener.CacheDataHandler
import com.cyvalix.mobile.fc_base.fcWidget.model.WidgetModifier
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.mobile.facilio.fc_network_android.fcNetwork.FcNetworkManager
import com.mobile.facilio.fc_network_android.fcNetwork.FcNetworkRequests
import com.mobile.facilio.fc_network_android.fcNetwork.model.ResultWrapper
import kotlinx.coroutines.launch

/**
 * A card of totals over the page record's related records of one module (e.g. an appointment's
 * trips): a title over "label  value" rows, loaded again on each refresh.
 */
abstract class FsmOverviewWidget(
    private val contextFA: FragmentActivity,
    intent: Intent,
    observer: BaseLifecycleObserver,
    actionHandler: ActionHandler,
    cacheDataHandler: CacheDataHandler,
    private val module: String,
    private val title: Int,
) : FcWidget<Navigator>(contextFA, intent, observer, actionHandler, cacheDataHandler) {

    private val record: Navigator = intent.getParcelableExtra("NAVIGATOR") ?: Navigator()

    private val view = LinearLayout(contextFA).apply {
        orientation = LinearLayout.VERTICAL
        setPadding(32, 24, 32, 24)
    }

    /** The rows the card shows for these records. */
    protected abstract fun rows(records: List<JsonElement>): List<Pair<Int, String>>

    override fun getView(): View = view

    @Composable
    override fun getComposeView(): ComposeView = ComposeView(contextFA).apply {
        AndroidView({ view.apply { (parent as? ViewGroup)?.removeView(this) } })
    }

    override fun initialize(widgetModifier: WidgetModifier) {
        super.initialize(widgetModifier)
        refresh()
    }

    override fun refresh() {
        contextFA.lifecycleScope.launch {
            val url = "/${FcNetworkManager.getInstance().appType}/api/v3/modules/${record.moduleName}/${record.id}/relatedList/$module?page=1&perPage=200"
            val response = FcNetworkManager.getInstance().connect(FcNetworkRequests::class.java).get(url)
            if (response !is ResultWrapper.Success) return@launch
            val records = JsonParser.parseString(response.body.string()).asJsonObject["data"].getJsonArray(module).toList()
            show(rows(records))
        }
    }

    private fun show(rows: List<Pair<Int, String>>) {
        view.removeAllViews()
        view.addView(TextView(contextFA).apply { setText(title); textSize = 16f })
        rows.forEach { (label, value) ->
            view.addView(LinearLayout(contextFA).apply {
                addView(TextView(contextFA).apply { setText(label) }, LinearLayout.LayoutParams(0, -2, 1f))
                addView(TextView(contextFA).apply { text = value })
            })
        }
    }

    companion object {
        /** The time from each record's startTime to its endTime (a running one's to now), in all, as "2h 05m". */
        fun totalTime(records: List<JsonElement>): String {
            val now = System.currentTimeMillis()
            val seconds = records.sumOf { record ->
                val end = record.getLong("endTime").takeIf { it > 0 } ?: now
                record.getLong("startTime").takeIf { it > 0 }?.let { (end - it) / 1000 } ?: 0L
            }
            return "%dh %02dm".format(seconds / 3600, seconds % 3600 / 60)
        }
    }
}
