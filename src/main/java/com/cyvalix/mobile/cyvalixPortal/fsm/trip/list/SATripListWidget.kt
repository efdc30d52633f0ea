/*
 * Shows a paged list of trips related to the record named by the launching intent's navigator, by
 * wrapping an FcModuleListWidget inside a SubModuleListView. The widget is its own action handler
 * and cache handler. Row taps open a TripSummarySheet fed by FcSummaryVM, system buttons go
 * through FsmSystemButtonUseCases, and create results come back through onActivityResult. Events
 * returned through executeParentAction refresh sibling widgets, update the affected row and clear
 * the selected item. Two lifecycle-scoped collectors, one for meta fields and one for FAB clicks,
 * start during construction and are cancelled in clearData.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.trip.list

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
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixPortal.formactivity.activities.ModuleCreateActivity
import com.cyvalix.mobile.cyvalixPortal.fsm.systemButtons.usecase.FsmSystemButtonUseCases
import com.cyvalix.mobile.cyvalixPortal.fsm.trip.TripUtil
import com.cyvalix.mobile.cyvalixPortal.fsm.trip.summary.TripSummarySheet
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
import java.io.Serializable
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Implements the listener and handler interfaces itself, so the nested list widget, the summary
 * sheet and the use cases all call back into this object. Each handler override first runs the
 * super<...> default and then handles only the keys and events this widget owns.
 */
