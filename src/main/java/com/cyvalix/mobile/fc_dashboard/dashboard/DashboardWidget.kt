/*
 * Hosts a dashboard inside the widget framework, driving loads through DashboardVM and rendering
 * the result in a DashboardView. initialize shows the parent progress bar and starts a collection
 * that runs while the activity is STARTED. Loaded data goes one of two ways: a list of tab quick
 * actions sent to the parent, or a PageBuilderWidget rendered in the view's compose view, which
 * also hides the progress bar. Dashboard filters become a SelectedRange bundle for the sibling
 * timeline widget and JSON payloads handed to DashboardVM. The methods share dashboardName,
 * sectionList, pageBuilderWidget and fabActionJob, and clearData resets the last two.
 */
package com.cyvalix.mobile.fc_dashboard.dashboard

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.cyvalix.mobile.facilioutil.utilities.isNotNullOrEmpty
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_base.fcWidget.BaseWidgetData
import com.cyvalix.mobile.fc_base.fcWidget.FcWidget
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActionHandler
import com.cyvalix.mobile.fc_base.fcWidget.listener.CacheDataHandler
import com.cyvalix.mobile.fc_base.fcWidget.model.FloatingActionButtonData
import com.cyvalix.mobile.fc_base.fcWidget.model.ViewModelStoreData
import com.cyvalix.mobile.fc_base.fcWidget.model.WidgetModifier
import com.cyvalix.mobile.fc_dashboard.R
import com.cyvalix.mobile.fc_dashboard.data.Dashboard
import com.cyvalix.mobile.fc_dashboard.data.DashboardTab
import com.cyvalix.mobile.fc_dashboard.data.DashboardVM
import com.cyvalix.mobile.fc_dashboard.data.FilterCallInfo
import com.cyvalix.mobile.fc_dashboard.data.FilterData
import com.cyvalix.mobile.fc_dashboard.timelineFilter.FcTimeLineVM
import com.cyvalix.mobile.fc_dashboard.timelineFilter.TimelineUtil
import com.cyvalix.mobile.fc_dashboard.timelineFilter.base.model.SelectedRange
import com.cyvalix.mobile.fc_dashboard.timelineFilter.quickAction.QuickAction
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.Constants
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.data.PageBuilderCallBack
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.model.PageBuilderModel
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.model.PageLayoutInfo
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.model.SectionModifier
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.root.PageBuilderWidget
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.viewmodel.FloatingButtonInfo
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.viewmodel.PageBuilderVM
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/**
 * Also acts as the PageBuilderCallBack passed to every PageLayoutInfo built in addPageBuilder, so
 * the page builder calls back into this instance.
 */
