/*
 * Shows the total planned cost of a service order in an InventoryCostView. A coroutine started at
 * construction collects the cost view model's costListData while the activity is started, sums
 * each entry's cost and writes the total to the view. initialize registers a local broadcast
 * receiver, shows a shimmer and asks the view model to load cost data with the PLANS source. A
 * "PLANNED_COST_REFRESH" broadcast or a call to refresh repeats that load, and its result reaches
 * the view through the same collector. clearData cancels the collector, and onDestroy unregisters
 * the receiver.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.serviceOrder.inventory.cost

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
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
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.model.SOCost
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.util.FsmInventoryUtil
import com.cyvalix.mobile.cyvalixPortal.fsm.serviceOrder.viewmodels.ServiceOrderCostVM
import com.cyvalix.mobile.facilioutil.utilities.get
import com.cyvalix.mobile.facilioutil.utilities.isNotEmptyOrNull
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_base.fcWidget.FcWidget
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActionHandler
import com.cyvalix.mobile.fc_base.fcWidget.listener.CacheDataHandler
import com.cyvalix.mobile.fc_base.fcWidget.model.ViewModelStoreData
import com.cyvalix.mobile.fc_base.fcWidget.model.WidgetModifier
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.google.gson.Gson
import com.google.gson.JsonParser
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SOPlannedCostWidget(
    private val contextFA: FragmentActivity,
    private val intent: Intent,
    private val observer: BaseLifecycleObserver,
    private val actionHandler: ActionHandler,
    private val cacheDataHandler: CacheDataHandler,
) :
    FcWidget<Navigator>(
        contextFA,
        intent,
        observer,
        actionHandler,
        cacheDataHandler,
    ) {
    /**
     * Read once at construction; if the intent has no navigator extra, an empty Navigator is used,
     * so the id and module name come from its defaults.
     */
    private val data = getNavigator(intent)
    private val view = InventoryCostView(contextFA)
    override fun getView(): InventoryCostView = view

    /**
     * Launched as soon as the widget is constructed, before initialize, in the activity's
     * lifecycleScope, so it runs until clearData cancels it or the activity is destroyed.
     */
    private var costListJob: Job? = contextFA.lifecycleScope.launch {
        onCostListObserver()
    }

    private val refreshReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Only this action triggers a reload, matching the filter used in registerBroadcast.
            if (intent?.action == "PLANNED_COST_REFRESH") {
                refresh()
            }
        }
    }

    private fun getNavigator(intent: Intent): Navigator {
        // API 33 and later use the typed overload; older versions use the deprecated untyped one,
        // and a null from either falls back to a default Navigator.
        return if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra("NAVIGATOR", Navigator::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra("NAVIGATOR")
        } ?: Navigator()
    }

    /**
     * A new provider is built on each call, but it reads the store the observer returns for the
     * key of module name, id and "Plans". If that store is the same, the same ServiceOrderCostVM
     * instance comes back, so loads and collection share state.
     */
    internal fun getViewModel(): ServiceOrderCostVM {
        return ViewModelProvider(
            observer.getViewModelStore(
                ViewModelStoreData(
                    data.moduleName,
                    data.id,
                    "Plans",
                ),
            ),
            ServiceOrderCostVM.BaseFactory(),
        )[ServiceOrderCostVM::class.java]
    }

    @Composable
    override fun getComposeView(): ComposeView {
        val composeView = ComposeView(contextFA)
        AndroidView(
            factory = {
                // Detach the shared view from any previous parent before reusing it
                (getView().parent as? ViewGroup)?.removeView(getView())
                getView()
            }
        )
        return composeView
    }

    override fun initialize(widgetModifier: WidgetModifier) {
        super.initialize(widgetModifier)
        // Registered before the first load so a refresh broadcast sent afterwards is handled.
        registerBroadcast()
        getView().showShimmer(true)
        getCostData()
    }

    private suspend fun onCostListObserver() {
        // Collection stops when the activity drops below STARTED and starts again on return,
        // hiding the shimmer on each emission.
        contextFA.repeatOnLifecycle(Lifecycle.State.STARTED) {
            getViewModel().costListData.collect { moduleResponse ->
                getView().showShimmer(false)
                setTotalCost(moduleResponse)
            }
        }
    }

    internal fun setTotalCost(moduleResponse: String) {
        // Expects an object with a data.serviceOrderCost array; any other shape leaves the total
        // at 0.0. For example, entries with cost 10.5 and 4.5 give 15.0. Gson throws on text that
        // is not valid JSON.
        val jsonResponse = JsonParser.parseString(moduleResponse)
        var totalAmount = 0.0
        if (jsonResponse.isNotEmptyOrNull("data") && jsonResponse["data"].isNotEmptyOrNull("serviceOrderCost") && jsonResponse["data"]["serviceOrderCost"].isJsonArray) {
            val gson = Gson()
            val costArray = mutableListOf<SOCost>()
            jsonResponse["data"]["serviceOrderCost"].asJsonArray.forEach {
                costArray.add(gson.fromJson(it, SOCost::class.java))
            }
            if (costArray.isNotEmpty()) {
                costArray.forEach {
                    totalAmount += it.cost
                }
            }
        }
        getView().setTotalCost(totalAmount)
    }

    private fun getCostData() {
        // Nothing is returned here; the result arrives later through costListData and
        // onCostListObserver.
        getViewModel().getCostData(
            data.id,
            FsmInventoryUtil.InventorySource.PLANS.value,
            localWidgetId,
        )
    }

    /**
     * Repeats the load from initialize without registering the receiver again.
     */
    override fun refresh() {
        getView().showShimmer(true)
        getCostData()
    }

    override fun clearData() {
        super.clearData()
        // After cancellation, no further cost updates reach the view.
        costListJob?.cancel()
    }

    private fun registerBroadcast() {
        val intentFilter = IntentFilter("PLANNED_COST_REFRESH")
        LocalBroadcastManager.getInstance(contextFA).registerReceiver(refreshReceiver, intentFilter)
    }

    private fun unregisterBroadcast() {
        LocalBroadcastManager.getInstance(contextFA).unregisterReceiver(refreshReceiver)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the receiver so broadcasts no longer call refresh on a destroyed widget.
        unregisterBroadcast()
    }
}
