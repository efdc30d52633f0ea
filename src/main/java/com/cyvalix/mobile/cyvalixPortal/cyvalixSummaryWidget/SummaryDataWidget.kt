/*
 * Subscribes to the host's cached SUMMARY_DATA flow on initialize and passes each successful
 * value, parsed as JSON, to the subclass's bind. Whenever the handler delivers a flow, the
 * previous collector is cancelled, so only the latest flow binds. Without a CacheDataHandler the
 * widget never binds and refresh does nothing.
 */
package com.cyvalix.mobile.cyvalixPortal.cyvalixSummaryWidget

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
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

/** A widget that shows the host's SUMMARY_DATA: bind runs with each record the host loads. */
abstract class SummaryDataWidget(
    private val contextFA: FragmentActivity,
    private val intent: Intent,
    observer: BaseLifecycleObserver,
    actionHandler: ActionHandler?,
    private val cacheDataHandler: CacheDataHandler?,
) : FcWidget<Navigator>(contextFA, intent, observer, actionHandler, cacheDataHandler) {

    private var summaryJob: Job? = null

    abstract override fun getView(): View

    protected abstract fun bind(record: JsonElement)

    @Composable
    override fun getComposeView(): ComposeView = ComposeView(contextFA).apply {
        // The same View may be returned again, so it is removed from any earlier parent first;
        // adding a View that already has a parent throws.
        AndroidView({ getView().apply { (parent as? ViewGroup)?.removeView(this) } })
    }

    override fun initialize(widgetModifier: WidgetModifier) {
        super.initialize(widgetModifier)
        cacheDataHandler?.getDataAsFlow("SUMMARY_DATA", intent.extras ?: Bundle()) { flow ->
            summaryJob?.cancel()
            // Runs on the activity's lifecycleScope rather than a scope of the widget's own, so
            // onDestroy has to cancel it explicitly.
            summaryJob = contextFA.lifecycleScope.launch {
                // Values that are not Success are skipped, so the last bound record stays on
                // screen.
                flow.collect { if (it is CacheDataWrapper.Success) bind(JsonParser.parseString(it.body)) }
            }
        }
    }

    /** Asks the host to load the summary again; the new one comes through the same flow. */
    override fun refresh() {
        // The callback is empty because the reloaded record reaches bind through the collector set
        // up in initialize.
        cacheDataHandler?.updateData("SUMMARY_DATA", intent.extras ?: Bundle()) {}
    }

    override fun onDestroy() {
        summaryJob?.cancel()
    }
}
