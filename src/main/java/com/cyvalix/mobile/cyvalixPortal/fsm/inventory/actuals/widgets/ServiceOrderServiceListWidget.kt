/*
 * Shows the services recorded against a parent record, which is read from the "NAVIGATOR" intent
 * extra, as a related list embedded in a SubModuleListView. initialize registers a local broadcast
 * receiver, works out the service order id and builds an FcModuleListWidget whose view is added to
 * the container. Clicks on the floating button, collected from the parent's PageBuilderVM, open a
 * create form. A successful result refreshes the cost and broadcasts a list refresh, which the
 * receiver turns into a reload. Row menus open an edit sheet that reports back through
 * executeParentAction. clearData stops the button collector and onDestroy unregisters the
 * receiver.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.inventory.actuals.widgets

import android.app.Activity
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
import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalixCore.model.HardCodedFormAction
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.actuals.list.model.ServiceOrderService
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.actuals.list.types.ServiceOrderServiceList
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.listeners.InventoryListener
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.util.FsmInventoryUtil
import com.cyvalix.mobile.cyvalixPortal.fsm.listActions.EditDeleteBottomList
import com.cyvalix.mobile.cyvalixPortal.fsm.serviceOrder.viewmodels.InventoryVM
import com.cyvalix.mobile.cyvalixPortal.fsm.widgets.ui.SubModuleListView
import com.cyvalix.mobile.facilioutil.utilities.getLong
import com.cyvalix.mobile.facilioutil.utilities.getObject
import com.cyvalix.mobile.facilioutil.utilities.isNotEmptyOrNull
import com.cyvalix.mobile.fc_base.fcList.data.model.ErrorDetails
import com.cyvalix.mobile.fc_base.fcList.data.model.FcList
import com.cyvalix.mobile.fc_base.fcList.widget.data.FcBaseListItem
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
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Plays several roles at once: it passes itself to FcModuleListWidget as the load-state listener
 * and to the edit bottom sheet as the ActionHandler, so callbacks from both come back to this
 * instance.
 */
