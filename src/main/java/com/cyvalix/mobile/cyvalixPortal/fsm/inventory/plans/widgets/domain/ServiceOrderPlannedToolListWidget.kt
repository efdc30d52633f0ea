/*
 * Shows the planned tools that belong to a parent record as an embedded related list, and lets the
 * user add, edit or delete them. initialize registers a local broadcast receiver and resolves the
 * service order id, either from the navigator or from cached summary data. It then builds an
 * FcModuleListWidget whose view is nested inside a SubModuleListView. A coroutine started at
 * construction listens for FAB clicks on the PageBuilderVM and opens a create form. A successful
 * create, or a parent "refresh" event, updates cost data and sends a broadcast that the receiver
 * turns into a list refresh.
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
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalixCore.model.HardCodedFormAction
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.formactivity.activities.ModuleCreateActivity
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.listeners.InventoryListener
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.plans.list.model.ServiceOrderPlannedTool
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.plans.list.types.ServiceOrderPlannedToolList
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
 * The widget passes itself as the load-state listener of the inner list, the result listener of
 * the create form and the handler of the edit/delete sheet, so their callbacks come back to this
 * class.
 */
class ServiceOrderPlannedToolListWidget constructor(
    private val contextFA: FragmentActivity,
    private val intent: Intent,
    private val observer: BaseLifecycleObserver,
    private val actionHandler: ActionHandler,
    private val cacheDataHandler: CacheDataHandler
) : FcWidget<Navigator>(contextFA, intent, observer, actionHandler, cacheDataHandler),
    ActivityResultListener, LoadStateListener<ServiceOrderPlannedTool>, ActionHandler,
    InventoryListener<ServiceOrderPlannedTool> {

    /**
     * Created in setupList, so it is null until initialize runs, and every use goes through a safe
     * call.
     */
    private var fcModuleListWidget: FcModuleListWidget<ServiceOrderPlannedTool>? = null
    /**
     * Set when the more icon of a row is tapped, and kept until another row is tapped. The
     * "updateItem" and "fetchAndUpdateItem" parent events act on this item and are ignored while
     * it is null.
     */
    private var selectedItem: ServiceOrderPlannedTool? = null
    /**
     * Parent record read once at construction from the NAVIGATOR extra, or a default Navigator
     * when the extra is absent.
     */
    private val data = getNavigator(intent)
    /**
     * -1 until known. For a service order parent it is the parent id; otherwise it comes from
     * cached summary data. It is sent to the create form in additionalInfo.
     */
    private var serviceOrderId: Long = -1L
    /**
     * Used both to send and to receive the refresh broadcasts, so this widget also hears its own
     * refresh messages.
     */
    private val broadcastManager = LocalBroadcastManager.getInstance(contextFA)

    private val view = SubModuleListView(contextFA)

    override fun getView(): SubModuleListView {
        return view
    }

    @Composable
    override fun getComposeView(): ComposeView {
        val composeView = ComposeView(contextFA)
        // Hosts the same SubModuleListView instance inside the calling composition.
        AndroidView(
            factory = {
                // Detach the list view from any previous parent before handing it to Compose
                (getView().parent as? ViewGroup)?.removeView(getView())
                getView()
            }
        )
        return composeView
    }

    private val listType = ServiceOrderPlannedToolList(this)
    /**
     * Launched while the object is constructed, so the FAB listener exists before initialize is
     * called. It is cancelled in clearData.
     */
    private var fabActionJob =
        this.contextFA.lifecycleScope.launch {
            onFabClickObserver()
        }

    private val moduleName = "serviceOrderPlannedTools"
    /**
     * Matched in onActivityResult to tell this widget's create form apart from other started
     * activities.
     */
    private val createRequestCode = 2001
    private val moduleParams = ModuleListQueryParams(moduleName, "all", filters = emptyList(), queryParams = hashMapOf())
    /**
     * Related-list query for serviceOrderPlannedTools under the parent module and id from the
     * navigator. setupList later replaces the id with the widget modifier's id.
     */
    var moduleData =
        FcModuleListData(
            ModuleListConstants.ListApiType.RELATED_LIST,
            moduleParams,
            relatedList = RelatedList(data.moduleName, data.id, data.moduleName),
            id = data.id,
            moduleName = "serviceOrderPlannedTools",
            isSummaryList = true
        )

    /**
     * Uses the typed getParcelableExtra on API 33 and above and the older untyped overload below
     * it.
     */
    private fun getNavigator(intent: Intent): Navigator {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra("NAVIGATOR", Navigator::class.java)
        } else {
            intent.getParcelableExtra("NAVIGATOR")
        } ?: Navigator()
    }

    /**
     * Looked up again on every access from the store the observer returns for the parent's module
     * name and id, rather than held in a field. The cast is unchecked because the class literal
     * carries no type argument.
     */
    private val pageBuilderVM: PageBuilderVM<Navigator>
        get() {
            val storeData = ViewModelStoreData(data.moduleName, data.id, data.moduleName)
            @Suppress("UNCHECKED_CAST")
            return ViewModelProvider(
                observer.getViewModelStore(storeData),
                PageBuilderVM.BaseVMFactory<Navigator>()
            ).get(PageBuilderVM::class.java) as PageBuilderVM<Navigator>
        }

    /**
     * The receiver is registered before the list is built, so refresh broadcasts sent during setup
     * are not lost. A service order parent supplies its own id directly; other parents wait for
     * the summary data. A null modifier id becomes -1.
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
     * Gives the list an empty-state image and message, wraps the list type in an FcList and
     * initializes the inner widget. Its view is added as a child only when it is non-null.
     */
    private fun setupList(l: Long) {
        moduleData.id = l
        val errorDetails = ErrorDetails(
            errorImg = com.cyvalix.mobile.fc_base.R.drawable.ic_placeholder,
            errorMsg = contextFA.getString(
                R.string.no_inventory_items_found,
                "Planned Tools"
            )
        )

        val fcList = FcList<ServiceOrderPlannedTool>(
            listType = listType,
            id = moduleData.id,
            moduleName = moduleData.moduleName,
            errorDetails = errorDetails
        )
        fcModuleListWidget = FcModuleListWidget(
            contextFA,
            Intent(),
            moduleData,
            listType,
            fcList,
            this,
            observer,
            actionHandler,
            cacheDataHandler
        ).apply {
            initialize(true)
            this.view?.also {
                this@ServiceOrderPlannedToolListWidget.getView().addChildView(it)
            }
        }
    }

    /**
     * Runs only when the intent has extras. Each cached emission with non-null data is parsed, and
     * the collector lives in the activity's lifecycleScope.
     */
    private fun setSummaryObserver() {
        this.intent.extras?.let {
            cacheDataHandler.getDataAsFlow("SUMMARY_DATA", it) { flow ->
                contextFA.lifecycleScope.launch {
                    flow.collect { wrapper ->
                        wrapper.data?.let { response -> getServiceOrderData(response) }
                    }
                }
            }
        }
    }

    /**
     * For example, {"serviceOrder":{"id":42}} sets serviceOrderId to 42. An id of -1, or a
     * serviceOrder value that is not a JSON object, keeps the previous value.
     */
    private fun getServiceOrderData(moduleResponse: String) {
        val jsonObject = JsonParser.parseString(moduleResponse)
        if (jsonObject.isNotEmptyOrNull("serviceOrder") &&
            jsonObject.getObject("serviceOrder").isJsonObject
        ) {
            val serviceOrderObject = jsonObject.getObject("serviceOrder")
            if (serviceOrderObject.getLong("id") != -1L) {
                serviceOrderId = serviceOrderObject.getLong("id")
            }
        }
    }

    /**
     * Tagged with localWidgetId, so that onFabClickObserver reacts only to clicks on this widget's
     * button.
     */
    override fun getFloatingButton(): FloatingActionButtonData? {
        return FloatingActionButtonData(
            localWidgetId,
            "Add Tool",
            com.cyvalix.mobile.cyvalix_ui.R.drawable.ic_add_24
        )
    }

    /**
     * repeatOnLifecycle starts collecting each time the activity reaches STARTED and cancels the
     * collection when it drops below that state. If onClickFAB is null, nothing is collected. The
     * create form is opened for this request code so that the result comes back to
     * onActivityResult.
     */
    private suspend fun onFabClickObserver() {
        contextFA.repeatOnLifecycle(Lifecycle.State.STARTED) {
            pageBuilderVM.onClickFAB?.collect { fabData ->
                if (fabData.localWidgetId == localWidgetId) {
                    val formIntent = Intent(contextFA, ModuleCreateActivity::class.java).apply {
                        putExtra("NAVIGATOR", Navigator(moduleName, -1L))
                        putExtra("additionalInfo", getAdditionalInfoObject())
                        putParcelableArrayListExtra("hardCodedFormRules", ArrayList(getDefaultFormRules()))
                    }
                    observer.startActivity(formIntent, createRequestCode, this@ServiceOrderPlannedToolListWidget)
                }
            }
        }
    }

    /**
     * A service task parent gets the disable rules keyed by its id; any other parent gets the
     * filter rules built from the whole navigator. The same rules go to both the create form and
     * the edit sheet.
     */
    private fun getDefaultFormRules(): List<HardCodedFormAction> {
        return if (data.moduleName == "serviceTask") {
            FsmInventoryUtil.getServiceTaskDisableRules(data.id)
        } else {
            FsmInventoryUtil.getServiceTaskFilterRules(data)
        }
    }

    override fun clearData() {
        // The FAB collector is stopped before the base class clears its data.
        fabActionJob.cancel()
        super.clearData()
    }

    override fun onActivityResult(data: Intent?, requestCode: Int, resultCode: Int) {
        // Only a successful result from the create form refreshes the list; other request codes
        // and the returned intent are ignored.
        if (requestCode == createRequestCode && resultCode == Activity.RESULT_OK) {
            refreshList()
        }
    }

    override fun refresh() {
        // Does nothing before setupList has created the inner list.
        fcModuleListWidget?.refresh()
    }

    override fun executeParentAction(event: String, params: Bundle) {
        // The base handling runs first, then these event names are handled here. Any other event
        // is ignored.
        super.executeParentAction(event, params)
        when (event) {
            "refresh" -> {
                refreshList()
            }

            "updateItem" -> {
                selectedItem?.also {
                    // Pushes the stored item unchanged, without reloading it.
                    fcModuleListWidget?.updateItem(it)
                }
            }

            "fetchAndUpdateItem" -> {
                selectedItem?.also {
                    // Goes through updateCost and a broadcast rather than updating the list
                    // directly.
                    refreshItem(it)
                }
            }
        }
    }

    override fun onClick(value: ServiceOrderPlannedTool) {
    }

    override fun onLongPress(value: ServiceOrderPlannedTool) {}

    /**
     * Only the more icon is handled. It remembers the row and opens an edit/delete sheet titled
     * with the tool type, using the same form rules as creation.
     */
    override fun onViewClick(viewId: Int, item: ServiceOrderPlannedTool) {
        when (viewId) {
            R.id.more_iv -> {
                selectedItem = item
                val navigator = Navigator(moduleName, item.id)
                val actionList = listOf(Constants.ItemAction.EDIT.name, Constants.ItemAction.DELETE.name)
                val listIntent = Intent().apply {
                    putExtra("title", item.toolType)
                    putStringArrayListExtra("actionList", ArrayList(actionList))
                    putParcelableArrayListExtra("hardCodedFormRules", ArrayList(this@ServiceOrderPlannedToolListWidget.getDefaultFormRules()))
                }
                EditDeleteBottomList.getInstance(navigator, listIntent, this).show(contextFA.supportFragmentManager, "")
            }
        }
    }

    /**
     * Does not refresh the list directly. The broadcast reaches this widget's receiver, and any
     * other registered receiver, which then calls refresh.
     */
    private fun refreshList() {
        updateCost()
        broadcastManager.sendBroadcast(getRefreshListIntent())
    }

    private fun refreshItem(value: ServiceOrderPlannedTool) {
        updateCost()
        broadcastManager.sendBroadcast(getRefreshItemIntent(value))
    }

    /**
     * Always broadcasts a cost refresh. A service task parent is then asked to update its summary;
     * for other parents the cached SUMMARY_DATA is updated with an unchanged value.
     */
    private fun updateCost() {
        broadcastManager.sendBroadcast(Intent("PLANNED_COST_REFRESH"))
        if (data.moduleName == "serviceTask") {
            actionHandler.executeParentAction("UPDATE_PARENT_SUMMARY", Bundle())
        } else {
            this.intent.extras?.let {
                cacheDataHandler.updateData("SUMMARY_DATA", it) { cached -> cached }
            }
        }
    }

    fun getListType(): ServiceOrderPlannedToolList {
        return listType
    }

    /**
     * Example: for a serviceTask parent with id 7 and serviceOrderId 42, the result is
     * {"serviceOrder":{"id":42},"serviceTask":{"id":7}}. For a serviceOrder parent with id 42,
     * only {"serviceOrder":{"id":42}} is produced, because the empty inner object is never
     * attached.
     */
    private fun getAdditionalInfoObject(): String {
        val additionalInfo = JSONObject()
        val currentObject = JSONObject().apply {
            putOpt("id", data.id)
        }
        val serviceOrderObject = JSONObject().apply {
            if (data.moduleName != "serviceOrder") {
                putOpt("id", serviceOrderId)
                additionalInfo.putOpt("serviceOrder", this)
            }
        }
        additionalInfo.putOpt(data.moduleName, currentObject)
        return additionalInfo.toString()
    }

    /**
     * The receiver in this class reads only the action, not the NAVIGATOR extra.
     */
    private fun getRefreshListIntent(): Intent {
        return Intent("PLANNED_TOOL_LIST_REFRESH")
            .putExtra("NAVIGATOR", data)
    }

    private fun getRefreshItemIntent(serviceOrderPlannedTool: ServiceOrderPlannedTool): Intent {
        return Intent("PLANNED_TOOL_REFRESH")
            .putExtra("ARG_PLANNED_TOOL", serviceOrderPlannedTool)
    }

    /**
     * Handles both refresh actions. An item update is launched on the activity's lifecycleScope,
     * and a missing or unreadable tool extra leaves the list unchanged.
     */
    private val plannedToolReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "PLANNED_TOOL_REFRESH" -> {
                    val plannedTool: ServiceOrderPlannedTool? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        intent?.getParcelableExtra(
                            "ARG_PLANNED_TOOL",
                            ServiceOrderPlannedTool::class.java
                        )
                    } else {
                        intent?.getParcelableExtra(
                            "ARG_PLANNED_TOOL"
                        )
                    }
                    this@ServiceOrderPlannedToolListWidget.contextFA.lifecycleScope.launch {
                        plannedTool?.let {
                            this@ServiceOrderPlannedToolListWidget.fcModuleListWidget?.updateItem(it)
                        }
                    }
                }

                "PLANNED_TOOL_LIST_REFRESH" -> {
                    this@ServiceOrderPlannedToolListWidget.refresh()
                }
            }
        }
    }

    private fun registerBroadcast() {
        // One filter carries both actions. The receiver is registered in initialize and removed in
        // onDestroy.
        broadcastManager.registerReceiver(plannedToolReceiver, IntentFilter("PLANNED_TOOL_REFRESH").apply {
            addAction("PLANNED_TOOL_LIST_REFRESH")
        })
    }

    private fun unregisterBroadcast() {
        LocalBroadcastManager.getInstance(contextFA).unregisterReceiver(plannedToolReceiver)
    }

    /**
     * The receiver is removed after the base class has handled destruction, so no refresh
     * broadcasts reach the widget afterwards.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterBroadcast()
    }
}
