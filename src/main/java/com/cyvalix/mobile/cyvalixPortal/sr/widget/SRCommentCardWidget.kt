/*
 * Shows a service request's email and comment threads inside a card, backed by a module list of
 * the emailConversationThreading module. Initialization registers this widget as the card view's
 * listener, then reads cached summary data. On success, that data supplies the module id and the
 * requester, installs the default filters into moduleParams and builds the list. Each rebuild
 * creates a new FcModuleListWidget, adds its view to the card and restarts collection of its total
 * count, which decides whether the "view more" button appears. Filter chips, returning reply
 * screens and refresh() all pass through that rebuild path.
 */
package com.cyvalix.mobile.cyvalixPortal.sr.widget

import android.content.Intent
import android.view.ViewGroup
import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.cyvalix.mobile.cyvalixCore.model.MetaFields
import com.cyvalix.mobile.cyvalixCore.util.FilterFieldUtil
import com.cyvalix.mobile.cyvalixPortal.sr.SRCommentsActivity
import com.cyvalix.mobile.cyvalixPortal.sr.SRCreateCommentActivity
import com.cyvalix.mobile.cyvalixPortal.sr.SREmailThreadListType
import com.cyvalix.mobile.cyvalixPortal.sr.SREmailThreadVH
import com.cyvalix.mobile.cyvalixPortal.sr.adapter.SREmailThreadItem
import com.cyvalix.mobile.cyvalixPortal.sr.adapter.SRPeopleSuggestionItem
import com.cyvalix.mobile.cyvalixPortal.sr.viewmodel.SRViewModel
import com.cyvalix.mobile.cyvalixPortal.sr.widget.view.SRCommentCardView
import com.cyvalix.mobile.facilioutil.utilities.get
import com.cyvalix.mobile.facilioutil.utilities.getLong
import com.cyvalix.mobile.facilioutil.utilities.getString
import com.cyvalix.mobile.facilioutil.utilities.isNotNullOrEmpty
import com.cyvalix.mobile.fc_base.fcList.data.model.FcList
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_base.fcWidget.CacheDataWrapper
import com.cyvalix.mobile.fc_base.fcWidget.FcWidget
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActionHandler
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActivityResultListener
import com.cyvalix.mobile.fc_base.fcWidget.listener.CacheDataHandler
import com.cyvalix.mobile.fc_base.fcWidget.model.WidgetModifier
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.cyvalix.mobile.fc_module_list.model.ModuleListQueryParams
import com.cyvalix.mobile.fc_module_list.model.UnRelatedList
import com.cyvalix.mobile.fc_module_list.util.ModuleListConstants
import com.cyvalix.mobile.fc_module_list.widget.domain.FcModuleListData
import com.cyvalix.mobile.fc_module_list.widget.domain.FcModuleListWidget
import com.cyvalix.mobile.fc_module_list.widget.domain.LoadStateListener
import com.google.gson.JsonParser
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Acts as its own load-state listener, action handler, cache handler and activity-result listener.
 * The inner list widget therefore reports back here, and replies launched from the card come back
 * here as well.
 */
