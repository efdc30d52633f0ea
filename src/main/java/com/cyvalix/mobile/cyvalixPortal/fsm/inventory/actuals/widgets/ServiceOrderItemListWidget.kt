/*
 * Shows the service order items linked to the record named by the intent's "NAVIGATOR" extra, and
 * adds new ones from a floating action button. Initialisation finds the service order id, either
 * straight from the navigator or from cached summary data. It then hosts an FcModuleListWidget as
 * a child view. A FAB click collected from the shared PageBuilderVM builds the add-item data and
 * fetches the site id from the cached summary. Refreshes run through local broadcasts that this
 * widget also receives, and cost updates go either to the parent or to the cached summary.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.inventory.actuals.widgets

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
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
import androidx.paging.LoadState
import com.cyvalix.mobile.cyvalixCore.model.HardCodedFormAction
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.actuals.list.model.ServiceOrderItem
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.actuals.list.types.ServiceOrderItemList
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.addInventory.data.model.AddInventoryIntentData
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.util.FsmInventoryUtil
import com.cyvalix.mobile.cyvalixPortal.fsm.serviceOrder.viewmodels.InventoryVM
import com.cyvalix.mobile.cyvalixPortal.fsm.widgets.ui.SubModuleListView
import com.cyvalix.mobile.facilioutil.utilities.getLong
import com.cyvalix.mobile.facilioutil.utilities.getObject
import com.cyvalix.mobile.facilioutil.utilities.isNotEmptyOrNull
import com.cyvalix.mobile.fc_base.fcList.data.model.ErrorDetails
import com.cyvalix.mobile.fc_base.fcList.data.model.FcList
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_base.fcWidget.FcWidget
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActionHandler
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActivityResultListener
import com.cyvalix.mobile.fc_base.fcWidget.listener.CacheDataHandler
import com.cyvalix.mobile.fc_base.fcWidget.model.FloatingActionButtonData
import com.cyvalix.mobile.fc_base.fcWidget.model.ViewModelStoreData
import com.cyvalix.mobile.fc_base.fcWidget.model.WidgetModifier
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.cyvalix.mobile.fc_module_list.model.ModuleListQueryParams
import com.cyvalix.mobile.fc_module_list.model.RelatedList
import com.cyvalix.mobile.fc_module_list.util.ModuleListConstants
import com.cyvalix.mobile.fc_module_list.widget.domain.FcModuleListData
import com.cyvalix.mobile.fc_module_list.widget.domain.FcModuleListWidget
import com.cyvalix.mobile.fc_module_list.widget.domain.LoadStateListener
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.viewmodel.PageBuilderVM
import com.google.gson.JsonParser
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONObject

@Suppress("UNCHECKED_CAST")
class ServiceOrderItemListWidget(
    internal val contextFA: FragmentActivity,
    private val intent: Intent,
    private val observer: BaseLifecycleObserver,
    private val actionHandler: ActionHandler,
    private val cacheDataHandler: CacheDataHandler
) : FcWidget<Navigator>(
        contextFA,
        intent,
        observer,
        actionHandler,
        cacheDataHandler
    ), ActivityResultListener, LoadStateListener<ServiceOrderItem>, ActionHandler {

    /**
     * Assigned in initialize; touching it earlier throws UninitializedPropertyAccessException.
     */
    internal lateinit var viewModel: InventoryVM
    private var fcModuleListWidget: FcModuleListWidget<ServiceOrderItem>? = null
    internal val data: Navigator = getNavigator(intent)
    /**
     * Stays -1 until initialize copies the navigator id, or until the summary JSON supplies a
     * service order id.
     */
    internal var serviceOrderId = -1L

    private val broadcastManager = LocalBroadcastManager.getInstance(contextFA)
    private val view = SubModuleListView(contextFA)

    val listType = ServiceOrderItemList()

    /**
     * Starts collecting FAB clicks as soon as the widget is constructed, so data must already be
     * set by the property above. clearData cancels this job.
     */
    private var fabActionJob: Job = contextFA.lifecycleScope.launch { onFabClickObserver() }

    internal val moduleName = "serviceOrderItems"
    private val moduleParams =
        ModuleListQueryParams(
            moduleName,
            "all",
            false,
            emptyList(),
            HashMap()
        )

    /**
     * Related-list query for serviceOrderItems under the parent record. The id is replaced by the
     * widget id in setupList.
     */
    var moduleData = FcModuleListData(
        ModuleListConstants.ListApiType.RELATED_LIST,
        moduleParams,
        RelatedList(data.moduleName, data.id, data.moduleName),
        id = data.id,
        moduleName = moduleName,
        isSwipeEnabled = true
    )

    /**
     * Returns a default Navigator when the extra is missing, so data is never null. The API 33
     * branch uses the typed overload that replaced the deprecated one.
     */
    private fun getNavigator(intent: Intent): Navigator {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra("NAVIGATOR", Navigator::class.java) ?: return Navigator()
        } else {
            intent.getParcelableExtra<Navigator>("NAVIGATOR") ?: return Navigator()
        }
    }

    override fun getView(): SubModuleListView {
        return view
    }

    @Composable
    override fun getComposeView(): ComposeView {
        val composeView = ComposeView(contextFA)
        // The factory hosts the same SubModuleListView instance on every call, so it must first be
        // removed from any earlier parent. Without that, Android throws when adding a child that
        // already has a parent.
        AndroidView(factory = {
            // The list view may still be attached to an earlier parent; detach it before reuse
            (getView().parent as? ViewGroup)?.removeView(getView())
            getView()
        })
        return composeView
    }

    /**
     * Re-evaluated on each access. ViewModelProvider hands back the existing PageBuilderVM in the
     * store looked up by the parent module name and id, so every access reaches the same instance
     * for that page.
     */
    private val pageBuilderVM: PageBuilderVM<Navigator>
        get() = ViewModelProvider(
            observer.getViewModelStore(
                ViewModelStoreData(
                    data.moduleName,
                    data.id,
                    data.moduleName
                )
            ),
            PageBuilderVM.BaseVMFactory<Navigator>()
        )[PageBuilderVM::class.java] as PageBuilderVM<Navigator>

    override fun initialize(widgetModifier: WidgetModifier) {
        super.initialize(widgetModifier)

        // The store is looked up with fixed arguments rather than the parent record's name and id.
        viewModel = ViewModelProvider(
            observer.getViewModelStore(
                ViewModelStoreData(
                    "ARG_PERMISSION_MODULE_NAME",
                    2027L,
                    "permission"
                )
            ),
            InventoryVM.BaseFactory()
        )[InventoryVM::class.java]

        // Registered before the list is built, so refresh broadcasts sent while it loads are not
        // missed.
        registerBroadcast()

        // A service order parent is itself the service order, so its id is used directly. Any
        // other parent must wait for the summary data to reveal its service order.
        if (data.moduleName != "serviceOrder") {
            setSummaryObserver()
        } else {
            serviceOrderId = data.id
        }
        setupList(widgetModifier.id ?: -1L)
    }

    private fun setupList(id: Long) {
        // A widget without an id gives -1, which overrides the parent id set at construction.
        moduleData.id = id

        val wrapper = FcList<ServiceOrderItem>(
            listType,
            moduleData.id,
            moduleData.moduleName,
            errorDetails = ErrorDetails(
                com.cyvalix.mobile.fc_base.R.drawable.ic_placeholder,
                contextFA.getString(
                    com.cyvalix.mobile.cyvalixPortal.R.string.no_inventory_items_found,
                    "Items"
                )
            )
        )
        // This widget is passed as the LoadStateListener. The child list is initialised before its
        // view is appended to the container.
        fcModuleListWidget = FcModuleListWidget<ServiceOrderItem>(
            contextFA, Intent(), moduleData, listType, wrapper, this, observer, actionHandler,
            cacheDataHandler
        )
        fcModuleListWidget?.initialize(true)
        fcModuleListWidget?.getView()?.let {
            getView().addChildView(it)
        }
    }

    private fun setSummaryObserver() {
        // Nothing is observed when the intent has no extras, and serviceOrderId then stays -1.
        intent.extras?.let { bundle ->
            cacheDataHandler.getDataAsFlow(
                "SUMMARY_DATA",
                bundle
            ) { flow ->
                contextFA.lifecycleScope.launch { summaryFlowObserver(this@ServiceOrderItemListWidget, flow) }
            }
        }
    }

    /**
     * Example: {"serviceOrder":{"id":42}} sets serviceOrderId to 42. A missing or non-object
     * serviceOrder, or an id of -1, leaves the current value unchanged.
     */
    internal fun getServiceOrderData(moduleResponse: String) {
        val summaryData = JsonParser.parseString(moduleResponse)
        if (summaryData.isNotEmptyOrNull("serviceOrder")) {
            val serviceOrderObj = summaryData.getObject("serviceOrder")
            if (serviceOrderObj.isJsonObject) {
                serviceOrderObj.getLong("id").let { if (it != -1L) serviceOrderId = it }
            }
        }
    }

    override fun getFloatingButton(): FloatingActionButtonData? {
        // localWidgetId links this button to the click filter in onFabClickObserver.
        return FloatingActionButtonData(
            localWidgetId,
            "Add Item",
            com.cyvalix.mobile.cyvalix_ui.R.drawable.ic_add_24
        )
    }

    private suspend fun onFabClickObserver() {
        // Collection pauses below STARTED and restarts on return, so clicks are handled only while
        // the activity is visible.
        contextFA.repeatOnLifecycle(Lifecycle.State.STARTED) {
            pageBuilderVM.onClickFAB?.collect {
                // Clicks on other widgets' buttons reach the same flow and are ignored here.
                if (it.localWidgetId == localWidgetId) {
                    // The related list always points at serviceOrder with the current
                    // serviceOrderId, whatever the parent module is.
                    val data = AddInventoryIntentData(
                        moduleName,
                        this@ServiceOrderItemListWidget.data,
                        getAdditionalInfoObject(),
                        relatedList = RelatedList("serviceOrder", serviceOrderId, "serviceOrder"),
                        useCases = getDefaultFormRules()
                    )
                    getSiteId(addInventorySiteCallback(data, this@ServiceOrderItemListWidget))
                }
            }
        }
    }

    /**
     * Reads the cached summary once. Without intent extras the callback is never invoked.
     */
    internal fun getSiteId(callback: (siteId: Long) -> Unit) {
        intent.extras?.let {
            cacheDataHandler.getData(
                "SUMMARY_DATA",
                it,
                siteIdCallback(callback)
            )
        }
    }

    internal fun getDefaultFormRules(): List<HardCodedFormAction> {
        // Service task parents get disable rules keyed by the task id. Every other parent gets
        // filter rules built from the whole navigator.
        return if (data.moduleName == "serviceTask") {
            FsmInventoryUtil.getServiceTaskDisableRules(data.id)
        } else {
            FsmInventoryUtil.getServiceTaskFilterRules(data)
        }
    }

    override fun clearData() {
        // Cancelled before the base cleanup so no FAB click is handled after the widget is
        // cleared.
        fabActionJob.cancel()
        super.clearData()
    }

    override fun executeParentAction(
        event: String,
        params: Bundle
    ) {
        // Calls the ActionHandler interface's implementation explicitly, then reacts only to
        // "refresh".
        super<ActionHandler>.executeParentAction(event, params)
        if (event == "refresh") refreshList()
    }

    override fun refresh() {
        fcModuleListWidget?.refresh()
    }

    private fun refreshList() {
        // Costs are updated first, then the list refresh is broadcast. This widget's own receiver
        // answers that broadcast by calling refresh().
        updateCost()
        broadcastManager.sendBroadcast(getRefreshListIntent())
    }

    private fun refreshItem(item: ServiceOrderItem) {
        updateCost()
        broadcastManager.sendBroadcast(getRefreshItemIntent(item))
    }

    private fun updateCost() {
        // Broadcast to any listener for actual costs, before the parent summary is updated.
        broadcastManager.sendBroadcast(Intent("ACTUAL_COST_REFRESH"))
        if (data.moduleName == "serviceTask") {
            // Service task parents reload their summary through the action handler. Other parents
            // update the cached SUMMARY_DATA instead.
            actionHandler.executeParentAction("UPDATE_PARENT_SUMMARY", Bundle())
        } else {
            intent.extras?.let {
                cacheDataHandler.updateData(
                    "SUMMARY_DATA",
                    it,
                    updateCostCallback
                )
            }
        }
    }

    /**
     * Example: a serviceTask navigator with id 7 and serviceOrderId 42 gives
     * {"serviceOrder":{"id":42},"serviceTask":{"id":7}}. A serviceOrder navigator with id 42 gives
     * only {"serviceOrder":{"id":42}}.
     */
    internal fun getAdditionalInfoObject(): String {
        val dataObject = JSONObject()
        val navigatorObject = JSONObject()
        val serviceOrderObject = JSONObject()
        navigatorObject.putOpt("id", data.id)
        if (data.moduleName != "serviceOrder") {
            serviceOrderObject.putOpt("id", serviceOrderId)
            dataObject.putOpt("serviceOrder", serviceOrderObject)
        }
        dataObject.putOpt(data.moduleName, navigatorObject)
        return dataObject.toString()
    }

    private fun getRefreshListIntent() = Intent("ACTUAL_ITEM_LIST_REFRESH")
        .putExtra("NAVIGATOR", data)

    private fun getRefreshItemIntent(item: ServiceOrderItem) = Intent("ACTUAL_ITEM_REFRESH")
        .putExtra("ARG_ACTUAL_ITEM", item)

    private fun registerBroadcast() {
        // One receiver handles both the single-item and the whole-list refresh actions.
        broadcastManager.registerReceiver(
            actualsItemReceiver, IntentFilter("ACTUAL_ITEM_REFRESH")
                .apply {
                    addAction("ACTUAL_ITEM_LIST_REFRESH")
                }
        )
    }

    private fun unregisterBroadcast() {
        // getInstance returns the process-wide manager, so this removes the same registration made
        // in registerBroadcast.
        LocalBroadcastManager.getInstance(contextFA)
            .unregisterReceiver(actualsItemReceiver)
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterBroadcast()
    }

    private val actualsItemReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "ACTUAL_ITEM_REFRESH" -> {
                    // The item may be null when the extra is missing, and it is passed on as is.
                    val item = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        intent?.getParcelableExtra(
                            "ARG_ACTUAL_ITEM",
                            ServiceOrderItem::class.java
                        )
                    } else {
                        @Suppress("DEPRECATION")
                        intent?.getParcelableExtra<ServiceOrderItem>("ARG_ACTUAL_ITEM")
                    }
                    // The refresh runs in a coroutine on the activity's lifecycle scope, so it is
                    // cancelled when the activity is destroyed.
                    contextFA.lifecycleScope.launch { actualsItemRefresh(item, this@ServiceOrderItemListWidget) }
                }
                "ACTUAL_ITEM_LIST_REFRESH" -> refresh()
            }
        }
    }

    /**
     * Activity results, clicks and long presses on items have no effect in this widget.
     */
    override fun onActivityResult(
        data: Intent?,
        requestCode: Int,
        resultCode: Int
    ) {}

    override fun onClick(value: ServiceOrderItem) {}

    override fun onLongPress(value: ServiceOrderItem) {}
}
