/*
 * Shows the service tasks of the record named by the intent's NAVIGATOR through an
 * FcModuleListWidget related list, placed inside a SubModuleListView. The widget passes itself as
 * that list's action handler, cache handler, load listener and row listener. Row taps open
 * ServiceTaskSheet, and system buttons go to FsmSystemButtonUseCases. It also acts as the cache
 * handler: the key SUMMARY_DATA is answered from an FcSummaryVM, which holds the task open in the
 * sheet, and every other key goes to the page's handler. A REFRESH_LIST local broadcast,
 * registered in initialize and unregistered in onDestroy, reloads the list.
 */
package com.cyvalix.mobile.cyvalixPortal.pagebuilder.widgets.serviceTask.list

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.fsm.serviceTask.ServiceTaskSheet
import com.cyvalix.mobile.cyvalixPortal.fsm.serviceTask.list.ServiceTaskList
import com.cyvalix.mobile.cyvalixPortal.fsm.serviceTask.list.model.ServiceTaskItem
import com.cyvalix.mobile.cyvalixPortal.fsm.serviceTask.list.ui.ServiceTaskListener
import com.cyvalix.mobile.cyvalixPortal.fsm.systemButtons.FsmSystemButtonConstants
import com.cyvalix.mobile.cyvalixPortal.fsm.systemButtons.usecase.FsmSystemButtonUseCases
import com.cyvalix.mobile.cyvalixPortal.fsm.widgets.ui.SubModuleListView
import com.cyvalix.mobile.fc_base.fcList.data.model.ErrorDetails
import com.cyvalix.mobile.fc_base.fcList.data.model.FcList
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_base.fcWidget.CacheDataWrapper
import com.cyvalix.mobile.fc_base.fcWidget.FcWidget
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActionHandler
import com.cyvalix.mobile.fc_base.fcWidget.listener.CacheDataHandler
import com.cyvalix.mobile.fc_base.fcWidget.model.WidgetModifier
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.cyvalix.mobile.fc_module_android.data.model.SystemButton
import com.cyvalix.mobile.fc_module_android.data.repos.FcSummaryRepo
import com.cyvalix.mobile.fc_module_android.fcSummary.viewmodel.FcSummaryVM
import com.cyvalix.mobile.fc_module_list.helper.SystemActionListener
import com.cyvalix.mobile.fc_module_list.model.ModuleListQueryParams
import com.cyvalix.mobile.fc_module_list.model.RelatedList
import com.cyvalix.mobile.fc_module_list.util.ModuleListConstants
import com.cyvalix.mobile.fc_module_list.widget.domain.FcModuleListData
import com.cyvalix.mobile.fc_module_list.widget.domain.FcModuleListWidget
import com.cyvalix.mobile.fc_module_list.widget.domain.LoadStateListener
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * The service tasks of the page's record (an appointment or order): each row with its buttons
 * (start work, pause, resume, complete); a tap opens the task in ServiceTaskSheet.
 */
