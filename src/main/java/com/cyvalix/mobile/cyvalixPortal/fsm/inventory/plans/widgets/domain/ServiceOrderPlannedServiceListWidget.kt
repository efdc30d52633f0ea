/*
 * Shows the planned services linked to a parent record as a related list, wrapping an
 * FcModuleListWidget inside a SubModuleListView. initialize registers a local broadcast receiver,
 * takes the service order id from the navigator or from cached summary data, and then builds the
 * inner list. The widget's floating button opens ModuleCreateActivity with the parent ids and form
 * rules. A successful create, or an edit event from the row bottom sheet, sends a cost refresh
 * broadcast and then a list or item refresh broadcast, which every registered receiver handles,
 * including this one. selectedItem carries the tapped row from onViewClick to later parent
 * actions.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.inventory.plans.widgets.domain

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
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalixCore.model.HardCodedFormAction
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.formactivity.activities.ModuleCreateActivity
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.listeners.InventoryListener
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.plans.list.model.ServiceOrderPlannedService
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.plans.list.types.ServiceOrderPlannedServiceList
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.util.FsmInventoryUtil
import com.cyvalix.mobile.cyvalixPortal.fsm.listActions.EditDeleteBottomList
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
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Passes itself as the listener to the list type, the inner list widget, the edit/delete sheet and
 * startActivity, so clicks, actions and activity results all come back to this class.
 */