class ServiceOrderServiceListWidget(
    private val contextFA: FragmentActivity,
    private val intent: Intent,
    private val observer: BaseLifecycleObserver,
    private val actionHandler: ActionHandler,
    private val cacheDataHandler: CacheDataHandler
) : FcWidget<Navigator>(contextFA, intent, observer, actionHandler, cacheDataHandler), ActivityResultListener,
    LoadStateListener<ServiceOrderService>, ActionHandler, InventoryListener<ServiceOrderService> {

    // Properties
    private val data: Navigator = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU)
        /**
         * On API 33 and above the typed getParcelableExtra overload is used. In either branch a
         * missing extra falls back to an empty Navigator, so later reads of moduleName and id do
         * not hit null.
         */
        intent.getParcelableExtra("NAVIGATOR", Navigator::class.java) ?: Navigator()
    else intent.getParcelableExtra<Navigator>("NAVIGATOR") ?: Navigator()
    /**
     * -1 marks an unknown service order. It is replaced by data.id when the parent is a service
     * order, or by a summary response otherwise, and getAdditionalInfoObject sends whatever value
     * it holds at click time.
     */
    private var serviceOrderId = -1L
    /**
     * Registration and sending use this instance, so broadcasts sent by refreshList and
     * refreshItem also reach this widget's own receiver.
     */
    private val broadcastManager: LocalBroadcastManager = LocalBroadcastManager.getInstance(contextFA)

    /**
     * Assigned only in initialize, so initialize must run before anything reads it.
     */
    private lateinit var viewModel: InventoryVM

    private val view: SubModuleListView = SubModuleListView(contextFA)
    override fun getView() = view

    /**
     * Passed both as the list type and inside the FcList built in setupList.
     */
    val listType: ServiceOrderServiceList = ServiceOrderServiceList(this)

    @Composable
    override fun getComposeView(): ComposeView {
        val composeView = ComposeView(contextFA)
        // The factory detaches the shared view from any earlier parent before handing it over,
        // because an Android View can have only one parent.
        AndroidView(factory = {
            (view.parent as? ViewGroup)?.removeView(view)
            view
        })
        return composeView
    }

    /**
     * Each read goes through ViewModelProvider on the store for the parent's module name and id.
     * The provider returns the instance already held in that store, so repeated reads get the same
     * object.
     */
    @Suppress("UNCHECKED_CAST")
    private val pageBuilderVM: PageBuilderVM<Navigator>
        get() = ViewModelProvider(
            observer.getViewModelStore(
                ViewModelStoreData(name = data.moduleName, id = data.id, type = data.moduleName)
            ), PageBuilderVM.BaseVMFactory<Navigator>()
        )[PageBuilderVM::class.java] as PageBuilderVM<Navigator>

    /**
     * Launched while the object is being constructed, so button clicks are collected from creation
     * onward rather than from initialize; clearData cancels this job.
     */
    private val fabActionJob = contextFA.lifecycleScope.launch { onFabClickObserver() }

    private val moduleName = "serviceOrderServices"
    /**
     * Matched in onActivityResult to recognise results from the create form.
     */
    private val createRequestCode = 2001
    private var fcModuleListWidget: FcModuleListWidget<ServiceOrderService>? = null
    private val moduleParams = ModuleListQueryParams(
        moduleName = moduleName,
        viewName = "all",
        false,
        emptyList(),
        HashMap()
    )

    private var selectedItem: ServiceOrderService? = null

    /**
     * Requests a related list of serviceOrderServices under the parent module and id; setupList
     * later overwrites id with the widget id.
     */
    var moduleData: FcModuleListData = FcModuleListData(
        apiType = ModuleListConstants.ListApiType.RELATED_LIST,
        params = moduleParams,
        relatedList = RelatedList(
            data.moduleName, data.id, data.moduleName
        ),
        null,
        null,
        null,
        id = data.id,
        moduleName = moduleName,
        false,
        true
    )

    /**
     * "ACTUAL_SERVICE_LIST_REFRESH" reloads the whole list, while "ACTUAL_SERVICE_REFRESH"
     * replaces one row with the service carried in the intent.
     */
    private val actualsServiceReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            when (intent?.action) {
                "ACTUAL_SERVICE_LIST_REFRESH" -> refresh()
                "ACTUAL_SERVICE_REFRESH" -> {
                    val selectedItem: ServiceOrderService? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                        intent.getParcelableExtra("ARG_ACTUAL_SERVICE", ServiceOrderService::class.java)
                    else intent.getParcelableExtra("ARG_ACTUAL_SERVICE")
                    // If the extra is absent the item is null and nothing changes, and before
                    // setupList runs fcModuleListWidget is null, so the update is skipped.
                    contextFA.lifecycleScope.launch {
                        selectedItem?.let { fcModuleListWidget?.updateItem(it) }
                    }
                }
            }
        }
    }

    override fun initialize(widgetModifier: WidgetModifier) {
        super.initialize(widgetModifier)
        // Uses a fixed store key, so every widget asking with the same name, id and type receives
        // the same InventoryVM.
        viewModel = ViewModelProvider(
            observer.getViewModelStore(
                ViewModelStoreData(
                    name = "ARG_PERMISSION_MODULE_NAME", id = 2027L, type = "permission"
                )
            ), InventoryVM.BaseFactory()
        )[InventoryVM::class.java]

        registerBroadcast()
        // When the parent is itself a service order its id is the service order id. Otherwise the
        // id has to come from the summary cache.
        if (data.moduleName != "serviceOrder") setSummaryObserver()
        else serviceOrderId = data.id
        // A widget modifier without an id gives -1.
        setupList(widgetModifier.id ?: -1L)
    }

    private fun setupList(id: Long) {
        moduleData.id = id
        val eventList = FcModuleListWidget(
            contextFA, Intent(), moduleData,
            listType, FcList(
                listType = listType,
                id = moduleData.id,
                moduleName = moduleData.moduleName,
                errorDetails = ErrorDetails(
                    com.cyvalix.mobile.fc_base.R.drawable.ic_placeholder,
                    contextFA.getString(R.string.no_inventory_items_found, "Services")
                )
            ),
            this, observer, actionHandler, cacheDataHandler
        ).also { fcModuleListWidget = it }
        // The list is initialised first and its view is added afterwards; if the list widget has
        // no view, nothing is added.
        eventList.initialize(true)
        fcModuleListWidget?.view?.let { view.addChildView(it) }
    }

    private fun setSummaryObserver() {
        // Without intent extras no summary is observed, and serviceOrderId stays at -1.
        intent.extras?.let {
            cacheDataHandler.getDataAsFlow(
                "SUMMARY_DATA", it
            ) { summaryFlow ->
                contextFA.lifecycleScope.launch {
                    // keeps the service order id in sync with the parent summary
                    summaryFlow.collect { summary -> summary.data?.let { response -> getServiceOrderData(response) } }
                }
            }
        }
    }

    /**
     * For example, {"serviceOrder":{"id":42}} sets serviceOrderId to 42. A missing or non-object
     * "serviceOrder" leaves it unchanged, as does an id that reads as -1. The local moduleData
     * shadows the property of the same name.
     */
    private fun getServiceOrderData(moduleResponse: String) {
        val moduleData = JsonParser.parseString(moduleResponse)
        if (moduleData.isNotEmptyOrNull("serviceOrder") && moduleData.getObject("serviceOrder").isJsonObject) {
            val serviceOrder = moduleData.getObject("serviceOrder")
            if (serviceOrder.getLong("id") != -1L) {
                serviceOrderId = serviceOrder.getLong("id")
            }
        }
    }

    /**
     * localWidgetId tags the button so that onFabClickObserver can tell its own clicks apart.
     */
    override fun getFloatingButton(): FloatingActionButtonData =
        FloatingActionButtonData(
            localWidgetId = localWidgetId,
            tag = "Add Service",
            icon = com.cyvalix.mobile.cyvalix_ui.R.drawable.ic_add_24
        )

    private suspend fun onFabClickObserver() {
        // repeatOnLifecycle starts collecting each time the activity reaches STARTED and cancels
        // it when the activity stops. If onClickFAB is null, nothing is collected.
        contextFA.repeatOnLifecycle(Lifecycle.State.STARTED) {
            pageBuilderVM.onClickFAB?.collect { fabData ->
                // opens the create form for a new service; the list is refreshed in onActivityResult
                if (fabData.localWidgetId == localWidgetId) {
                    FsmInventoryUtil.openCreateForm(
                        contextFA, Navigator(moduleName), getAdditionalInfoObject(), getDefaultFormRules(), createRequestCode
                    )
                }
            }
        }
    }

    /**
     * A serviceTask parent gets disable rules built from its id; any other parent gets filter
     * rules built from the whole Navigator.
     */
    private fun getDefaultFormRules(): List<HardCodedFormAction> {
        return if (data.moduleName == "serviceTask") FsmInventoryUtil.getServiceTaskDisableRules(data.id)
        else FsmInventoryUtil.getServiceTaskFilterRules(data)
    }

    override fun clearData() {
        fabActionJob.cancel()
        super.clearData()
    }

    override fun onActivityResult(data: Intent?, requestCode: Int, resultCode: Int) {
        // Other request codes and cancelled results are ignored, and the returned intent is not
        // read.
        if (requestCode == createRequestCode && resultCode == Activity.RESULT_OK) {
            refreshList()
        }
    }

    override fun executeParentAction(event: String, params: Bundle) {
        super.executeParentAction(event, params)
        // "updateItem" redraws the row from the locally held selectedItem, while
        // "fetchAndUpdateItem" goes through refreshItem and the broadcast path. Both need a row to
        // have been picked in onViewClick first.
        if (event == "updateItem" && selectedItem != null) fcModuleListWidget?.updateItem(selectedItem as FcBaseListItem)
        else if (event == "fetchAndUpdateItem" && selectedItem != null) refreshItem(selectedItem!!)
    }

    override fun refresh() {
        fcModuleListWidget?.refresh()
    }

    override fun onViewClick(viewId: Int, item: ServiceOrderService) {
        when (viewId) {
            // Only the overflow icon is handled. It remembers the row for later parent actions and
            // opens a sheet offering EDIT, with the same form rules the create form uses.
            R.id.more_iv -> {
                selectedItem = item
                val editDeleteBottomList = EditDeleteBottomList.getInstance(
                    Navigator(moduleName, item.id),
                    Intent().also {
                        it.putExtra("title", item.service)
                        it.putStringArrayListExtra("actionList", arrayListOf(Constants.ItemAction.EDIT.name))
                        it.putParcelableArrayListExtra("hardCodedFormRules", ArrayList(getDefaultFormRules()))
                    }, this
                )
                editDeleteBottomList.show(contextFA.supportFragmentManager, "")
            }
        }
    }

    override fun onClick(value: ServiceOrderService) = Unit

    override fun onLongPress(value: ServiceOrderService) = Unit

    private fun refreshList() {
        // The cost refresh is sent before the list refresh.
        updateCost()
        broadcastManager.sendBroadcast(getRefreshListIntent())
    }

    private fun refreshItem(item: ServiceOrderService) {
        updateCost()
        broadcastManager.sendBroadcast(getRefreshItemIntent(item))
    }

    private fun updateCost() {
        broadcastManager.sendBroadcast(Intent("ACTUAL_COST_REFRESH"))
        // A serviceTask parent asks its parent to update the summary. Other parents pass an
        // identity transform to the cache's updateData for "SUMMARY_DATA".
        if (data.moduleName == "serviceTask") {
            actionHandler.executeParentAction("UPDATE_PARENT_SUMMARY", Bundle())
        } else {
            intent.extras?.let { cacheDataHandler.updateData("SUMMARY_DATA", it) { summaryData -> summaryData } }
        }
    }

    /**
     * Example: a serviceTask parent with id 7 and serviceOrderId 42 gives
     * {"serviceOrder":{"id":42},"serviceTask":{"id":7}}. A serviceOrder parent with id 42 gives
     * only {"serviceOrder":{"id":42}}, because the parent entry already names the order.
     */
    private fun getAdditionalInfoObject(): String {
        val actualRequestObj = JSONObject()
        val currentDateJson = JSONObject()
        val serviceOrderDataJson = JSONObject()

        currentDateJson.putOpt("id", data.id)
        if (data.moduleName != "serviceOrder") {
            serviceOrderDataJson.putOpt("id", serviceOrderId)
            actualRequestObj.putOpt("serviceOrder", serviceOrderDataJson)
        }
        actualRequestObj.putOpt(data.moduleName, currentDateJson)
        return actualRequestObj.toString()
    }

    /*
     * Broadcast receiver
     */
    private fun getRefreshListIntent(): Intent {
        // The action string must match the filter in registerBroadcast for the receiver to react.
        return Intent("ACTUAL_SERVICE_LIST_REFRESH").putExtra("NAVIGATOR", data)
    }

    private fun getRefreshItemIntent(item: ServiceOrderService): Intent {
        return Intent("ACTUAL_SERVICE_REFRESH").putExtra("ARG_ACTUAL_SERVICE", item)
    }

    /**
     * A single filter covers both actions, so one receiver serves both the list refresh and the
     * item refresh.
     */
    private fun registerBroadcast() {
        val filter = IntentFilter("ACTUAL_SERVICE_LIST_REFRESH").also {
            it.addAction("ACTUAL_SERVICE_REFRESH")
        }
        broadcastManager.registerReceiver(actualsServiceReceiver, filter)
    }

    private fun unregisterBroadcast() {
        LocalBroadcastManager.getInstance(contextFA).unregisterReceiver(actualsServiceReceiver)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here matches the registration made in initialize, so the receiver stops
        // getting broadcasts once the widget is destroyed.
        unregisterBroadcast()
    }
}