class SRCommentCardWidget(
    private val contextFA: FragmentActivity,
    private val intent: Intent,
    private val observer: BaseLifecycleObserver,
    private val actionHandler: ActionHandler?,
    private val cacheDataHandler: CacheDataHandler?,
) :
    FcWidget<Navigator>(contextFA, intent, observer, actionHandler, cacheDataHandler),
    LoadStateListener<SREmailThreadItem>,
    ActionHandler,
    CacheDataHandler,
    SRCommentCardView.SRCommentsListener,
    SREmailThreadVH.EmailThreadListener,
    ActivityResultListener {

    /**
     * Stays null until cached summary data loads successfully, and is replaced by a new instance
     * on every setupList call.
     */
    private var fcModuleListWidget: FcModuleListWidget<SREmailThreadItem>? = null
    /**
     * Holds -1 until the summary loads, so filters built before that carry "-1" as the
     * dataModuleId value.
     */
    private var moduleId = -1L
    private val data = getNavigator(intent)
    /**
     * Is passed to FcList as showCount and also gates the view-more button in
     * updateTotalRecordCount.
     */
    private var limitContent = true
    /**
     * getDefaultFilters appends to this list rather than building a new one, so callers reset it
     * first or the filters pile up.
     */
    var filters = mutableListOf<MetaFields>()
    /**
     * The number of threads the card shows, read from the launching intent and defaulting to 1.
     */
    private var contentSize = intent.getIntExtra("Content_Size", 1)
    /**
     * Keeps empty values until the summary loads, and is sent with every reply or comment screen
     * launch.
     */
    private var requester = SRPeopleSuggestionItem("", "")
    /**
     * Holds the same object that moduleData wraps, so setFilterFields calls on it change what the
     * list requests on its next rebuild.
     */
    private val moduleParams = ModuleListQueryParams(
        moduleName = "emailConversationThreading",
        viewName = "all",
        filterFields = emptyList(),
        queryParams = hashMapOf(),
        orderBy = "id",
        orderType = "desc",
    )

    /**
     * Requests threads unrelated-list style for the current service request record (data.id),
     * sorted by descending id.
     */
    val moduleData: FcModuleListData =
        FcModuleListData(
            listApiType = ModuleListConstants.ListApiType.UNRELATED_LIST,
            moduleParams = moduleParams,
            unRelatedList = UnRelatedList(moduleName = "serviceRequest"),
            recordId = data.id,
            parentModuleName = "serviceRequest",
        )

    private val view = SRCommentCardView(context = contextFA)
    /**
     * Is shared by the list widget and FcList. Its ls field is read when replying to all.
     */
    val listType = SREmailThreadListType(this)

    private fun getNavigator(intent: Intent): Navigator {
        // Falls back to an empty Navigator when the extra is absent, so data.id and moduleName
        // then take that object's defaults.
        return intent.getParcelableExtra("NAVIGATOR") ?: Navigator()
    }

    /**
     * ViewModelProvider returns the instance already held in viewModelStore for this class, so
     * repeated reads of this getter share one view model.
     */
    val viewModel: SRViewModel
        get() = ViewModelProvider(viewModelStore, SRViewModel.BaseVMFactory())[SRViewModel::class.java]

    override fun getView() = view

    @Suppress("ComposableStateFlowRule")
    @Composable
    override fun getComposeView(): ComposeView {
        // An Android view can have only one parent, so the factory detaches the shared card view
        // from any earlier parent before handing it to AndroidView.
        return ComposeView(contextFA).apply {
            AndroidView(
                factory = {
                    (getView().parent as? ViewGroup)?.removeView(getView())

                    getView()
                },
            )
        }
    }

    override fun initialize(widgetModifier: WidgetModifier) {
        // The listener must be set before getModuleId, because a cache hit can build the list and
        // attach it to the view right away.
        super.initialize(widgetModifier)
        getView().setListener(this)
        getModuleId()
    }

    private fun getModuleId() {
        intent.extras?.let {
            cacheDataHandler?.getData("SUMMARY_DATA", it) { mapData ->
                if (mapData is CacheDataWrapper.Success<*>) {
                    // The body is treated as a JSON string holding moduleId and a requester object
                    // with name and email fields.
                    val ls = JsonParser.parseString(mapData.body as String)
                    moduleId = ls.getLong("moduleId")
                    // Default filters depend on moduleId, so they are set only after it has been
                    // parsed.
                    moduleParams.setFilterFields(getDefaultFilters(moduleId))

                    val name = ls.get("requester").getString("name")
                    val email = ls.get("requester").getString("email")

                    requester = SRPeopleSuggestionItem(email, name)
                    setupList()
                } else if (mapData is CacheDataWrapper.Error) {
                    // Shows the error's text, or "Error Occurred" when the error is null or its
                    // text is empty. The list is not built in that case.
                    Toast.makeText(
                        contextFA,
                        if (mapData.error?.toString().isNotNullOrEmpty()) {
                            mapData.error!!.toString()
                        } else {
                            "Error Occurred"
                        },
                        Toast.LENGTH_SHORT,
                    ).show()
                }
            }
        }
    }

    fun hideOuterViews() {
        getView().removeCardAndContents()
    }

    private fun setupList() {
        fcModuleListWidget = FcModuleListWidget<SREmailThreadItem>(
            contextFA = contextFA,
            intent = Intent(),
            modData = moduleData,
            listType = listType,
            fcList = FcList(
                listType = listType,
                moduleId = data.id,
                moduleName = "serviceRequest",
                showCount = limitContent,
                contentSize = contentSize,
                showMoreOrder = 3,
            ),
            loadStateListener = this,
            observer = observer,
            actionHandler = this,
            cacheHandler = this,
        )

        fcModuleListWidget?.initialize(true)
        // Count collection starts and the view is added only when the new list widget produced a
        // view.
        fcModuleListWidget?.getView()?.let {
            collectListCount()
            getView().addChildView(it)
        }
    }

    private var countJob: Job? = null

    private fun collectListCount() {
        // The collection runs in the activity's lifecycleScope and is replaced on each rebuild, so
        // only the current list widget's count is collected.
        countJob?.cancel()
        countJob = contextFA.lifecycleScope.launch {
            fcModuleListWidget?.viewModel?.totalRecordCount?.collect { count ->
                updateTotalRecordCount(count)
            }
        }
    }

    /**
     * Rebuilds the list from scratch with the current moduleParams filters rather than reloading
     * the existing widget.
     */
    override fun refresh() {
        setupList()
    }

    /**
     * Adds two filters to the filters field and returns that same list: recordId equal to the
     * service request id, and dataModuleId equal to moduleId. With id 42 and moduleId 7, for
     * example, the filters are recordId is "42" and dataModuleId is "7".
     */
    private fun getDefaultFilters(
        moduleId: Long,
    ): MutableList<MetaFields> {
        val recordIds = mutableListOf<String>()
        recordIds.add(data.id.toString())
        filters.add(
            FilterFieldUtil.constructFilter(
                filterName = "recordId",
                filterValue = "recordId",
                dataType = 9,
                filterCondition = "is",
                displayValues = recordIds,
                filterValues = recordIds,
            ),
        )

        filters.add(
            FilterFieldUtil.constructFilter(
                filterName = "dataModuleId",
                filterValue = "dataModuleId",
                dataType = 9,
                filterCondition = "is",
                displayValues = mutableListOf(moduleId.toString()),
                filterValues = mutableListOf(moduleId.toString()),
            ),
        )

        return filters
    }

    /**
     * Opens the full comments screen as a plain startActivity, so coming back from it does not
     * trigger a refresh.
     */
    override fun onViewMoreClicked() {
        val intent = Intent(contextFA, SRCommentsActivity::class.java).apply {
            putExtra("attachment-module-name", this@SRCommentCardWidget.data.moduleName)
            putExtra("id", this@SRCommentCardWidget.data.id)
            putExtra("module-name", this@SRCommentCardWidget.data.moduleName)
        }

        contextFA.startActivity(intent)
    }

    /**
     * Every branch rebuilds the filters from a fresh list, updates the chip state and rebuilds the
     * list. A name that matches no constant does nothing.
     */
    override fun filterSelection(name: String) {
        when (name) {
            FILTER_ALL -> {
                filters = mutableListOf()
                getDefaultFilters(moduleId)
                moduleParams.setFilterFields(filters)
                getView().setupFilter(FILTER_ALL)
                refresh()
            }

            // Adds a messageType filter with the value "1" on top of the default filters.
            FILTER_THREAD -> {
                filters = mutableListOf()
                getDefaultFilters(moduleId)
                filters.add(
                    FilterFieldUtil.constructFilter(
                        filterName = "messageType",
                        filterValue = "messageType",
                        dataType = 9,
                        filterCondition = "is",
                        displayValues = mutableListOf("1"),
                        filterValues = mutableListOf("1"),
                    ),
                )
                moduleParams.setFilterFields(filters)
                getView().setupFilter(FILTER_THREAD)
                refresh()
            }

            // Adds a messageType filter with the values "2" and "3" on top of the default filters.
            FILTER_ONLY_COMMENT -> {
                filters = mutableListOf()
                getDefaultFilters(moduleId)
                filters.add(
                    FilterFieldUtil.constructFilter(
                        filterName = "messageType",
                        filterValue = "messageType",
                        dataType = 9,
                        filterCondition = "is",
                        displayValues = mutableListOf("2", "3"),
                        filterValues = mutableListOf("2", "3"),
                    ),
                )
                moduleParams.setFilterFields(filters)
                getView().setupFilter(FILTER_ONLY_COMMENT)
                refresh()
            }
        }
    }

    /**
     * For "REPLY_ALL", the first entry of listType.ls is attached as data. When that list is
     * empty, no data extra is sent.
     */
    override fun onCommentBtnClicked(type: String) {
        val intent = Intent(contextFA, SRCreateCommentActivity::class.java).apply {
            putExtra("id", this@SRCommentCardWidget.data.id)
            putExtra("module-name", this@SRCommentCardWidget.data.moduleName)
            putExtra("type", type)
            putExtra("requester", requester)
            if (type == "REPLY_ALL" && listType.ls.isNotEmpty()) {
                putExtra("data", listType.ls.first())
            }
        }

        // Uses the same request code as onReplyBtnClicked. onActivityResult does not tell the two
        // apart.
        observer.startActivity(
            intent = intent,
            requestCode = 2027,
            activityResultListener = this,
        )
    }

    /**
     * Replies to the specific thread item that was tapped, passing it along with the record id,
     * module name and requester.
     */
    override fun onReplyBtnClicked(item: SREmailThreadItem) {
        val intent = Intent(contextFA, SRCreateCommentActivity::class.java).apply {
            putExtra("id", this@SRCommentCardWidget.data.id)
            putExtra("module-name", this@SRCommentCardWidget.data.moduleName)
            putExtra("type", "REPLY")
            putExtra("data", item)
            putExtra("requester", requester)
        }

        observer.startActivity(
            intent = intent,
            requestCode = 2027,
            activityResultListener = this,
        )
    }

    fun showChipGroup() {
        getView().showChipGroup()
    }

    /** More threads than the card shows offer "View all". */
    override fun updateTotalRecordCount(value: Int) {
        // With contentSize 3, a count of 5 shows the button, while a count of 3 leaves it hidden.
        // Nothing here hides the button again if the count drops.
        if (limitContent && value > contentSize) getView().showViewMoreButton()
    }

    /**
     * Refreshes on every return, whatever the request code or result, so a cancelled reply also
     * rebuilds the list.
     */
    override fun onActivityResult(
        data: Intent?,
        requestCode: Int,
        resultCode: Int,
    ) {
        refresh()
    }

    /**
     * These strings are the names filterSelection matches on and the values passed to setupFilter.
     */
    companion object {
        const val FILTER_ALL = "All"
        const val FILTER_THREAD = "Thread"
        const val FILTER_ONLY_COMMENT = "Only Comment"
    }
}
