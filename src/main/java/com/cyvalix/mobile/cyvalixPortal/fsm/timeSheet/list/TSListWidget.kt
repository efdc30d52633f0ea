/*
 * Shows a service appointment's related time sheet records as a list and handles creating, opening
 * and changing them. It hosts an FcModuleListWidget inside a SubModuleListView. Taps open a
 * TSSummarySheet, which is fed by a summary view model scoped to this widget. The page's floating
 * button launches a create form whose result refreshes the list. Parent actions such as transition
 * success or failure update the selected row, clear the selection and refresh sibling widgets and
 * the home page. The class also acts as its own cache handler for the "SUMMARY_DATA" key, serving
 * and refreshing summaries through FcSummaryVM.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.timeSheet.list

import android.app.Activity
import android.content.Intent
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
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixPortal.formactivity.activities.ModuleCreateActivity
import com.cyvalix.mobile.cyvalixPortal.fsm.serviceAppointment.ServiceAppointmentFragment
import com.cyvalix.mobile.cyvalixPortal.fsm.systemButtons.usecase.FsmSystemButtonUseCases
import com.cyvalix.mobile.cyvalixPortal.fsm.timeSheet.TimeSheetUtil
import com.cyvalix.mobile.cyvalixPortal.fsm.timeSheet.summary.TSSummarySheet
import com.cyvalix.mobile.cyvalixPortal.fsm.widgets.ui.SubModuleListView
import com.cyvalix.mobile.fc_base.fcList.data.model.ErrorDetails
import com.cyvalix.mobile.fc_base.fcList.data.model.FcList
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_base.fcWidget.CacheDataWrapper
import com.cyvalix.mobile.fc_base.fcWidget.FcWidget
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActionHandler
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActivityResultListener
import com.cyvalix.mobile.fc_base.fcWidget.listener.CacheDataHandler
import com.cyvalix.mobile.fc_base.fcWidget.model.FloatingActionButtonData
import com.cyvalix.mobile.fc_base.fcWidget.model.ViewModelStoreData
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
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.viewmodel.PageBuilderVM
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Passes itself as the ActionHandler and CacheDataHandler to the list widget and summary sheet, so
 * their events come back through the overrides below before reaching the parent handlers. Property
 * initializers run top to bottom, so data and listType must stay declared above moduleData, which
 * reads both.
 */
