/*
 * Shows the total cost of a service order's actuals rows. refresh turns on the shimmer and asks a
 * ServiceOrderCostVM, held in a view model store keyed by the navigator's module, id and
 * "Actuals", to load the data. A coroutine started at construction collects each response body
 * while the activity is at least STARTED, then hides the shimmer and sets the total. A local
 * ACTUAL_COST_REFRESH broadcast also triggers refresh. The receiver is registered in initialize
 * and unregistered in onDestroy, and clearData cancels the collector.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.serviceOrder.inventory.cost

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.cost.widgets.ui.InventoryCostView
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.util.FsmInventoryUtil
import com.cyvalix.mobile.cyvalixPortal.fsm.serviceOrder.viewmodels.ServiceOrderCostVM
import com.cyvalix.mobile.facilioutil.utilities.getDouble
import com.cyvalix.mobile.facilioutil.utilities.getJsonArray
import com.cyvalix.mobile.facilioutil.utilities.getObject
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_base.fcWidget.FcWidget
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActionHandler
import com.cyvalix.mobile.fc_base.fcWidget.listener.CacheDataHandler
import com.cyvalix.mobile.fc_base.fcWidget.model.ViewModelStoreData
import com.cyvalix.mobile.fc_base.fcWidget.model.WidgetModifier
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.google.gson.JsonParser
import kotlinx.coroutines.launch

/** A service order's used-inventory cost: the sum of its serviceOrderCost rows of the actuals source; reloads on ACTUAL_COST_REFRESH. */
class SOActualsCostWidget(
    private val contextFA: FragmentActivity,
    intent: Intent,
    private val observer: BaseLifecycleObserver,
    actionHandler: ActionHandler,
    cacheDataHandler: CacheDataHandler,
) : FcWidget<Navigator>(contextFA, intent, observer, actionHandler, cacheDataHandler) {

    private val data: Navigator = intent.getParcelableExtra("NAVIGATOR") ?: Navigator()
    private val view = InventoryCostView(contextFA)

    /**
     * A getter, so every access looks the model up again. ViewModelProvider returns the instance
     * already held in the store for that class, so the collector and refresh talk to the same
     * model.
     */
    private val viewModel: ServiceOrderCostVM
        get() = ViewModelProvider(
            observer.getViewModelStore(ViewModelStoreData(data.moduleName, data.id, "Actuals")), ServiceOrderCostVM.BaseFactory()
        )[ServiceOrderCostVM::class.java]

    /**
     * Launched when the widget is constructed, not in initialize. repeatOnLifecycle stops
     * collecting below STARTED and starts again on return, and because the flow replays its last
     * body, the total is drawn again at that point.
     */
    private val costJob = contextFA.lifecycleScope.launch {
        contextFA.repeatOnLifecycle(Lifecycle.State.STARTED) {
            viewModel.costListData.collect { body ->
                view.showShimmer(false)
                // Sums cost over data.serviceOrderCost. Rows costing 120.5 and 79.5 give 200.0,
                // and an empty array gives 0.0.
                view.setTotalCost(JsonParser.parseString(body).getObject("data").getJsonArray("serviceOrderCost").sumOf { it.getDouble("cost") })
            }
        }
    }

    private val refreshReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) = refresh()
    }

    override fun getView(): InventoryCostView = view

    @Composable
    override fun getComposeView(): ComposeView = ComposeView(contextFA).apply {
        AndroidView({ view.apply { (parent as? ViewGroup)?.removeView(this) } })
    }

    override fun initialize(widgetModifier: WidgetModifier) {
        super.initialize(widgetModifier)
        // Paired with the unregister in onDestroy. Without it, a broadcast after this widget is
        // destroyed would still reach refresh.
        LocalBroadcastManager.getInstance(contextFA).registerReceiver(refreshReceiver, IntentFilter("ACTUAL_COST_REFRESH"))
        refresh()
    }

    override fun refresh() {
        view.showShimmer(true)
        // localWidgetId only tags the log line if the request fails. A failed request emits
        // nothing, so the shimmer stays on.
        viewModel.getCostData(data.id, FsmInventoryUtil.InventorySource.ACTUALS.value, localWidgetId)
    }

    override fun clearData() {
        super.clearData()
        // Cancels the collector for good: the job is created once, so this instance stops updating
        // the total after clearData.
        costJob.cancel()
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(contextFA).unregisterReceiver(refreshReceiver)
    }
}