class SATripListWidget(
    private val contextFA: FragmentActivity,
    private val intent: Intent,
    private val observer: BaseLifecycleObserver,
    private val actionHandler: ActionHandler,
    private val cacheDataHandler: CacheDataHandler,
) : FcWidget<Navigator>(contextFA, intent, observer, actionHandler, cacheDataHandler),
    ActivityResultListener, SystemActionListener<TripListItem>,
    LoadStateListener<TripListItem>,
    ActionHandler,
    CacheDataHandler {

    /**
     * Built lazily, on the first system-button action, with this widget passed as the last
     * argument.
     */
    private val systemBtnUseCases: FsmSystemButtonUseCases by lazy {
        FsmSystemButtonUseCases(contextFA, intent, observer, this)
    }

    /**
     * Read during construction; falls back to an empty Navigator when the intent has no extras or
     * no NAVIGATOR entry, so it is never null.
     */
    private val data = getNavigator(intent)
    private val view = SubModuleListView(contextFA)
    private var fcModuleListWidget: FcModuleListWidget<TripListItem>? = null
    /**
     * Launched as soon as the widget is constructed, before initialize runs; the collection is
     * active only while the activity is at least STARTED and restarts each time it returns to that
     * state.
     */
    private var fabActionJob = contextFA.lifecycleScope.launch { onFabClickObserver() }
    /**
     * Matched in onActivityResult to recognise the result of the create form started by
     * invokeForm.
     */
    private val createRequestCode = 2001
    /**
     * The row last tapped or acted on; the TRANSITION_* events rely on it to know which row to
     * update, and clearSelectedItem resets it.
     */
    private var selectedItem: TripListItem? = null
    private val moduleName = "trip"
    private var summaryObserverJob: Job? = null
    private var summarySheet: TripSummarySheet? = null

    val listType = TripList(this)
    private var metaFieldsJob = contextFA.lifecycleScope.launch { onMetaFieldsObserver() }
    private val moduleParams = ModuleListQueryParams("trip", "all", false, emptyList(), HashMap())
    /**
     * Related-list configuration for trips under the navigator's record; setupList overwrites id
     * with the widget modifier's id.
     */
    var moduleData = FcModuleListData(
        apiType = ModuleListConstants.ListApiType.RELATED_LIST,
        moduleParams = moduleParams,
        relatedList = RelatedList(data.moduleName, data.id, data.moduleName),
        id = data.id,
        moduleName = "trip",
        isCreateActionAvailable = false,
        isOptionsAvailable = true,
        isRefreshActionAvailable = true,
    )

    /**
     * Unwraps the intent's extras; the Bundle overload below is also used by updateData with the
     * caller's params.
     */
    private fun getNavigator(intent: Intent): Navigator {
        return intent.extras?.let { getNavigator(it) } ?: Navigator()
    }

    @Suppress("DEPRECATION")
    private fun getNavigator(params: Bundle): Navigator {
        // API 33 and later use the typed getParcelable overload; older versions use the deprecated
        // untyped one, hence the suppression.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            params.getParcelable("NAVIGATOR", Navigator::class.java) ?: Navigator()
        else
            params.getParcelable<Navigator>("NAVIGATOR") ?: Navigator()
    }

    override fun getView(): SubModuleListView {
        return view
    }

    /**
     * A getter rather than a stored value: each access asks ViewModelProvider, which returns the
     * same instance from this widget's viewModelStore until clearSelectedItem clears that store,
     * after which the next access builds a new FcSummaryVM.
     */
    internal val fcSummaryVM: FcSummaryVM
        get() {
            return ViewModelProvider(
                viewModelStore, FcSummaryVM.FcSummaryVMFactory(FcSummaryRepo.getInstance())
            )[FcSummaryVM::class.java]
        }

    /**
     * Resolved from the store the observer provides for this navigator's ViewModelStoreData, the
     * same lookup pageBuilderVM uses.
     */
    private val viewModel: MetaFieldVM
        get() {
            return ViewModelProvider(
                observer.getViewModelStore(ViewModelStoreData(data.moduleName, data.id, data.moduleName)),
                MetaFieldVM.MetaVMFactory()
            )[MetaFieldVM::class.java]
        }

    @Composable
    override fun getComposeView(): ComposeView {
        val composeView = ComposeView(contextFA)
        AndroidView(factory = {
            // The list view may still be attached to a previous parent
            (getView().parent as? ViewGroup)?.removeView(getView())
            getView()
        })
        return composeView
    }

    override fun initialize(widgetModifier: WidgetModifier) {
        super.initialize(widgetModifier)
        // Uses -1 as the list id when the modifier carries none.
        setupList(widgetModifier.id ?: -1L)
    }

    /**
     * repeatOnLifecycle keeps suspending until the lifecycle is destroyed, so metaFieldsJob stays
     * active until clearData cancels it.
     */
    private suspend fun onMetaFieldsObserver() = contextFA.repeatOnLifecycle(Lifecycle.State.STARTED) {
        viewModel.metaFields.collect(OnMetaFieldsFlowCollector(this@SATripListWidget))
    }

    /**
     * The steps run in order: set the id, build the FcList and nested widget, initialize it,
     * request meta fields, then attach the nested view to the container view.
     */
    private fun setupList(id: Long) {
        moduleData.id = id
        val list = FcList(
            listType = listType,
            id = moduleData.id,
            moduleName = moduleData.moduleName,
            autoRefresh = false,
            selectedFilter = null,
            filters = null,
            showAdd = false,
            entriesPerPage = 0,
            offset = 20,
            showRefresh = true,
            noIconResource = 0,
            noMessageResource = 0,
            errorDetails = ErrorDetails(
                com.cyvalix.mobile.fc_base.R.drawable.ic_placeholder,
                contextFA.getString(com.cyvalix.mobile.cyvalixPortal.R.string.no_module_item_available, "Trip")
            )
        )
        // The nested widget gets this object in three listener positions; the reference is stored
        // before initialize is called on it.
        FcModuleListWidget(
            contextFA, Intent(), moduleData, listType, list, this@SATripListWidget, observer,
            this@SATripListWidget, this@SATripListWidget
        ).also { fcModuleListWidget = it }.initialize(false)
        // The result is not returned here; it arrives through the metaFields collector started in
        // onMetaFieldsObserver.
        viewModel.getMetaFields("trip", listType.getRequiredMetaModels(moduleParams))
        // The container gets a child only when the nested widget exposes a view.
        fcModuleListWidget?.view?.let { view -> getView().addChildView(view) }
    }

    /**
     * localWidgetId ties this floating button to this widget instance.
     */
    override fun getFloatingButton() = FloatingActionButtonData(
        localWidgetId = localWidgetId,
        tag = "Trip",
        icon = com.cyvalix.mobile.cyvalix_ui.R.drawable.ic_add_24
    )

    private suspend fun onFabClickObserver() = contextFA.repeatOnLifecycle(Lifecycle.State.STARTED) {
        // When onClickFAB is null the block finishes at once, and nothing is collected until the
        // next STARTED cycle.
        pageBuilderVM.onClickFAB?.collect(OnFabClickFlowCollector(this@SATripListWidget))
    }

    /**
     * The cast is unchecked because ViewModelProvider returns the raw PageBuilderVM class.
     */
    @Suppress("UNCHECKED_CAST")
    private val pageBuilderVM: PageBuilderVM<Navigator>
        get() {
            return ViewModelProvider(
                observer.getViewModelStore(ViewModelStoreData(data.moduleName, data.id, data.moduleName)),
                PageBuilderVM.BaseVMFactory<Navigator>()
            )[PageBuilderVM::class.java] as PageBuilderVM<Navigator>
        }

    /**
     * The callback fires only after the SUMMARY_DATA lookup reports Success; with no intent extras
     * or a non-success result it never fires. For example, data.id 42 and peopleId P give
     * {"serviceAppointment":{"id":42},"people":{"id":P}}.
     */
    internal fun getDefaultSummary(callback: (String) -> Unit) {
        val preference = CyvalixUtil.getInstance().preference
        val summary = JSONObject()
        val serviceAppointment = JSONObject()
        serviceAppointment.put("id", data.id)
        summary.put("serviceAppointment", serviceAppointment)
        val people = JSONObject()
        intent.extras?.let { extras ->
            cacheDataHandler.getData("SUMMARY_DATA", extras) { wrapper ->
                if (wrapper is CacheDataWrapper.Success) {
                    people.put("id", preference.peopleId)
                    summary.put("people", people)
                    callback(summary.toString())
                }
            }
        }
    }

    /**
     * Starts the create form through the observer with createRequestCode and this object as the
     * result listener. The default form rules are copied into an ArrayList so they fit a
     * Serializable extra.
     */
    internal fun invokeForm(summary: String) {
        val intent = Intent(contextFA, ModuleCreateActivity::class.java)
        intent.putExtra("moduleName", "trip")
        intent.putExtra("hardCodedSummary", summary)
        intent.putExtra("moduleNameTxt", "Trip")
        intent.putExtra("hardCodeFormRules", ArrayList(TripUtil.defaultFormRules) as Serializable)
        observer.startActivity(intent, createRequestCode, this)
    }

    override fun onActivityResult(data: Intent?, requestCode: Int, resultCode: Int) {
        // Only a RESULT_OK from the create form counts: the TRIP_OVERVIEW sibling is refreshed,
        // then this list reloads. Other results are ignored.
        if (requestCode == createRequestCode && resultCode == Activity.RESULT_OK) {
            actionHandler.refreshSibling(listOf("TRIP_OVERVIEW"))
            refresh()
        }
    }

    override fun onSystemAction(item: TripListItem, systemButton: SystemButton) {
        selectedItem = item
        // The bundle gives the use cases the row id, the "trip" module and the LIST position.
        systemBtnUseCases.onSystemButtonClick(systemButton, Bundle().apply {
            putLong("recordId", item.id)
            putString("moduleName", moduleName)
            putString("positionType", "LIST")
        })
    }

    override fun onClick(value: TripListItem) {
        selectedItem = value
        // Summary collection starts before the sheet is shown; the job is kept so
        // clearSelectedItem can cancel it.
        summaryObserverJob = contextFA.lifecycleScope.launch { setSummaryObserver(value) }
        summarySheet = TripSummarySheet.newInstance(this, this).apply {
            arguments = Bundle().apply { putParcelable("navigator", Navigator("trip", value.id)) }
            show(contextFA.supportFragmentManager, "")
        }
    }

    private suspend fun setSummaryObserver(value: TripListItem) {
        // Each emission is handed to a new lifecycleScope coroutine, so collectLatest does not
        // cancel an earlier display when the next emission arrives. The navigator uses the item's
        // own moduleName.
        fcSummaryVM.initSummaryFlow(Navigator(value.moduleName, value.id), true).collectLatest { cacheDataWrapper ->
            contextFA.lifecycleScope.launch {
                cacheDataWrapper.showSummaryWrapper(this@SATripListWidget)
            }
        }
    }

    override fun executeParentAction(event: String, params: Bundle) {
        // The super default runs first; after that, only the first matching branch below runs.
        super<ActionHandler>.executeParentAction(event, params)

        when {
            // On dismissal, dependent widgets refresh and all selection state, the summary job and
            // the sheet are released.
            event == "ARG_DISMISS" -> {
                updateDependencyWidgets()
                clearSelectedItem()
            }

            // An item update refreshes dependencies only when no row is selected; with a selection
            // this event does nothing here.
            event == "ARG_ITEM_UPDATED" && selectedItem == null -> {
                updateDependencyWidgets()
            }

            // The item is captured before clearSelectedItem resets selectedItem, so the fetch
            // still updates the right row; without a "tripId" the selected row's id is used.
            event == "TRANSITION_SUCCESS" -> {
                refreshHomePage()
                selectedItem?.let {
                    val tripId = params.getLong("tripId", it.id)
                    clearSelectedItem()
                    contextFA.lifecycleScope.launch {
                        fcModuleListWidget?.fetchAndUpdateItem(moduleName, tripId, it)
                    }
                }
            }

            event == "TRANSITION_FAILURE" -> {
                // On failure, the row is redrawn from the captured item and then the selection is
                // cleared.
                selectedItem?.let {
                    fcModuleListWidget?.updateItem(it)
                    clearSelectedItem()
                }
            }
        }
    }

    private fun updateDependencyWidgets() {
        // Refreshes both sibling widgets and asks the SUMMARY_DATA cache to update from the intent
        // extras; the update's result is ignored.
        actionHandler.refreshSibling(listOf("TRIP_OVERVIEW", "SUMMARY_FIELDS_WIDGET"))
        intent.extras?.let { cacheDataHandler.updateData("SUMMARY_DATA", it) { } }
    }

    override fun refreshParent() {
        super<ActionHandler>.refreshParent()
        refresh()
    }

    override fun refreshAllSibling() {
        super<ActionHandler>.refreshAllSibling()
        summarySheet?.refresh()
    }

    override fun getData(key: String, params: Bundle, function: (CacheDataWrapper<String, String>) -> Unit) {
        super<CacheDataHandler>.getData(key, params, function)
        // Only SUMMARY_DATA is handled; its work runs in getDataTask on the lifecycle scope, and
        // other keys get only the super handling.
        when (key) {
            "SUMMARY_DATA" -> contextFA.lifecycleScope.launch { getDataTask(function, params) }
        }
    }

    override fun getDataAsFlow(
        key: String,
        params: Bundle,
        function: (Flow<CacheDataWrapper<String, String>>) -> Unit
    ) {
        super<CacheDataHandler>.getDataAsFlow(key, params, function)
        when (key) {
            "SUMMARY_DATA" -> function(fcSummaryVM.getSummaryAsFlow)
        }
    }

    override fun updateData(key: String, params: Bundle, function: (CacheDataWrapper<String, String>) -> Unit) {
        super<CacheDataHandler>.updateData(key, params, function)

        when (key) {
            "SUMMARY_DATA" -> {
                // Refreshes the summary for the navigator parsed from params, or an empty
                // Navigator if absent, and reports Success("") at once without waiting for the
                // refresh.
                fcSummaryVM.refreshSummary(getNavigator(params))
                function(CacheDataWrapper.Success(""))
            }
        }
    }

    override fun deleteData(key: String, params: Bundle, function: (CacheDataWrapper<String, String>) -> Unit) {
        super<CacheDataHandler>.deleteData(key, params, function)

        when (key) {
            "SUMMARY_DATA" -> contextFA.lifecycleScope.launch { deleteDataTask(function, params) }
        }
    }

    /**
     * Clearing the viewModelStore discards the current FcSummaryVM, so the next selection starts a
     * fresh summary flow.
     */
    private fun clearSelectedItem() {
        selectedItem = null
        summaryObserverJob?.cancel()
        summarySheet?.dismiss()
        viewModelStore.clear()
    }

    override fun clearData() {
        // Both collectors are cancelled before the selection and its sheet are cleared.
        fabActionJob.cancel()
        metaFieldsJob.cancel()
        clearSelectedItem()
        super.clearData()
    }

    override fun refresh() {
        // Does nothing until setupList has created the nested widget.
        fcModuleListWidget?.refresh()
    }

    /**
     * Sent as a local broadcast with no extras, only the ARG_HOME_PAGE_REFRESH action.
     */
    private fun refreshHomePage() = LocalBroadcastManager.getInstance(contextFA)
        .sendBroadcast(Intent("ARG_HOME_PAGE_REFRESH"))
}