class ServiceOrderPlannedServiceListWidget(
    private val contextFA: FragmentActivity,
    private val intent: Intent,
    private val observer: BaseLifecycleObserver,
    private val actionHandler: ActionHandler,
    private val cacheDataHandler: CacheDataHandler
) : FcWidget<Navigator>(contextFA, intent, observer, actionHandler, cacheDataHandler),
    ActivityResultListener, LoadStateListener<ServiceOrderPlannedService>, ActionHandler,
    InventoryListener<ServiceOrderPlannedService> {

    /**
     * Read once from the NAVIGATOR extra; when that extra is absent, a default Navigator supplies
     * moduleName and id.
     */
    private val data = getNavigator(intent)
    /**
     * Set only when the more icon is tapped; while null, the updateItem and fetchAndUpdateItem
     * actions do nothing.
     */
    private var selectedItem: ServiceOrderPlannedService? = null
    /**
     * Stays -1 until initialize or the summary data sets it; a create started before then sends -1
     * as serviceOrder.id.
     */
    private var serviceOrderId: Long = -1L
    private val broadcastManager = LocalBroadcastManager.getInstance(contextFA)
    /**
     * The same instance backs both getView and getComposeView.
     */
    private val view = SubModuleListView(contextFA)

    private val listType = ServiceOrderPlannedServiceList(this)

    /**
     * Launched in the property initializer, so FAB collection starts at construction, before
     * initialize; the job is kept so clearData can cancel it.
     */
    private val fabActionJob = contextFA.lifecycleScope.launch {
        onFabClickObserver()
    }

    private val moduleName = "serviceOrderPlannedServices"
    /**
     * Tags the create flow so onActivityResult can recognise its result; other request codes are
     * ignored.
     */
    private val createRequestCode = 2001

    private val moduleParams = ModuleListQueryParams(
        moduleName = moduleName,
        viewName = "all",
        filters = emptyList(),
        queryParams = hashMapOf(),
    )

    /**
     * Related-list query whose parent module and id come from the navigator; setupList later
     * overwrites id with the widget modifier's id.
     */
    var moduleData = FcModuleListData(
        listApiType = ModuleListConstants.ListApiType.RELATED_LIST,
        params = moduleParams,
        relatedList = RelatedList(data.moduleName, data.id, data.moduleName),
        id = data.id,
        moduleName = moduleName,
    )

    /**
     * Null until setupList runs; every use goes through ?., so events that arrive before
     * initialize are dropped.
     */
    private var fcModuleListWidget: FcModuleListWidget<ServiceOrderPlannedService>? = null

    /**
     * PLANNED_SERVICE_LIST_REFRESH reloads the whole list. PLANNED_SERVICE_REFRESH replaces a
     * single row with the parcelable carried in the broadcast; if that extra is missing, the list
     * is left unchanged.
     */
    private val plannedServiceReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "PLANNED_SERVICE_LIST_REFRESH" -> refresh()
                "PLANNED_SERVICE_REFRESH" -> {
                    val item: ServiceOrderPlannedService? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                        intent?.getParcelableExtra("ARG_PLANNED_SERVICE", ServiceOrderPlannedService::class.java)
                    else intent?.getParcelableExtra("ARG_PLANNED_SERVICE")
                    contextFA.lifecycleScope.launch {
                        item?.let { fcModuleListWidget?.updateItem(it) }
                    }
                }
            }
        }
    }

    /**
     * On API 33 and above the class-typed getParcelableExtra overload is used; both branches fall
     * back to a new Navigator.
     */
    private fun getNavigator(intent: Intent): Navigator {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            intent.getParcelableExtra("NAVIGATOR", Navigator::class.java) ?: Navigator()
        else intent.getParcelableExtra("NAVIGATOR") ?: Navigator()
    }

    override fun getView() = view

    @Composable
    override fun getComposeView(): ComposeView {
        return ComposeView(contextFA).apply {
            AndroidView(factory = {
                // Detach the list view from any previous parent before handing it to Compose
                (view.parent as? ViewGroup)?.removeView(view)
                view
            })
        }
    }

    fun getListType() = listType

    /**
     * Looks up the ViewModel in the store that observer returns for (moduleName, id, moduleName),
     * so widgets sharing that key share one PageBuilderVM and its onClickFAB flow.
     */
    private fun getPageBuilderVM(): PageBuilderVM<Navigator> {
        val viewModelStoreData = ViewModelStoreData(
            this.data.moduleName, this.data.id, this.data.moduleName
        )
        val factory = PageBuilderVM.BaseVMFactory<Navigator>()
        return ViewModelProvider(
            observer.getViewModelStore(viewModelStoreData),
            factory
        )[PageBuilderVM::class.java] as PageBuilderVM<Navigator>
    }

    /**
     * Registers the receiver before the list exists. For a serviceOrder parent the navigator id is
     * already the order id; other parents wait for summary data. A missing modifier id becomes -1.
     */
    override fun initialize(widgetModifier: WidgetModifier) {
        super.initialize(widgetModifier)
        registerBroadcast()
        if (data.moduleName != "serviceOrder") {
            setSummaryObserver()
        } else {
            serviceOrderId = data.id
        }
        setupList(widgetModifier.id ?: -1L)
    }

    /**
     * Builds the inner list with a placeholder image and a "Planned Services" empty message,
     * initializes it, and then nests its view; if that view is null, nothing is added.
     */
    private fun setupList(l: Long) {
        moduleData.id = l
        fcModuleListWidget = FcModuleListWidget(
            contextFA,
            Intent(),
            moduleData,
            listType,
            fcList = FcList(
                listType = listType,
                id = moduleData.id,
                moduleName = moduleData.moduleName,
                errorDetails = ErrorDetails(
                    errorImg = com.cyvalix.mobile.fc_base.R.drawable.ic_placeholder,
                    errorMsg = contextFA.getString(
                        R.string.no_inventory_items_found,
                        "Planned Services"
                    )
                )
            ),
            this,
            observer,
            actionHandler,
            cacheDataHandler
        ).apply {
            initialize(true)
        }
        fcModuleListWidget?.view?.let {
            getView().addChildView(it)
        }
    }

    /**
     * The intent extras are the cache key, so with no extras nothing is observed and
     * serviceOrderId keeps its value. Every emission is parsed again.
     */
    private fun setSummaryObserver() {
        intent.extras?.let {
            cacheDataHandler.getDataAsFlow(
                key = "SUMMARY_DATA",
                params = it
            ) { summaryDataFlow ->
                contextFA.lifecycleScope.launch {
                    summaryDataFlow.collect { wrapper ->
                        wrapper.data?.let { response -> getServiceOrderData(response) }
                    }
                }
            }
        }
    }

    /**
     * For example, {"serviceOrder":{"id":42}} sets serviceOrderId to 42; a missing or non-object
     * serviceOrder, or an id of -1, leaves the current value in place.
     */
    internal fun getServiceOrderData(moduleResponse: String) {
        JsonParser.parseString(moduleResponse).apply {
            if (isNotEmptyOrNull("serviceOrder") && getObject("serviceOrder").isJsonObject) {
                getObject("serviceOrder").apply {
                    if (getLong("id") != -1L) {
                        serviceOrderId = getLong("id")
                    }
                }
            }
        }
    }

    /**
     * Carries localWidgetId so the click collector can recognise clicks on its own button in the
     * shared flow.
     */
    override fun getFloatingButton(): FloatingActionButtonData {
        return FloatingActionButtonData(
            localWidgetId = localWidgetId,
            tag = "Add Service",
            icon = com.cyvalix.mobile.cyvalix_ui.R.drawable.ic_add_24
        )
    }

    private suspend fun onFabClickObserver() {
        // Collection starts each time the activity reaches STARTED and stops below that state, and
        // the ViewModel is fetched again on every restart; a null onClickFAB means nothing is
        // collected.
        contextFA.repeatOnLifecycle(Lifecycle.State.STARTED) {
            getPageBuilderVM()
                .onClickFAB?.collect { fabData ->
                    if (fabData.localWidgetId == localWidgetId) {
                        // The result returns to onActivityResult here under createRequestCode.
                        observer.startActivity(
                            Intent(contextFA, ModuleCreateActivity::class.java).apply {
                                putExtra("NAVIGATOR", Navigator(moduleName))
                                putExtra("additionalInfo", getAdditionalInfoObject())
                                putParcelableArrayListExtra(
                                    "hardCodedFormRules",
                                    ArrayList(getDefaultFormRules()),
                                )
                            },
                            createRequestCode,
                            this@ServiceOrderPlannedServiceListWidget
                        )
                    }
                }
        }
    }

    /**
     * A serviceTask parent gets the disable rules built from its id; any other parent gets filter
     * rules built from the full navigator. The create screen and the edit sheet use the same
     * rules.
     */
    internal fun getDefaultFormRules(): List<HardCodedFormAction> {
        return if (data.moduleName == "serviceTask") {
            FsmInventoryUtil.getServiceTaskDisableRules(data.id)
        } else {
            FsmInventoryUtil.getServiceTaskFilterRules(data)
        }
    }

    /**
     * Stops the FAB collector before the base cleanup runs.
     */
    override fun clearData() {
        fabActionJob.cancel()
        super.clearData()
    }

    /**
     * Only RESULT_OK for the create request refreshes the list; a cancelled create changes
     * nothing.
     */
    override fun onActivityResult(data: Intent?, requestCode: Int, resultCode: Int) {
        when (requestCode) {
            createRequestCode -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        refreshList()
                    }
                }
            }
        }
    }

    /**
     * The base ActionHandler handles the event first; the three local events then refresh the
     * list, push selectedItem back into it, or refresh costs and broadcast selectedItem.
     */
    override fun executeParentAction(event: String, params: Bundle) {
        super<ActionHandler>.executeParentAction(event, params)
        when (event) {
            "refresh" -> refreshList()
            "updateItem" -> {
                selectedItem?.let { fcModuleListWidget?.updateItem(it) }
            }

            "fetchAndUpdateItem" -> {
                selectedItem?.let { refreshItem(it) }
            }
        }
    }

    override fun refresh() {
        fcModuleListWidget?.refresh()
    }

    /**
     * Only the more icon is handled. It records the row for later parent actions and opens a sheet
     * offering edit and delete.
     */
    override fun onViewClick(viewId: Int, item: ServiceOrderPlannedService) {
        when (viewId) {
            R.id.more_iv -> {
                selectedItem = item
                EditDeleteBottomList.getInstance(
                    Navigator(moduleName, item.id), Intent().apply {
                        putExtra("title", item.service)
                        putStringArrayListExtra(
                            "actionList", arrayListOf(
                                Constants.ItemAction.EDIT.name,
                                Constants.ItemAction.DELETE.name,
                            )
                        )
                        putParcelableArrayListExtra(
                            "hardCodedFormRules",
                            ArrayList(getDefaultFormRules()),
                        )
                    }, this
                ).show(contextFA.supportFragmentManager, "")
            }
        }
    }

    /**
     * Updates costs first, then broadcasts the list refresh; this widget's own receiver picks it
     * up and calls refresh().
     */
    private fun refreshList() {
        updateCost()
        broadcastManager.sendBroadcast(getRefreshListIntent())
    }

    /**
     * Same order as refreshList, but the broadcast carries the single item for the receiver to
     * update.
     */
    private fun refreshItem(item: ServiceOrderPlannedService) {
        updateCost()
        broadcastManager.sendBroadcast(getRefreshItemIntent(item))
    }

    /**
     * Always broadcasts PLANNED_COST_REFRESH. A serviceTask parent then asks its parent to update
     * the summary; other parents call updateData on the SUMMARY_DATA cache entry keyed by the
     * intent extras.
     */
    private fun updateCost() {
        broadcastManager.sendBroadcast(Intent("PLANNED_COST_REFRESH"))
        if (data.moduleName == "serviceTask") {
            actionHandler.executeParentAction("UPDATE_PARENT_SUMMARY", Bundle())
        } else {
            intent.extras?.let {
                cacheDataHandler.updateData(
                    key = "SUMMARY_DATA",
                    params = it,
                    function = { summary -> summary }
                )
            }
        }
    }

    /**
     * For a serviceTask parent with id 7 and serviceOrderId 42, yields serviceOrder.id 42 and
     * serviceTask.id 7. For a serviceOrder parent only the serviceOrder key is written, using the
     * navigator id.
     */
    internal fun getAdditionalInfoObject(): String {
        return JSONObject().apply {
            if (data.moduleName != "serviceOrder") {
                putOpt("serviceOrder", JSONObject().apply {
                    putOpt("id", serviceOrderId)
                })
            }
            putOpt(data.moduleName, JSONObject().apply {
                putOpt("id", data.id)
            })
        }.toString()
    }

    private fun getRefreshListIntent(): Intent {
        return Intent("PLANNED_SERVICE_LIST_REFRESH").apply {
            putExtra("NAVIGATOR", data)
        }
    }

    /**
     * The receiver reads the item back under the same ARG_PLANNED_SERVICE key.
     */
    private fun getRefreshItemIntent(item: ServiceOrderPlannedService): Intent {
        return Intent("PLANNED_SERVICE_REFRESH").apply {
            putExtra("ARG_PLANNED_SERVICE", item)
        }
    }

    /**
     * Called from initialize and undone in onDestroy.
     */
    private fun registerBroadcast() {
        broadcastManager.registerReceiver(plannedServiceReceiver, IntentFilter().apply {
            addAction("PLANNED_SERVICE_REFRESH")
            addAction("PLANNED_SERVICE_LIST_REFRESH")
        })
    }

    private fun unregisterBroadcast() {
        // getInstance returns the same process-wide manager held in broadcastManager, so this
        // removes the receiver registered earlier.
        LocalBroadcastManager.getInstance(contextFA).unregisterReceiver(plannedServiceReceiver)
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterBroadcast()
    }

    /**
     * Row taps and long presses do nothing; only the more icon in onViewClick reacts.
     */
    override fun onClick(value: ServiceOrderPlannedService) {}

    override fun onLongPress(value: ServiceOrderPlannedService) {}
}
