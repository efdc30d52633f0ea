/*
 * Shows the tool records related to a parent record inside a page-builder widget, reading the
 * parent's module name and id from a Navigator extra. initialize gets an InventoryVM, registers a
 * local broadcast receiver, resolves the service order id, and then builds an inner
 * FcModuleListWidget whose view is nested in a SubModuleListView. A coroutine started at
 * construction listens for FAB clicks that carry this widget's localWidgetId and starts the
 * add-tool flow. Edits, refreshes and cost updates go out as local broadcasts, which this widget
 * also receives in order to refresh its list or a single item.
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
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.actuals.list.model.ServiceOrderTool
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.actuals.list.types.ServiceOrderToolList
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.addInventory.data.model.AddInventoryIntentData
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

class ServiceOrderToolListWidget(
    val contextFA: FragmentActivity,
    private val intent: Intent,
    private val observer: BaseLifecycleObserver,
    private val actionHandler: ActionHandler,
    private val cacheDataHandler: CacheDataHandler
) : FcWidget<Navigator>(contextFA, intent, observer, actionHandler, cacheDataHandler), ActivityResultListener, LoadStateListener<ServiceOrderTool>, ActionHandler, InventoryListener<ServiceOrderTool> {

    /**
     * Parent record descriptor; its moduleName and id drive the related-list query, the form rules
     * and the additional-info JSON.
     */
    private val data = getNavigator(intent)
    /**
     * Stays -1 until resolved: it is set directly for a serviceOrder parent, and otherwise by
     * getServiceOrderData.
     */
    private var serviceOrderId = -1L

    private val broadcastManager = LocalBroadcastManager.getInstance(contextFA)
    private val view = SubModuleListView(contextFA)
    val listType = ServiceOrderToolList(this)
    lateinit var viewModel: InventoryVM

    var fcModuleListWidget: FcModuleListWidget<ServiceOrderTool>? = null
    /**
     * Row whose more menu was opened last; while it is null, the updateItem and fetchAndUpdateItem
     * actions do nothing.
     */
    private var selectedItem: ServiceOrderTool? = null
    /**
     * Runs from construction until clearData cancels it; repeatOnLifecycle re-subscribes the FAB
     * collector each time the activity reaches STARTED again.
     */
    private val fabActionJob = contextFA.lifecycleScope.launch { onFabClickObserver() }

    val moduleName = "serviceOrderTools"
    private val moduleParams = ModuleListQueryParams(
        "serviceOrderTools",
        "all",
        false,
        emptyList(),
        HashMap()
    )

    /**
     * Requests serviceOrderTools records related to data.moduleName and data.id; setupList
     * overwrites its id before the list is built.
     */
    var moduleData =
        FcModuleListData(
            ModuleListConstants.ListApiType.RELATED_LIST,
            moduleParams,
            RelatedList(data.moduleName, data.id, data.moduleName),
            null,
            null,
            null,
            data.id,
            "serviceOrderTools",
            false,
            true
        )

    /**
     * Uses the typed overload from API 33 onwards and the older one before that; a missing extra
     * yields a default Navigator rather than null.
     */
    private fun getNavigator(intent: Intent): Navigator {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra("NAVIGATOR", Navigator::class.java) ?: Navigator()
        } else intent.getParcelableExtra<Navigator>("NAVIGATOR") ?: Navigator()
    }

    override fun getView() = view

    @Composable
    override fun getComposeView(): ComposeView {
        return ComposeView(contextFA).apply {
            // The factory returns the same view instance every time, and Android throws if a view
            // that already has a parent is added again.
            AndroidView({
                // Detach the list view from any previous parent before handing it to Compose
                (view.parent as? ViewGroup)?.removeView(view)
                view
            })
        }
    }

    /**
     * Uses the store keyed by the parent module and id, so it gets the instance whose onClickFAB
     * flow carries FAB clicks; the cast is unchecked because get returns the raw generic type.
     */
    private fun getPageBuilderVM(): PageBuilderVM<Navigator> {
        return ViewModelProvider(
            observer.getViewModelStore(ViewModelStoreData(data.moduleName, data.id, data.moduleName)),
            PageBuilderVM.BaseVMFactory<Navigator>()
        ).get(PageBuilderVM::class.java) as PageBuilderVM<Navigator>
    }

    override fun initialize(widgetModifier: WidgetModifier) {
        super.initialize(widgetModifier)
        // The store key is a fixed permission key that does not depend on the parent record.
        viewModel = ViewModelProvider(
            observer.getViewModelStore(ViewModelStoreData("ARG_PERMISSION_MODULE_NAME", 2027L, "permission")),
            InventoryVM.BaseFactory()
        )[InventoryVM::class.java]

        registerBroadcast()

        // A serviceOrder parent is itself the service order; for other parents the id comes from
        // the cached summary data, which is observed as a flow.
        if (data.moduleName != "serviceOrder") setSummaryObserver() else serviceOrderId = data.id

        // A null widget id becomes -1, which is written into moduleData.id.
        setupList(widgetModifier.id ?: -1L)
    }

    private fun setupList(l: Long) {
        moduleData.id = l

        val list = FcList(
            listType,
            moduleData.id,
            moduleData.moduleName,
            errorDetails = ErrorDetails(
                com.cyvalix.mobile.fc_base.R.drawable.ic_placeholder,
                contextFA.getString(R.string.no_inventory_items_found, "Tools")
            )
        )

        // The inner widget gets an empty Intent rather than this widget's extras, and it reports
        // load state back to this widget.
        fcModuleListWidget =
            FcModuleListWidget(contextFA, Intent(), moduleData, listType, list, this, observer, actionHandler, cacheDataHandler).apply {
                initialize(true)
            }

        fcModuleListWidget?.view?.let {
            view.addChildView(it)
        }
    }

    private fun setSummaryObserver() {
        // Without extras there is no cache key, so no summary flow is observed.
        intent.extras?.let {
            cacheDataHandler.getDataAsFlow("SUMMARY_DATA", it) { flow ->
                contextFA.lifecycleScope.launch { summaryObserverTask(this@ServiceOrderToolListWidget, flow) }
            }
        }
    }

    /**
     * Adopts the nested serviceOrder.id only when serviceOrder is a JSON object and the id is not
     * -1; for example {"serviceOrder":{"id":42}} sets the id to 42. The local data shadows the
     * Navigator field.
     */
    fun getServiceOrderData(moduleResponse: String) {
        val data = JsonParser.parseString(moduleResponse)

        if (data.isNotEmptyOrNull("serviceOrder") && data.getObject("serviceOrder").isJsonObject) {
            val serviceOrder = data.getObject("serviceOrder")
            if (serviceOrder.getLong("id") != -1L) serviceOrderId = serviceOrder.getLong("id")
        }
    }

    /**
     * The localWidgetId tag lets onFabClickObserver ignore FAB clicks meant for other widgets on
     * the page.
     */
    override fun getFloatingButton(): FloatingActionButtonData {
        return FloatingActionButtonData(
            localWidgetId,
            "Add Tool",
            com.cyvalix.mobile.cyvalix_ui.R.drawable.ic_add_24
        )
    }

    /**
     * If onClickFAB is null the block ends at once, and no clicks are handled until the next
     * restart.
     */
    private suspend fun onFabClickObserver() {
        contextFA.repeatOnLifecycle(Lifecycle.State.STARTED) {
            getPageBuilderVM().onClickFAB?.collect {
                if (it.localWidgetId == localWidgetId) {
                    // The add flow starts only after the site id has been read from the cached
                    // summary; the request names the tool field, the CHOOSE_TOOL_LIST caller, the
                    // parent JSON and the form rules.
                    getSiteId(
                        emitSiteCallback(
                            AddInventoryIntentData(
                                moduleName,
                                data,
                                additionalInfo = getAdditionalInfoObject(),
                                callingIntent = "CHOOSE_TOOL_LIST",
                                fieldName = "tool",
                                hardCodedFormRules = getDefaultFormRules()
                            ),
                            callback = this@ServiceOrderToolListWidget
                        )
                    )
                }
            }
        }
    }

    /**
     * When the intent has no extras, no data is requested and the callback is never invoked.
     */
    fun getSiteId(callback: (siteId: Long) -> Unit) {
        intent.extras?.let {
            cacheDataHandler.getData("SUMMARY_DATA", it, siteIdCallback(callback))
        }
    }

    /**
     * A serviceTask parent gets disable rules built from its id; any other parent gets filter
     * rules built from the whole Navigator. The add flow and the edit menu share these rules.
     */
    fun getDefaultFormRules() =
        if (data.moduleName == "serviceTask") FsmInventoryUtil.getServiceTaskDisableRules(data.id)
        else FsmInventoryUtil.getServiceTaskFilterRules(data)

    override fun onActivityResult(data: Intent?, requestCode: Int, resultCode: Int) {}

    /**
     * Cancels the FAB collector before the base clean-up, so no click is handled after the data is
     * cleared.
     */
    override fun clearData() {
        fabActionJob.cancel()
        super.clearData()
    }

    /**
     * Events not listed here are ignored after the base handling.
     */
    override fun executeParentAction(event: String, params: Bundle) {
        super.executeParentAction(event, params)

        when (event) {
            "updateItem" -> selectedItem?.let { fcModuleListWidget?.updateItem(it) }
            "refresh" -> refreshList()
            "fetchAndUpdateItem" -> selectedItem?.let { refreshItem(it) }
        }
    }

    override fun onClick(value: ServiceOrderTool) = Unit
    override fun onLongPress(value: ServiceOrderTool) = Unit

    override fun refresh() {
        fcModuleListWidget?.refresh()
    }

    /**
     * Only the more icon is handled. It records the row and opens a sheet that offers just EDIT,
     * titled with the tool, carrying the same form rules as the add flow, with this widget as its
     * handler.
     */
    override fun onViewClick(viewId: Int, item: ServiceOrderTool) {
        when (viewId) {
            R.id.more_iv -> {
                selectedItem = item
                val map = Navigator(moduleName, item.id)
                val actionList = listOf(Constants.ItemAction.EDIT.name)
                val intent = Intent().apply {
                    putExtra("title", item.tool)
                    putStringArrayListExtra("actionList", ArrayList(actionList))
                    putParcelableArrayListExtra("hardCodedFormRules", ArrayList(getDefaultFormRules()))
                }
                EditDeleteBottomList.getInstance(map, intent, this).show(contextFA.supportFragmentManager, "")
            }
        }
    }

    /**
     * Every list refresh also sends ACTUAL_COST_REFRESH and updates the summary, before the list
     * broadcast goes out.
     */
    private fun refreshList() {
        updateCost()
        broadcastManager.sendBroadcast(getRefreshListIntent())
    }

    private fun refreshItem(item: ServiceOrderTool) {
        updateCost()
        broadcastManager.sendBroadcast(getRefreshItemIntent(item))
    }

    /**
     * A serviceTask parent asks its parent widget to reload the summary; other parents update the
     * cached summary, and nothing happens there when the intent has no extras.
     */
    private fun updateCost() {
        broadcastManager.sendBroadcast(Intent("ACTUAL_COST_REFRESH"))

        if (data.moduleName == "serviceTask") {
            actionHandler.executeParentAction("UPDATE_PARENT_SUMMARY", Bundle())
        } else intent.extras?.let {
            cacheDataHandler.updateData("SUMMARY_DATA", it, updateCostCallback)
        }
    }

    /**
     * For a serviceTask parent with id 7 and serviceOrderId 3, the result holds serviceOrder id 3
     * and serviceTask id 7; a serviceOrder parent with id 7 gets only serviceOrder id 7.
     * serviceOrderId is sent even while it is still -1.
     */
    fun getAdditionalInfoObject(): String {
        val addtionalInfo = JSONObject()
        val data = JSONObject()
        val serviceOrder = JSONObject()

        data.putOpt("id", this.data.id)

        if (this.data.moduleName != "serviceOrder") {
            serviceOrder.putOpt("id", serviceOrderId)
            addtionalInfo.putOpt("serviceOrder", serviceOrder)
        }

        addtionalInfo.putOpt(this.data.moduleName, data)

        return addtionalInfo.toString()
    }

    /**
     * This widget's own receiver ignores the attached Navigator and refreshes whichever list it
     * holds.
     */
    private fun getRefreshListIntent(): Intent {
        return Intent("ACTUAL_TOOL_LIST_REFRESH")
            .putExtra("NAVIGATOR", data)
    }

    private fun getRefreshItemIntent(item: ServiceOrderTool): Intent {
        return Intent("ACTUAL_TOOL_REFRESH")
            .putExtra("ARG_ACTUAL_TOOL", item)
    }

    /**
     * Registered during initialize and removed only in onDestroy.
     */
    private fun registerBroadcast() {
        val broadcastFilter = IntentFilter("ACTUAL_TOOL_LIST_REFRESH")
            .apply { addAction("ACTUAL_TOOL_REFRESH") }
        broadcastManager.registerReceiver(actualsToolReceiver, broadcastFilter)
    }

    private fun unregisterBroadcast() {
        val broadcastManager = LocalBroadcastManager.getInstance(contextFA)
        broadcastManager.unregisterReceiver(actualsToolReceiver)
    }

    /**
     * Receives the actions this widget sends itself. A list refresh reloads the inner list; an
     * item refresh hands the parcelled tool, which may be null, to onActualToolReceived on the
     * lifecycle scope.
     */
    private val actualsToolReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            intent?.action?.let {
                when (it) {
                    "ACTUAL_TOOL_LIST_REFRESH" -> refresh()
                    "ACTUAL_TOOL_REFRESH" -> {
                        val item = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            intent.getParcelableExtra("ARG_ACTUAL_TOOL", ServiceOrderTool::class.java)
                        } else intent.getParcelableExtra<ServiceOrderTool>("ARG_ACTUAL_TOOL")

                        contextFA.lifecycleScope.launch { onActualToolReceived(item, this@ServiceOrderToolListWidget) }
                    }
                }
            }
        }
    }

    /**
     * The receiver is removed after the base destroy; the FAB job is cancelled in clearData.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterBroadcast()
    }
}
