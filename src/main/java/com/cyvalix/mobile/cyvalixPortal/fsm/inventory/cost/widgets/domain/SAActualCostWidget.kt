package com.cyvalix.mobile.cyvalixPortal.fsm.inventory.cost.widgets.domain

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.cost.widgets.ui.InventoryCostView
import com.cyvalix.mobile.facilioutil.utilities.getDouble
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_base.fcWidget.CacheDataWrapper
import com.cyvalix.mobile.fc_base.fcWidget.FcWidget
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActionHandler
import com.cyvalix.mobile.fc_base.fcWidget.listener.CacheDataHandler
import com.cyvalix.mobile.fc_base.fcWidget.model.WidgetModifier
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.google.gson.JsonParser
import kotlinx.coroutines.launch

class SAActualCostWidget(
    val contextFA: FragmentActivity,
    private val intent: Intent,
    private val observer: BaseLifecycleObserver,
    private val actionHandler: ActionHandler,
    private val cacheDataHandler: CacheDataHandler
) : FcWidget<Navigator>(contextFA, intent, observer, actionHandler, cacheDataHandler) {

    private val data = getNavigator(intent)

    /**
     * There is one view per widget. getView returns it and getComposeView reuses it.
     */
    private val view = InventoryCostView(contextFA)

    private fun getNavigator(intent: Intent): Navigator {
        // Falls back to an empty Navigator when the intent carries no "NAVIGATOR" extra.
        return intent.getParcelableExtra<Navigator>("NAVIGATOR") ?: Navigator()
    }

    override fun getView() = view

    @Composable
    override fun getComposeView(): ComposeView {
        return ComposeView(contextFA).apply {
            AndroidView(
                factory = {
                    // detach from any previous host before reusing the same view
                    (view.parent as? ViewGroup)?.removeView(view)
                    view
                }
            )
        }
    }

    override fun initialize(widgetModifier: WidgetModifier) {
        super.initialize(widgetModifier)
        registerBroadcast()
        setSummaryObserver()
    }

    private val refreshReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // The shimmer goes on and the host reloads the summary (an item added through
            // AddInventoryActivity sends only this broadcast); the new value arrives through the
            // summary flow, which is also why refresh() is empty.
            if (intent?.action == "ACTUAL_COST_REFRESH") {
                view.showShimmer(true)
                this@SAActualCostWidget.intent.extras?.let { cacheDataHandler.updateData("SUMMARY_DATA", it) {} }
            }
        }
    }

    override fun refresh() {
        //do nothing
    }

    private fun setSummaryObserver() {
        // Collection runs in the activity's lifecycleScope, so it ends when the activity is
        // destroyed, not when this widget is. With no intent extras no observer is set and the
        // cost is never filled in. Error emissions are skipped.
        intent.extras?.let { cacheDataHandler.getDataAsFlow("SUMMARY_DATA", it) { flows -> contextFA.lifecycleScope.launch { flows.collect { wrapper -> (wrapper as? CacheDataWrapper.Success)?.body?.let { response -> getTotalCost(response) } } } } }
    }

    internal fun getTotalCost(moduleResponse: String) {
        // Gson throws JsonSyntaxException if the cached summary is not valid JSON.
        val jsonObject = JsonParser.parseString(moduleResponse)
        val actualCost = jsonObject.getDouble("actualCost")
        getView().setTotalCost(actualCost)
    }

    private fun registerBroadcast() {
        LocalBroadcastManager.getInstance(contextFA).registerReceiver(refreshReceiver, IntentFilter("ACTUAL_COST_REFRESH"))
    }

    private fun unregisterBroadcast() {
        LocalBroadcastManager.getInstance(contextFA).unregisterReceiver(refreshReceiver)
    }

    override fun onDestroy() {
        super.onDestroy()
        // LocalBroadcastManager is process-wide and keeps this receiver, and with it the view,
        // until it is unregistered here.
        unregisterBroadcast()
    }
}