class ServiceTaskListWidget(
    private val contextFA: FragmentActivity,
    private val intent: Intent,
    private val observer: BaseLifecycleObserver,
    private val actionHandler: ActionHandler,
    private val cacheDataHandler: CacheDataHandler,
) : FcWidget<Navigator>(contextFA, intent, observer, actionHandler, cacheDataHandler),
    ServiceTaskListener, SystemActionListener<ServiceTaskItem>, LoadStateListener<ServiceTaskItem>, ActionHandler, CacheDataHandler {

    /**
     * With no NAVIGATOR extra, a default Navigator is used, and its name and id drive the whole
     * query.
     */
    private val data: Navigator = intent.getParcelableExtra("NAVIGATOR") ?: Navigator()
    private val view = SubModuleListView(contextFA)
    /**
     * This widget is given as both the task listener and the system-action listener, so taps and
     * buttons come back to onServiceTaskClicked and onSystemAction.
     */
    private val listType = ServiceTaskList(this, this)
    private var listWidget: FcModuleListWidget<ServiceTaskItem>? = null
    /**
     * The last sheet opened; refreshAllSibling forwards to it.
     */
    private var sheet: ServiceTaskSheet? = null
    /**
     * Created on the first system-button press, with this widget as the handler for their results.
     */
    private val useCases by lazy { FsmSystemButtonUseCases(contextFA, intent, observer, this) }

    /**
     * Read on every access, but ViewModelProvider returns the instance already held in the store
     * for the same class, so refreshSummary and getSummaryAsFlow act on one view model.
     */
    private val summaryVM: FcSummaryVM
        get() = ViewModelProvider(viewModelStore, FcSummaryVM.FcSummaryVMFactory(FcSummaryRepo.getInstance()))[FcSummaryVM::class.java]

    private val refreshReceiver = object : BroadcastReceiver() {
        // Any REFRESH_LIST broadcast reloads the list, whatever the intent holds.
        override fun onReceive(context: Context?, intent: Intent?) = refresh()
    }

    override fun getView(): SubModuleListView = view

    @Composable
    override fun getComposeView(): ComposeView = ComposeView(contextFA).apply {
        AndroidView({ view.apply { (parent as? ViewGroup)?.removeView(this) } })
    }

    override fun initialize(widgetModifier: WidgetModifier) {
        super.initialize(widgetModifier)
        // Asks for the serviceTask module's "all" view with no filters.
        val params = ModuleListQueryParams("serviceTask", "all", false, emptyList(), HashMap())
        // A related list of serviceTask records under the page's record, which is used both as the
        // parent module and as the link name.
        val moduleData = FcModuleListData(
            ModuleListConstants.ListApiType.RELATED_LIST, params, RelatedList(data.moduleName, data.id, data.moduleName),
            null, null, null, data.id, "serviceTask", false, true
        )
        // The empty state shows a placeholder image and the no_module_item_available text for
        // "Service Task".
        val list = FcList(listType, data.id, "serviceTask", errorDetails = ErrorDetails(
            com.cyvalix.mobile.fc_base.R.drawable.ic_placeholder, contextFA.getString(R.string.no_module_item_available, "Service Task")
        ))
        // Built with an empty Intent, because the record is already passed in moduleData and list.
        listWidget = FcModuleListWidget(contextFA, Intent(), moduleData, listType, list, this, observer, this, this).apply { initialize(true) }
        // The list's view is added only if the list widget gives one.
        listWidget?.view?.let { view.addChildView(it) }
        // Registered each time initialize runs; onDestroy is its only unregistration.
        LocalBroadcastManager.getInstance(contextFA).registerReceiver(refreshReceiver, IntentFilter(FsmSystemButtonConstants.IntentActions.REFRESH_LIST))
    }

    override fun onServiceTaskClicked(item: ServiceTaskItem) {
        // The view model is pointed at the task first, so the sheet's SUMMARY_DATA flow, served by
        // getDataAsFlow, shows this task.
        summaryVM.refreshSummary(Navigator("serviceTask", item.id))
        // The sheet gets this widget as both its action and its cache handler, so its events and
        // data requests come back here.
        sheet = ServiceTaskSheet.newInstance(this, this).apply {
            arguments = Bundle().apply { putParcelable("navigator", Navigator("serviceTask", item.id)) }
            show(contextFA.supportFragmentManager, "ServiceTaskSheet")
        }
    }

    override fun onSystemAction(item: ServiceTaskItem, systemButton: SystemButton) {
        // The bundle names the task, its module and the LIST position, so the use cases know the
        // press came from a list row.
        useCases.onSystemButtonClick(systemButton, Bundle().apply {
            putLong(FsmSystemButtonConstants.ParamsConstants.ARG_RECORD_ID, item.id)
            putString(FsmSystemButtonConstants.ParamsConstants.ARG_MODULE_NAME, "serviceTask")
            putString(FsmSystemButtonConstants.ParamsConstants.ARG_POSITION_TYPE, FsmSystemButtonConstants.SystemButtonPositionTypes.LIST.name)
        })
    }

    /** A task that changed (a transition, or an edit in its sheet) refreshes the list and the record's card. */
    override fun executeParentAction(event: String, params: Bundle) {
        // Only these two events trigger a reload; any other event is ignored.
        if (event == FsmSystemButtonConstants.Actions.TRANSITION_SUCCESS || event == "ARG_DISMISS") {
            refresh()
            // The record's summary fields may change with a task, so that sibling widget is
            // refreshed too.
            actionHandler.refreshSibling(listOf("SUMMARY_FIELDS_WIDGET"))
        }
    }

    override fun refreshAllSibling() {
        // Does nothing when no sheet has been opened.
        sheet?.refresh()
    }

    /** SUMMARY_DATA of the task open in the sheet; other keys are the page's. */
    override fun getData(key: String, params: Bundle, function: (CacheDataWrapper<String, String>) -> Unit) {
        // Keys other than SUMMARY_DATA go to the page's handler, unchanged.
        if (key != "SUMMARY_DATA") return cacheDataHandler.getData(key, params, function)
        // Delivers only the first value the flow emits, collected in the activity's
        // lifecycleScope.
        getDataAsFlow(key, params) { flow -> contextFA.lifecycleScope.launch { function(flow.first()) } }
    }

    override fun getDataAsFlow(key: String, params: Bundle, function: (Flow<CacheDataWrapper<String, String>>) -> Unit) {
        if (key != "SUMMARY_DATA") return cacheDataHandler.getDataAsFlow(key, params, function)
        // Hands back the view model's live flow, so later refreshSummary calls reach the caller.
        function(summaryVM.getSummaryAsFlow)
    }

    override fun updateData(key: String, params: Bundle, function: (CacheDataWrapper<String, String>) -> Unit) {
        if (key != "SUMMARY_DATA") return cacheDataHandler.updateData(key, params, function)
        @Suppress("DEPRECATION")
        summaryVM.refreshSummary(params.getParcelable("NAVIGATOR") ?: return)
        // Reports success with an empty value; the new data arrives through the flow, not through
        // this callback.
        function(CacheDataWrapper.Success(""))
    }

    override fun refresh() {
        // Does nothing before initialize, while listWidget is still null.
        listWidget?.refresh()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initialize, so the broadcast no longer reaches this
        // widget.
        LocalBroadcastManager.getInstance(contextFA).unregisterReceiver(refreshReceiver)
    }
}