class TSListWidget(
    private val contextFA: FragmentActivity,
    private val intent: Intent,
    private val observer: BaseLifecycleObserver,
    private val actionHandler: ActionHandler,
    private val cacheDataHandler: CacheDataHandler
) : FcWidget<Navigator>(contextFA, intent, observer, actionHandler, cacheDataHandler),
    ActivityResultListener, SystemActionListener<TSItem>, LoadStateListener<TSItem>, ActionHandler, CacheDataHandler {

    /**
     * Falls back to an empty Navigator when the intent carries no "NAVIGATOR" extra, so data.id
     * and data.moduleName are never null here.
     */
    private val data = getNavigator(intent)

    /**
     * Starts collecting floating button clicks as soon as the widget is constructed, not on
     * initialize; clearData cancels this job.
     */
    private val fabActionJob = contextFA.lifecycleScope.launch {
        onFabClickObserver()
    }

    /**
     * Store key for the summary view model; clearSelectedItem clears this store, so the next
     * getFcSummaryVM call builds a fresh FcSummaryVM.
     */
    private val viewModelStoreData = ViewModelStoreData("timeSheet", localWidgetId, "timeSheet")

    private val moduleParams = ModuleListQueryParams("timeSheet", "hidden-all",false, emptyList(), HashMap(), null, null, null)

    val listType = TSListType(this)

    private val view: SubModuleListView = SubModuleListView(contextFA)
    internal var fcModuleListWidget: FcModuleListWidget<TSItem>? = null
    private var summaryObserverJob: Job? = null

    private val moduleName = "timeSheet"
    /**
     * Request code matched in onActivityResult to recognise results from the create form started
     * by invokeForm.
     */
    private val ARG_CREATE_REQ_CODE = 2019

    private var summarySheet: TSSummarySheet? = null
    /**
     * Row currently being viewed or acted on, set by onClick and onSystemAction; the
     * "ARG_ITEM_UPDATED" handling and the transition handlers depend on it.
     */
    internal var selectedItem: TSItem? = null

    /**
     * Asks for the time sheets related to the parent record, keyed by the navigator's module name
     * and id.
     */
    val moduleData = FcModuleListData(
        ModuleListConstants.ListApiType.RELATED_LIST,
        moduleParams,
        RelatedList(data.moduleName, data.id, data.moduleName),
        bundle = listType.getBundle(moduleParams),
        parentModuleRecordId = data.id,
        parentModuleName = moduleName,
        isSystemList = true
    )

    private val systemButtonUseCases: FsmSystemButtonUseCases by lazy {
        FsmSystemButtonUseCases(contextFA, intent, observer, this)
    }

    private fun getNavigator(intent: Intent): Navigator {
        return intent.getParcelableExtra<Navigator>("NAVIGATOR") ?: Navigator()
    }

    @Suppress("UNCHECKED_CAST")
    private fun getPageBuilderVM(): PageBuilderVM<Navigator> {
        // Keyed by the parent record's module name and id, so this resolves the page-level view
        // model that emits FAB clicks rather than one owned by this widget.
        val storeData = ViewModelStoreData(data.moduleName, data.id, data.moduleName)
        val factory = PageBuilderVM.BaseVMFactory<Navigator>()
        return ViewModelProvider(observer.getViewModelStore(storeData), factory)[PageBuilderVM::class.java] as PageBuilderVM<Navigator>
    }

    internal fun getFcSummaryVM(): FcSummaryVM {
        val factory = FcSummaryVM.FcSummaryVMFactory(
            FcSummaryRepo.getInstance()
        )
        return ViewModelProvider(observer.getViewModelStore(viewModelStoreData), factory)[FcSummaryVM::class.java]
    }

    override fun getView(): SubModuleListView {
        return view
    }

    @Composable
    override fun getComposeView(): ComposeView {
        val composeView = ComposeView(contextFA)
        // A view can only have one parent, so it is detached from any previous container before
        // AndroidView attaches it again.
        AndroidView(factory = {
            (view.parent as? ViewGroup)?.removeView(view)
            view
        })
        return composeView
    }

    override fun initialize(widgetModifier: WidgetModifier) {
        super.initialize(widgetModifier)
        // The list is built only after the base initialization, not in the constructor.
        setupList()
    }

    override fun refresh() {
        fcModuleListWidget?.refresh()
    }

    override fun getFloatingButton(): FloatingActionButtonData {
        return FloatingActionButtonData(localWidgetId, "Time Sheet", com.cyvalix.mobile.cyvalix_ui.R.drawable.ic_add_24)
    }

    private suspend fun onFabClickObserver() {
        // Collection stops when the activity drops below STARTED and restarts with a fresh collect
        // when it comes back, so clicks are not handled while stopped.
        contextFA.repeatOnLifecycle(Lifecycle.State.STARTED) {
            getPageBuilderVM().onClickFAB?.collect { fabData ->
                // Only react to clicks on this widget's button
                if (fabData.id == localWidgetId) {
                    // The form opens only after the summary cache reports success.
                    getDefaultSummary { summary -> invokeForm(summary) }
                }
            }
        }
    }

    private fun setupList() {
        val error = ErrorDetails(
            com.cyvalix.mobile.fc_base.R.drawable.ic_placeholder,
            contextFA.getString(com.cyvalix.mobile.cyvalixPortal.R.string.no_module_item_available, "Time Sheet")
        )
        // The ErrorDetails above are shown when the related list has no records.
        fcModuleListWidget = FcModuleListWidget(
            contextFA, Intent(), moduleData, listType, FcList(
                listType,
                data.id,
                moduleName,
                false,
                errorData = error
            ), this, observer, this,this
        )
        fcModuleListWidget?.initialize(true)
        // The list's view, if created, is nested inside this widget's own container view.
        fcModuleListWidget?.view?.let { view.addChildView(it) }
    }

    internal fun getDefaultSummary(callback: ((String) -> Unit)) {
        val preference = CyvalixUtil.getInstance().preference
        // Builds the hard-coded summary passed to the form, e.g. a parent id of 42 gives
        // {"serviceAppointment":{"id":42}}.
        val summary = JSONObject()
        val serviceAppointment = JSONObject()
        serviceAppointment.put("id", data.id)
        summary.put("serviceAppointment", serviceAppointment)
        val summaryFields = JSONObject()
        intent.extras?.let {
            // Goes through the injected cache handler; the callback runs only on
            // CacheDataWrapper.Success, so a failed lookup never opens the form.
            cacheDataHandler.getData("SUMMARY_DATA", it) { wrapper ->
                if (wrapper is CacheDataWrapper.Success) {
                    callback(summary.toString())
                }
            }
        }
    }

    internal fun invokeForm(summary: String) {
        val formIntent = Intent(contextFA, ModuleCreateActivity::class.java)
        formIntent.putExtra("moduleName", moduleName)
        formIntent.putExtra("hardCodedSummary", summary)
        formIntent.putExtra("moduleNameTxt", "Time Sheet")
        // Copied into an ArrayList so the rules can be put as an intent extra.
        formIntent.putExtra("hardCodeFormRules", ArrayList(TimeSheetUtil.getDefaultFormRules()))
        observer.startActivity(formIntent, ARG_CREATE_REQ_CODE, this)
    }

    override fun onActivityResult(data: Intent?, requestCode: Int, resultCode: Int) {
        // Cancelled forms and other request codes are ignored; a saved record invalidates the
        // cached summary and reloads the list.
        if (requestCode == ARG_CREATE_REQ_CODE && resultCode == Activity.RESULT_OK) {
            intent.extras?.let {
                cacheDataHandler.updateData("SUMMARY_DATA", it) {}
            }
            refresh()
        }
    }

    /**
     * Forwards the list's total to the "TIME_SHEET_OVERVIEW" sibling, using TIMESHEET_COUNT as
     * both the event name and the bundle key.
     */
    override fun updateTotalRecordCount(value: Int) {
        val bundle = Bundle()
        bundle.putInt(ServiceAppointmentFragment.TIMESHEET_COUNT, value)
        actionHandler.executeSiblingAction(
            ServiceAppointmentFragment.TIMESHEET_COUNT,
            listOf("TIME_SHEET_OVERVIEW"),
            bundle)
    }

    override fun onClick(value: TSItem) {
        selectedItem = value
        // The observer is started before the sheet is shown, so summary updates made from the
        // sheet can be pushed back into the list row.
        summaryObserverJob = contextFA.lifecycleScope.launch {
            setSummaryObserver(value)
        }
        summarySheet = TSSummarySheet.newInstance(this, this)
        val bundle = Bundle()
        bundle.putParcelable("navigator", Navigator(value.moduleName, value.id))
        summarySheet?.arguments = bundle
        summarySheet?.show(contextFA.supportFragmentManager, "")
    }

    private suspend fun setSummaryObserver(value: TSItem) {
        // Each summary emission that is a Success re-renders the selected row; when selectedItem
        // has been cleared, nothing is updated.
        getFcSummaryVM().initSummaryFlow(
            Navigator(value.moduleName, value.id), true).collectLatest { wrapper ->
                contextFA.lifecycleScope.launch {
                    if (wrapper is CacheDataWrapper.Success) {
                        selectedItem?.let { item -> fcModuleListWidget?.updateItem(item) }
                    }
                }
            }
    }

    override fun onLongPress(value: TSItem) {
        //Not required
    }

    override fun executeParentAction(event: String, params: Bundle) {
        super.executeParentAction(event, params)
        when(event) {
            "TRANSITION_SUCCESS" -> {
                refreshHomePage()
                // The item is captured before clearSelectedItem nulls selectedItem, and the server
                // fetch for that row runs afterwards in a coroutine.
                selectedItem?.let { item ->
                    clearSelectedItem()
                    contextFA.lifecycleScope.launch {
                        fcModuleListWidget?.fetchAndUpdateItem(moduleName, item.id, item)
                    }
                }
            }

            "TRANSITION_FAILURE" -> {
                // On failure the row is redrawn from its stored item, not refetched, before the
                // selection is cleared.
                selectedItem?.let { item ->
                    fcModuleListWidget?.updateItem(item)
                    clearSelectedItem()
                }
            }

            "ARG_DISMISS" -> {
                updateDependencyWidgets()
                clearSelectedItem()
            }

            "ARG_ITEM_UPDATED" -> {
                // Only applies when no row is selected, so updates made while a sheet is open are
                // left to the sheet's own observer.
                if (selectedItem == null) {
                    updateDependencyWidgets()
                    refreshHomePage()
                }
            }

        }
    }

    private fun updateDependencyWidgets() {
        // Refreshes the summary fields and service task list siblings, then invalidates the
        // parent's summary cache.
        actionHandler.refreshSibling(listOf("SUMMARY_FIELDS_WIDGET", "SERVICE_TASK_LIST_WIDGET"))
        intent.extras?.let {
            cacheDataHandler.updateData("SUMMARY_DATA", it) {}
        }
    }

    override fun refreshParent() {
        super.refreshParent()
        refresh()
    }

    override fun refreshAllSibling() {
        // The open summary sheet is refreshed before the base class refreshes the other siblings.
        summarySheet?.refresh()
        super.refreshAllSibling()
    }

    override fun getData(key: String, params: Bundle, function: (CacheDataWrapper<String, String>) -> Unit) {
        super.getData(key, params, function)
        when(key) {
            "SUMMARY_DATA" -> {
                contextFA.lifecycleScope.launch {
                    // Answers with only the first value of the summary flow for the navigator in
                    // params, then stops collecting.
                    function(getFcSummaryVM().initSummaryFlow(getNavigator(params), false).first())
                }
            }
        }
    }

    override fun getDataAsFlow(key: String, params: Bundle, function: (Flow<CacheDataWrapper<String, String>>) -> Unit) {
        super.getDataAsFlow(key, params, function)
        when(key) {
            "SUMMARY_DATA" -> {
                function(getFcSummaryVM().getSummaryAsFlow)
            }
        }
    }

    override fun updateData(key: String, params: Bundle, function: (CacheDataWrapper<String, String>) -> Unit) {
        super.updateData(key, params, function)
        when(key) {
            "SUMMARY_DATA" -> {
                // Success is reported at once, without waiting for the refresh to finish.
                getFcSummaryVM().refreshSummary(getNavigator(params))
                function(CacheDataWrapper.Success(""))
            }
        }
    }

    override fun deleteData(key: String, params: Bundle, function: (CacheDataWrapper<String, String>) -> Unit) {
        super.deleteData(key, params, function)
        when(key) {
            "SUMMARY_DATA" -> {
                // Same as updateData, but it runs inside a lifecycle coroutine, so the callback
                // fires later.
                contextFA.lifecycleScope.launch {
                    getFcSummaryVM().refreshSummary(getNavigator(params))
                    function(CacheDataWrapper.Success(""))
                }
            }
        }
    }

    private fun getNavigator(params: Bundle): Navigator {
        // API 33 added the typed getParcelable; older versions use the untyped call, and both fall
        // back to an empty Navigator when the key is absent.
        return if (Build.VERSION.SDK_INT >= 33) {
            params.getParcelable("NAVIGATOR", Navigator::class.java) ?: Navigator()
        } else {
            params.getParcelable<Navigator>("NAVIGATOR") ?: Navigator()
        }
    }

    override fun onSystemAction(item: TSItem, systemButton: SystemButton) {
        // Recorded so the later transition result in executeParentAction can update this row.
        selectedItem = item
        val bundle = Bundle()
        bundle.putLong("recordId", item.id)
        bundle.putString("moduleName", moduleName)
        // "LIST" tells the system-button use cases the action came from a list row, not a detail
        // page.
        bundle.putString("positionType", "LIST")
        systemButtonUseCases.onSystemButtonClick(systemButton, bundle)
    }

    private fun clearSelectedItem() {
        selectedItem = null
        // Stops the summary observer, closes the sheet and drops the per-widget view model store,
        // so the next open starts from a fresh FcSummaryVM.
        summaryObserverJob?.cancel()
        summarySheet?.dismiss()
        observer.clearViewModelStore(viewModelStoreData)
    }

    override fun clearData() {
        // The FAB collector is stopped before the selection state is torn down and the base data
        // is cleared.
        fabActionJob.cancel()
        clearSelectedItem()
        super.clearData()
    }

    private fun refreshHomePage() {
        // Sent through the local broadcast manager, so only receivers in this app registered for
        // "ARG_HOME_PAGE_REFRESH" get it.
        LocalBroadcastManager
            .getInstance(contextFA)
            .sendBroadcast(Intent("ARG_HOME_PAGE_REFRESH"))
    }

    override fun onLoadStateChange(loadState: LoadState) {}
}
