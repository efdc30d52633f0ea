package com.cyvalix.mobile.cyvalixPortal.cyvalixSummaryWidget.defaultSummaryCard

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.facilioutil.utilities.getLong
import com.cyvalix.mobile.facilioutil.utilities.getString
import com.cyvalix.mobile.facilioutil.utilities.getSubModuleValue
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_base.fcWidget.CacheDataWrapper
import com.cyvalix.mobile.fc_base.fcWidget.FcWidget
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActionHandler
import com.cyvalix.mobile.fc_base.fcWidget.listener.CacheDataHandler
import com.cyvalix.mobile.fc_base.fcWidget.model.WidgetModifier
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** The record's header card (#local id, title, state) from the host's SUMMARY_DATA. */
class FcSummaryCardWidget(
    private val contextFA: FragmentActivity,
    private val intent: Intent,
    observer: BaseLifecycleObserver,
    actionHandler: ActionHandler?,
    private val cacheDataHandler: CacheDataHandler?,
) : FcWidget<Navigator>(contextFA, intent, observer, actionHandler, cacheDataHandler) {

    private val view: View = LayoutInflater.from(contextFA).inflate(R.layout.fc_summary_card_widget, null)
    private var summaryJob: Job? = null

    override fun getView(): View = view

    @Composable
    override fun getComposeView(): ComposeView = ComposeView(contextFA).apply {
        AndroidView({ view.apply { (parent as? ViewGroup)?.removeView(this) } })
    }

    override fun initialize(widgetModifier: WidgetModifier) {
        super.initialize(widgetModifier)
        cacheDataHandler?.getDataAsFlow("SUMMARY_DATA", intent.extras ?: Bundle()) { flow ->
            summaryJob?.cancel()
            summaryJob = contextFA.lifecycleScope.launch {
                flow.collect { if (it is CacheDataWrapper.Success) bind(JsonParser.parseString(it.body)) }
            }
        }
    }

    override fun refresh() {
        cacheDataHandler?.updateData("SUMMARY_DATA", intent.extras ?: Bundle()) {}
    }

    override fun onDestroy() {
        summaryJob?.cancel()
    }

    private fun bind(record: JsonElement) {
        val localId = record.getLong("localId")
        view.findViewById<TextView>(R.id.fcSummaryCardId)!!.text = "#" + if (localId > 0) localId else record.getLong("id")
        view.findViewById<TextView>(R.id.fcSummaryCardTitle)!!.text =
            listOf("subject", "name", "title").map { record.getString(it) }.firstOrNull { it.isNotEmpty() } ?: "---"
        view.findViewById<TextView>(R.id.fcSummaryCardState)!!.text =
            record.getSubModuleValue("moduleState", "displayName").ifEmpty { "---" }
    }
}