class DashboardWidget<T : BaseWidgetData>(
    val contextFA: FragmentActivity,
    private val intent: Intent,
    private val observer: BaseLifecycleObserver,
    private val actionHandler: ActionHandler,
    private val cacheDataHandler: CacheDataHandler,

    ) : FcWidget<T>(contextFA, intent, observer, actionHandler, cacheDataHandler), PageBuilderCallBack {

    /**
     * Created once and reused, so getView, getComposeView and addPageBuilder all work on the same
     * view instance.
     */
    private val view = DashboardView(contextFA)
    /**
     * Starts as the selected dashboard's linkName, or "" when none is selected. switchDashboard
     * replaces it, and refresh and the non-tab data source load by its current value.
     */
    private var dashboardName: String? = getViewModel().selectedDashboard?.linkName ?: ""
    /**
     * Is -1 when no dashboard is selected, and is tagged on every floating button entry in
     * setFloatingButton.
     */
    var dashboardId: Long = getViewModel().selectedDashboard?.id ?: -1L
    /**
     * Built once from the initial name and id. switchDashboard changes dashboardName but not this
     * key, so the PageBuilderVM store and the PageLayoutInfo id and name keep these values.
     */
    private val viewModelStoreData =
        ViewModelStoreData(dashboardName, dashboardId, dashboardName)
    /**
     * Starts collecting FAB clicks as soon as the widget is constructed. addPageBuilder relaunches
     * it if it has finished, and clearData cancels it.
     */
    private var fabActionJob: Job = contextFA.lifecycleScope.launch { onFabClickObserver() }
    var pageBuilderWidget: PageBuilderWidget<BaseWidgetData>? = null
    private var sectionList: List<DashboardTab> = emptyList()

    /**
     * Scoped to the activity, so each call returns the same DashboardVM for as long as contextFA's
     * ViewModel store lives.
     */
    internal fun getViewModel(): DashboardVM = ViewModelProvider(contextFA, DashboardVM.BaseVMFactory())[DashboardVM::class.java]
    private fun getFcTimeLineVM(): FcTimeLineVM = ViewModelProvider(contextFA, FcTimeLineVM.BaseVMFactory())[FcTimeLineVM::class.java]

    override fun getView(): DashboardView {
        return view
    }

    /**
     * The cast is unchecked because a class literal cannot carry the Navigator type argument. The
     * VM lives in the store that observer returns for viewModelStoreData, not in the activity's
     * store.
     */
    @Suppress("UNCHECKED_CAST")
    private fun getPageBuilderVM(): PageBuilderVM<Navigator> {
        return ViewModelProvider(
            observer.getViewModelStore(viewModelStoreData),
            PageBuilderVM.BaseVMFactory<Navigator>()
        )[PageBuilderVM::class.java] as PageBuilderVM<Navigator>
    }

    @Composable
    override fun getComposeView(): ComposeView {
        return ComposeView(contextFA).apply {
            // A View can have only one parent, so the factory first detaches the shared view from
            // any earlier parent; adding it again while still attached would throw
            // IllegalStateException.
            AndroidView(factory = {
                (view.parent as? ViewGroup)?.removeView(view)
                view
            })
        }
    }

    /**
     * The progress bar is shown before observation starts, so it stays up until addPageBuilder
     * hides it once data has arrived.
     */
    override fun initialize(widgetModifier: WidgetModifier) {
        super.initialize(widgetModifier)
        showParentProgressbar(true)
        attachObserver()
    }

    /**
     * Uses "SHOW_PROGRESS" as both the event name and the bundle key, so the parent can read the
     * flag under the same name.
     */
    internal fun showParentProgressbar(boolean: Boolean) {
        val bundle = Bundle().apply { putBoolean("SHOW_PROGRESS", boolean) }
        actionHandler.executeParentAction("SHOW_PROGRESS", bundle)
    }

    private fun getDashboard(linkName: String?) {
        getViewModel().getDashboard(linkName)
    }

    private fun attachObserver() {
        contextFA.lifecycleScope.launch {
            // repeatOnLifecycle runs the block each time the activity reaches STARTED and cancels
            // it when the activity drops below STARTED. The enclosing launch suspends until the
            // activity is destroyed.
            contextFA.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED,
                attachObserverBlock(this@DashboardWidget)
            )
        }
    }

    /**
     * Turns every group of every dashboard into a tab whose position counts the pages before it.
     * For example, a group with 2 widgets followed by a group with none gives positions 0 and 3.
     * Each widget is keyed by its type and id with the value false, so a repeated type/id pair
     * keeps a single entry.
     */
    internal fun setCurrentSectionAndWidgetList(dashboardList: List<Dashboard>) {
        val widgetList = mutableMapOf<FilterCallInfo, Boolean>()
        val sectionList = mutableListOf<DashboardTab>()
        var pagePosition = 0
        dashboardList.forEach { dashboard ->
            dashboard.group?.forEach { group ->
                sectionList.add(DashboardTab(group.name, pagePosition, group.id))
                // each group takes one page for its header plus one per widget
                pagePosition += (group.widgets?.size ?: 0) + 1
                group.widgets?.forEach { widget ->
                    widgetList[FilterCallInfo(widget.type, widget.id)] = false
                }
            }
        }
        // Stored for setFloatingButton, which must run after this for the buttons to match the
        // current groups.
        this.sectionList = sectionList
        // The list is pushed only when at least one widget exists, so a dashboard with no widgets
        // leaves the ViewModel's previous list in place.
        if (widgetList.isNotEmpty()) getViewModel().setCurrentDashboardWidgetList(widgetList)
    }

    internal fun initializeTabWidget(dashboard: Dashboard) {
        // Only the first tab's id decides the mode. Null tabs, or a first tab id that is null or
        // not positive, render the whole dashboard through the page builder with no tab id.
        val tabId = dashboard.tabs?.firstOrNull()?.tabId ?: -1
        if (tabId > 0) {
            val tabList = dashboard.tabs ?: listOf()
            val quickActionList = getTabQuickActionList(tabList)
            val bundle = Bundle().apply { putParcelableArrayList("DASHBOARD_TAB", ArrayList(quickActionList)) }
            actionHandler.executeParentAction("DASHBOARD_TAB", bundle)
        } else {
            val pageBuilderModel = DashboardToPageBuilderData.getPageBuilderModel(listOf(dashboard))
            addPageBuilder(pageBuilderModel,null)
        }
    }

    /**
     * Every tab becomes an unselected quick action. A missing name becomes "" and a missing id
     * becomes -1.
     */
    private fun getTabQuickActionList(tabList: List<DashboardTab>): MutableList<QuickAction> {
        val quickAction = mutableListOf<QuickAction>()
        tabList.forEach { tab ->
            quickAction.add(QuickAction(tab.name ?: "", false, tab.tabId?:-1))
        }
        return quickAction
    }

    /**
     * Returns null when the dashboard has no filter. Otherwise it builds a range from the
     * "start,end" dateValue, with -1 for either bound that cannot be read.
     */
    private fun getExecuteTimeLineFilter(dashboard: Dashboard): SelectedRange? {
        val filter = dashboard.dashboardFilter
        return filter?.let {
            val timeArray = filter.dateValue?.getSeparateDate()
            val startTime = timeArray?.first ?: -1L
            val endTime = timeArray?.second ?: -1L
            val operatorMap =
                TimelineUtil.getQuickRangeOperatorMap(contextFA)
            val type =
                if (operatorMap.containsKey(filter.dateOperator)) {
                    // Whichever branch runs, the result is the mapped entry's type, or "" when the
                    // operator is not in the map.
                    val rangeInfo = operatorMap[filter.dateOperator]
                    if (rangeInfo != null && !rangeInfo.label.isNullOrEmpty()) rangeInfo.type
                    else rangeInfo?.type.orEmpty()
                } else ""

            val selectedRange = SelectedRange(
                startTime = startTime,
                endTime = endTime,
                operator = filter.dateOperator ?: 0,
                operatorValue = filter.dateValue ?: "",
                name = filter.dateLabel.orEmpty(),
                displayName = filter.dateLabel.orEmpty(),
                type = type
            )
            // Operator 20 has its range rebuilt by TimelineUtil from the type and bounds in the
            // timeline VM's time zone. Every other operator returns the range built above as is.
            when (filter.dateOperator) {
                20 -> {
                    TimelineUtil.getSelectedRangeByType(
                        type, startTime, endTime,
                        getFcTimeLineVM().timeZone
                    )
                }

                else -> selectedRange
            }
        }
    }

    /**
     * Sends one request per user filter that has default values; filters with none are skipped.
     * The payload shape is
     * {"placeHolders":{link:{"value":[...]}},"placeHoldersMeta":{link:{"fieldName":...,"moduleName":...}},"dashboardId":id}.
     */
    private fun setExecuteUserFilter(dashboard: Dashboard) {
        dashboard.dashboardFilter?.let { filter ->
            filter.dashboardUserFilters?.let { userFilters ->
                if (userFilters.isNotEmpty()) {
                    userFilters.forEach { userFilter ->
                        if (userFilter.defaultValues?.isNotEmpty() == true) {
                            val value = JSONObject().apply { put("value", JSONArray(userFilter.defaultValues)) }
                            val placeHolders = JSONObject().apply { put(userFilter.linkName ?: "", value) }

                            val fieldMeta =
                                JSONObject().apply {
                                    put(
                                        "fieldName",
                                        getFieldName(userFilter)
                                    )
                                    put(
                                        "moduleName",
                                        getModuleName(userFilter)
                                    )
                                }

                            val placeHoldersMeta =
                                JSONObject().apply { put(userFilter.linkName ?: "", fieldMeta) }

                            val payload = JSONObject().apply {
                                put("placeHolders", placeHolders)
                                put("placeHoldersMeta", placeHoldersMeta)
                                // org.json's put removes the key when the value is null, so with
                                // no selected dashboard the payload carries no dashboardId at all.
                                put("dashboardId", getViewModel().selectedDashboard?.id)
                            }
                            getViewModel().getUserFilterPayload(userFilter.id, payload)
                        }
                    }
                }
            }
        }
    }

    /**
     * Prefers the field's module name when it is non-empty. Otherwise it falls back to the
     * filter's own moduleName, which may be null.
     */
    private fun getModuleName(filterData: FilterData?): String? {
        return if (filterData?.field?.module != null && filterData.field?.module?.name.isNotNullOrEmpty())
            filterData.field?.module?.name
        else filterData?.moduleName
    }

    /**
     * Never returns null. It tries the field name, then the filter's moduleName, and otherwise
     * returns "".
     */
    private fun getFieldName(filterData: FilterData?): String {
        return if (filterData?.field != null && filterData.field?.name.isNotNullOrEmpty()) {
            filterData.field?.name ?: ""
        } else if (filterData?.moduleName.isNotNullOrEmpty()) {
            filterData?.moduleName ?: ""
        } else ""
    }

    /**
     * Needs exactly two comma-separated parts. "100, 200" gives (100, 200), "100" gives (-1, -1),
     * and "x,200" gives (-1, 200).
     */
    private fun String.getSeparateDate(): Pair<Long, Long> {
        val value = this.split(",")
        return if (value.size == 2) {
            val startTime = value[0].trim().toLongOrNull() ?: -1L
            val endTime = value[1].trim().toLongOrNull() ?: -1L
            Pair(startTime, endTime)
        } else {
            Pair(-1L, -1L)
        }
    }

    internal fun showTimelineWidget(dashboard: Dashboard) {
        // User filter requests go out before the timeline range is computed and sent to the
        // sibling.
        setExecuteUserFilter(dashboard)
        val range = getExecuteTimeLineFilter(dashboard)
        // The enable flag defaults to false when the dashboard has no filter, and SELECTED_RANGE
        // is added only when a range was built.
        val bundle = Bundle().apply {
            putBoolean("IS_TIME_LINE_ENABLE", dashboard.dashboardFilter?.isTimelineFilterEnabled ?: false)
            range?.let {
                putParcelable("SELECTED_RANGE", it)
            }
        }
        actionHandler.executeSiblingAction(
            "IS_TIME_LINE_ENABLE",
            listOf("TIME_LINE_WIDGET"),
            bundle
        )
    }

    internal fun addPageBuilder(pageBuilderModel: PageBuilderModel, tabId: Long?) {
        // In tab mode data is loaded by tab id with no name; otherwise it is loaded by the current
        // dashboardName.
        val dashboardDataLoader =
            if (tabId != null) DashboardDataSource(getViewModel(), null, tabId)
            else DashboardDataSource(getViewModel(), dashboardName, null)

        val pageLayoutInfo = PageLayoutInfo(
            context = contextFA,
            id = viewModelStoreData.id,
            name = viewModelStoreData.name,
            widgetBuilder = DashboardWidgetBuilder(
                contextFA,
                intent,
                observer,
                actionHandler,
                cacheDataHandler
            ),
            dataLoader = dashboardDataLoader,
            pageBuilderModel = pageBuilderModel,
            pageBuilderCallBack = this,
            viewModelStoreOwner = observer,
            pageBuilderType = Constants.PageType.SINGLE_TAB,
            sectionModifier = SectionModifier(
                emptyMessage = contextFA.getString(R.string.this_group_looks_empty),
                illustrationIcon = R.drawable.illustration_icon
            ),
            addPageIcon = R.drawable.add_group,
            addPageIconTint = com.cyvalix.mobile.fc_base.R.color.white
        )

        // The first call creates the page builder, restarts the FAB collection if it has finished,
        // and installs the compose content. Later calls only swap the layout info on the existing
        // widget, so its composition is reused. Both paths hide the error message and the parent
        // progress bar.
        val currentWidget = pageBuilderWidget
        if (currentWidget == null) {
            pageBuilderWidget = PageBuilderWidget(pageLayoutInfo)
            if (!fabActionJob.isActive) fabActionJob = contextFA.lifecycleScope.launch { onFabClickObserver() }
            view.hideErrorMessage()
            view.composeView.apply {
                // Ties disposal of the composition to the view tree's lifecycle being destroyed
                // rather than to the view being detached.
                setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
                setContent { pageBuilderWidget?.getComposeView() }
            }
            showParentProgressbar(false)
        } else {
            view.hideErrorMessage()
            pageBuilderWidget?.replacePageLayoutInfo(pageLayoutInfo)
            showParentProgressbar(false)
        }
        setFloatingButton()
    }

    private fun setFloatingButton() {
        // Builds one button per stored section, converting the tab id to Int, or -1 when it is
        // missing; each entry carries the current dashboardId.
        val floatingButtonInfoList =
            sectionList.map { tab ->
                FloatingButtonInfo(
                    dashboardId, null, FloatingActionButtonData(
                        tab.tabId?.toInt() ?: -1,
                        tab.name ?: "",
                        null
                    )
                )
            }
        pageBuilderWidget?.setFloatingButton(floatingButtonInfoList, dashboardId)
    }

    private suspend fun onFabClickObserver() {
        // Collects clicks only while STARTED and restarts collection on each return to that state.
        // If onClickFAB is null, the block ends without collecting anything.
        contextFA.repeatOnLifecycle(Lifecycle.State.STARTED) {
            getPageBuilderVM().onClickFAB?.collect(onFabClickCollector(this@DashboardWidget))
        }
    }

    /**
     * Only "EXECUTE_FILTER" is handled, and the same params go to each named widget. Other events,
     * or calls made before a page builder exists, do nothing.
     */
    fun executeSiblingAction(event: String, widgetList: List<String>, params: Bundle) {
        when (event) {
            "EXECUTE_FILTER" -> {
                widgetList.forEach { widget -> pageBuilderWidget?.executeWidgetAction(widget, params) }
            }
        }
    }

    /**
     * Handles only dashboard switches and error messages; a missing message shows as "".
     */
    fun executeParentAction(event: String, params: Bundle) {
        when (event) {
            "DASHBOARD_SWITCH" -> switchDashboard(params)
            "SHOW_ERROR_MESSAGE" -> {
                val errorMessage = params.getString("SHOW_ERROR_MESSAGE").orEmpty()
                view.showErrorMessage(errorMessage)
            }
        }
    }

    /**
     * Does nothing when the bundle holds no dashboard. Only the name is updated, so dashboardId
     * and the view model store key keep their earlier values.
     */
    private fun switchDashboard(data: Bundle) {
        val dashboard = data.getParcelable<Dashboard>("DASHBOARD_SWITCH")
        dashboard?.let {
            dashboardName = it.linkName
            getDashboard(dashboardName)
        }
    }

    /**
     * The progress bar shown here is hidden again only by addPageBuilder once the reload delivers
     * data.
     */
    override fun refresh() {
        showParentProgressbar(true)
        getDashboard(dashboardName)
    }

    /**
     * The order matters: the FAB job stops before the page builder is cleared, and nulling the
     * field makes the next addPageBuilder build a fresh widget and relaunch the job.
     */
    override fun clearData() {
        fabActionJob.cancel()
        pageBuilderWidget?.clear()
        pageBuilderWidget = null
        super.clearData()
    }
}
