/*
 * Holds the state of a page built from a remote layout model and feeds it to Compose screens. Tab
 * layouts are cached by tab id, widget instances by tab name and widget id, and one-shot UI events
 * go out through shared flows. setPageBuilderModel seeds the tab cache, scroll flags, section
 * indices and the widget navigation map. getTabResponse then fills in missing tabs from the data
 * source, and getWidget creates widgets through the widget builder on first request. Both the data
 * source and the builder must be set before those calls, and clearAll (also run by refreshAll)
 * drops them, so setup has to be repeated afterwards.
 */
package com.cyvalix.mobile.fc_pagebuilder.pagebuilder.viewmodel

import android.os.Bundle
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.cyvalix.mobile.fc_base.fcWidget.BaseWidgetData
import com.cyvalix.mobile.fc_base.fcWidget.FcWidget
import com.cyvalix.mobile.fc_base.fcWidget.model.FloatingActionButtonData
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.Constants
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.LayoutStyle
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.cache.LRUCache
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.data.BasePageDataSource
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.data.PageBuilderCallBack
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.model.MobileTabLayout
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.model.PageBuilderModel
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.model.PreconfiguredWidgetInfo
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.model.ProgressBarModifier
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.model.SectionModifier
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.model.TabModifier
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.widgetBuilder.BaseWidgetBuilder
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

/**
 * Generic over the widget data type so that cached widgets, the data source and the widget builder
 * all agree on T; instances are made through BaseVMFactory below.
 */
class PageBuilderVM<T : BaseWidgetData> : ViewModel() {
    /**
     * While this is set, getPageLayout returns it without touching the data source.
     */
    private var _pageBuilderModel: PageBuilderModel? = null
    /**
     * While null, getPageLayout returns null, and any tab fetch fails and emits a tab error with
     * no message text.
     */
    private var remoteDataSource: BasePageDataSource<T>? = null
    /**
     * While null, createWidget yields null for every config type, and getWidget still stores that
     * null under the widget id.
     */
    private var supportedWidgetMap: BaseWidgetBuilder<T>? = null
    private var initialTabIndex: Int? = null
    private var mainFabIcon: Int? = null
    private var mainFabIconBg: Int? = null
    private var pageBuilderCallBack: PageBuilderCallBack? = null

    private var parentSectionModifier: SectionModifier? = null
    /**
     * Size given to each per-tab widget cache created in getWidget.
     */
    private val WIDGET_LIMIT = 50
    /**
     * Size given to the tab layout cache.
     */
    private val TAB_LIMIT = 10

    private var _preconfiguredWidgetList: MutableList<PreconfiguredWidgetInfo> = mutableListOf()
    /**
     * Hands out the same mutable list rather than a copy, so clearAll and caller edits both act on
     * the list that getWidgetId scans.
     */
    val preconfiguredWidgetInfo: MutableList<PreconfiguredWidgetInfo>
        get() = _preconfiguredWidgetList

    /** selected data **/
    private val _tabErrorMsg = MutableSharedFlow<Pair<Long, String>>()
    /**
     * Like every flow here, this is a MutableSharedFlow with no replay, so a value emitted while
     * nothing collects is dropped; each pair is (tab id, error message).
     */
    val tabErrorMsg = _tabErrorMsg.asSharedFlow()

    private val _goBack = MutableSharedFlow<Boolean>()
    val goBack = _goBack.asSharedFlow()

    private val _refreshAll = MutableSharedFlow<Boolean>()
    val refreshAll = _refreshAll.asSharedFlow()

    private val _pullToRefreshTab = MutableSharedFlow<Boolean>()
    val pullToRefreshTab = _pullToRefreshTab.asSharedFlow()

    private val _performRefresh = MutableSharedFlow<Boolean>()
    val performRefresh = _performRefresh.asSharedFlow()

    private val _showProgressbar = MutableSharedFlow<Boolean>()
    val showProgressbar = _showProgressbar.asSharedFlow()

    /**
     * Key into widgetCacheMap for the current tab; refreshTab clears this tab's widgets by name.
     */
    private var currentTabName = ""
    /**
     * Key into tabResponseMap and floatingButtonMap for the current tab; -1 means no tab has been
     * selected yet.
     */
    private var currentTabId: Long = -1
    /**
     * Holds at most one entry per widgetGroupId, most recently selected last; getFloatingButton
     * filters against these entries.
     */
    private var currentWidgetGroupTabList = mutableListOf<WidgetGroupTabData>()
    /**
     * Kept so that observerWidgetGroupTab starts only one collector while a previous one is still
     * active.
     */
    private var widgetGroupTabJob: Job? = null

    private val _onClickWidgetGroupTab = MutableSharedFlow<WidgetGroupTabData>()
    val onClickWidgetGroupTab = _onClickWidgetGroupTab.asSharedFlow()

    /** data storage **/
    private var widgetCacheMap: LinkedHashMap<String, LRUCache<Long, FcWidget<T>?>> = linkedMapOf()
    /**
     * Layouts are keyed by tab id while widget caches are keyed by tab name; setWidgetVisibility
     * bridges them through the layout's name, and refreshTab through currentTabName.
     */
    private var tabResponseMap: LRUCache<Long, MobileTabLayout> = LRUCache(TAB_LIMIT)

    /**
     * Filled lazily by getLazyListState; the redirect methods attach the entry for the target tab,
     * which is null if that tab's list was never composed.
     */
    private var _scrollStateList: LinkedHashMap<Long, LazyListState> = linkedMapOf()
    /**
     * Tab id to the ids of the widgets in that tab's first column, in section order; section
     * headers are not counted here.
     */
    private var _widgetNavigationMap: LinkedHashMap<Long, List<Long>> = linkedMapOf()

    private var pageBuilderType: Constants.PageType = Constants.PageType.MULTI_TAB
    private var parentTabModifier: TabModifier = LayoutStyle.defaultTabModifier

    private var parentProgressBarModifier: ProgressBarModifier = LayoutStyle.defaultProgressBarModifier

    /**
     * Tab id to its scroll flag and page position; isScroll looks entries up by position, not by
     * id.
     */
    private var userScrollMap: LinkedHashMap<Long, TabScrollInfo> = linkedMapOf()

    /**
     * Per tab, the list position of each section header; exists only for tabs with
     * enableExpandableSection set.
     */
    private var sectionStatusInfoList: LinkedHashMap<Long, List<SectionStatusInfo>> = linkedMapOf()
    /**
     * One counter state per tab, created on the first getRememberState call for that tab.
     */
    private val rememberStateList: LinkedHashMap<Long, MutableState<Int>> = linkedMapOf()

    /**
     * Tab id to the floating buttons registered for that tab, without duplicates as judged by
     * contains.
     */
    private var floatingButtonMap: LinkedHashMap<Long, MutableList<FloatingButtonInfo>> = linkedMapOf()

    private val _onClickFAB = MutableSharedFlow<FloatingActionButtonData>()
    val onClickFAB = _onClickFAB.asSharedFlow()
    private val _getFloatingButton = MutableSharedFlow<List<FloatingActionButtonData>>()
    /**
     * Exposed through getGetFloatingButton; fed by setFloatingButton and by the widget-group-tab
     * collector.
     */
    private val getFloatingButton = _getFloatingButton.asSharedFlow()

    /**
     * Carries tab position, widget position and scroll state for redirectToWidget,
     * redirectToWidgetByIndex and redirectToTab.
     */
    private val _redirectToWidget = MutableSharedFlow<NavigationInfo>()
    private val redirectToWidget = _redirectToWidget.asSharedFlow()

    fun getPageBuilderType() = pageBuilderType

    fun setPageBuilderType(pageBuilderType: Constants.PageType) {
        this.pageBuilderType = pageBuilderType
    }

    fun getParentTabModifier() = parentTabModifier

    fun setParentTabModifier(parentTabModifier: TabModifier) {
        this.parentTabModifier = parentTabModifier
    }

    fun getParentSectionModifier() = parentSectionModifier

    fun setParentSectionModifier(parentSectionModifier: SectionModifier?) {
        this.parentSectionModifier = parentSectionModifier
    }

    fun getParentProgressBarModifier() = parentProgressBarModifier

    fun setParentProgressBarModifier(parentProgressBarModifier: ProgressBarModifier) {
        this.parentProgressBarModifier = parentProgressBarModifier
    }


    /**
     * Launched in viewModelScope so the caller need not suspend; the value is lost if no screen is
     * collecting.
     */
    fun showProgressBar(show: Boolean) {
        viewModelScope.launch {
            _showProgressbar.emit(show)
        }
    }

    /**
     * Each entry is the id of a fully visible widget as a string (section headers give "").
     */
    @Composable
    fun getVisibleItem(tabId: Long): List<String> {
        // Creates and remembers the tab's list state on first use, so the measurement below reads
        // the same state the list is drawn with.
        val listState = getLazyListState(tabId)

        // positions of the items lying fully inside the viewport (of this tab's list: a page that
        // switches to another tab or dashboard measures its new list)
        val fullyVisibleIndices by remember(listState, tabId) {
            // derivedStateOf recomputes only when the layout info it reads changes, and remember
            // is keyed by state and tab so a tab switch starts a fresh derivation.
            derivedStateOf {
                val visibleList: MutableList<String> = mutableListOf()
                // Offsets are in the list's own coordinates, so items are compared against them
                // directly.
                val viewPortTop = listState.layoutInfo.viewportStartOffset
                val viewPortBottom = listState.layoutInfo.viewportEndOffset

                listState.layoutInfo.visibleItemsInfo.forEachIndexed { index, item ->
                    val itemTop = item.offset
                    val itemBottom = item.offset + item.size

                    // Both edges must lie inside the viewport. With a viewport of 0..1000, an item
                    // at offset 950 with size 100 ends at 1050 and is left out, while one at
                    // offset 900 with size 100 is kept.
                    if (itemTop in viewPortTop..viewPortBottom && itemBottom in viewPortTop..viewPortBottom) {
                        // List positions map to ids across the first column's sections, with one
                        // header slot per section. For sections with widgets [5, 6] and [7], the
                        // order is header, 5, 6, header, 7, so index 2 gives "6", index 3 gives
                        // "", and an index past the end also gives "".
                        visibleList.add(widgetIdAt(tabId, item.index))
                    }
                }
                visibleList
            }
        }
        // Runs on each recomposition of the caller, pushing the current visible set into the tab's
        // cached widgets.
        setWidgetVisibility(tabId, fullyVisibleIndices)
        return fullyVisibleIndices
    }

    /**
     * The id of the widget at that index of the tab's list, where each section takes one item for
     * its header, then one per widget.
     */
    private fun widgetIdAt(tabId: Long, index: Int): String =
        tabResponseMap[tabId]?.columns?.firstOrNull()?.sections.orEmpty()
            .flatMap { section -> listOf(null) + section.widgets.orEmpty().map { it.id } }
            .getOrNull(index)?.toString().orEmpty()

    /**
     * The tab name comes from the cached layout; if the tab is not cached, the name is null, no
     * cache key matches and nothing happens.
     */
    private fun setWidgetVisibility(tabId: Long, visibleItems: List<String>) {
        val tabName = tabResponseMap[tabId]?.name

        // An empty visible list is not forwarded, so widgets keep the last non-empty set they were
        // given.
        if (visibleItems.isNotEmpty()) {
            widgetCacheMap.entries.forEach { widgetCacheList ->
                widgetCacheList.value.values.forEach {
                    if (tabName == widgetCacheList.key) {
                        it?.setVisibleWidgets(visibleItems)
                    }
                }
            }
        }
    }

    /**
     * Writes the same field as setParentTabModifier; the two setters are interchangeable.
     */
    fun setTabModifier(modifier: TabModifier) {
        this.parentTabModifier = modifier
    }

    /**
     * Same field as setParentSectionModifier, but this setter does not accept null.
     */
    fun setSectionModifier(modifier: SectionModifier) {
        this.parentSectionModifier = modifier
    }

    fun setProgressBarModifier(modifier: ProgressBarModifier) {
        this.parentProgressBarModifier = modifier
    }

    /**
     * Same field as setPageBuilderType.
     */
    fun setPageType(type: Constants.PageType) {
        this.pageBuilderType = type
    }

    fun setPageLayoutCallbackListener(pageBuilderCallBack: PageBuilderCallBack) {
        this.pageBuilderCallBack = pageBuilderCallBack
    }

    /**
     * Callbacks fire in this order: first onTabSwitch, then currentTab with the new name.
     */
    fun setCurrentTab(tabName: String, tabId: Long) {
        currentTabName = tabName
        currentTabId = tabId
        pageBuilderCallBack?.onTabSwitch()
        pageBuilderCallBack?.currentTab(tabName)
    }

    /**
     * The callback fires before the list update, so it runs while the previous selection is still
     * recorded.
     */
    fun setCurrentWidgetGroupTab(widgetGroupTabData: WidgetGroupTabData) {
        pageBuilderCallBack?.onWidgetGroupTabSwitch()

        // Replaces any earlier selection in the same widget group. With [g1:A, g2:C] and a click
        // on g1:B, the list becomes [g2:C, g1:B].
        val tab = currentWidgetGroupTabList.lastOrNull { data ->
            data.widgetGroupId == widgetGroupTabData.widgetGroupId
        }

        tab?.let {
            currentWidgetGroupTabList.remove(tab)
        }

        currentWidgetGroupTabList.add(widgetGroupTabData)

        // If observerWidgetGroupTab has started, this emission makes it republish the current
        // tab's floating buttons filtered by the new selection.
        viewModelScope.launch {
            _onClickWidgetGroupTab.emit(widgetGroupTabData)
        }
    }

    fun goBack() {
        viewModelScope.launch {
            _goBack.emit(true)
        }
    }

    /**
     * The first call starts a collector that re-emits the current tab's floating buttons whenever a
     * widget group tab is clicked; later calls reuse it.
     */
    fun setPageBuilderModel(pageBuilderModel: PageBuilderModel) {
        // Starts the collector before any widget group tab can be clicked, so no selection event
        // is missed by it.
        observerWidgetGroupTab()
        _pageBuilderModel = pageBuilderModel

        // Must run before the tab loop below, since setTabScrollStatus only updates entries this
        // call creates.
        setTabScrollInfo(pageBuilderModel)

        // Tabs lacking an id are stored under -1 here and in the loop below, so a later such tab
        // replaces an earlier one.
        setWidgetNavigationMap(pageBuilderModel)

        // setting first tab Default
        pageBuilderModel.layouts?.MOBILE?.forEachIndexed { index, mobileTabLayout ->
            setTabResponse(mobileTabLayout.id ?: -1, mobileTabLayout)
            // Only the first tab is made current, and only when it has columns; otherwise no tab
            // is current until setCurrentTab is called.
            if (!mobileTabLayout.columns.isNullOrEmpty() && index == 0) {
                setCurrentTab(mobileTabLayout.name ?: "", mobileTabLayout.id ?: -1)
            }
        }
    }

    fun setRemoteDataSource(remoteRepo: BasePageDataSource<T>) {
        this.remoteDataSource = remoteRepo

    }

    fun setSupportedWidgetMap(map: BaseWidgetBuilder<T>) {
        this.supportedWidgetMap = map
    }

    /**
     * Replaces the whole list in place, keeping the same list object that preconfiguredWidgetInfo
     * returns.
     */
    fun setPreconfiguredWidget(widgetInfoList: List<PreconfiguredWidgetInfo>) {
        this._preconfiguredWidgetList.clear()
        this._preconfiguredWidgetList.addAll(widgetInfoList)
    }

    /**
     * A fetched model is not stored in _pageBuilderModel, so each call fetches again until
     * setPageBuilderModel is called.
     */
    suspend fun getPageLayout(): PageBuilderModel? {

        var model: PageBuilderModel? = _pageBuilderModel

        if (model == null) {
            // The data source returns a pair whose first item is the model; a null source or pair
            // gives null.
            val modelTemp = remoteDataSource?.getPageLayout()
            model = modelTemp?.first
        }
        return model
    }

    /** tab wise method **/
    private fun setTabResponse(tabId: Long, mobileTabLayout: MobileTabLayout) {
        // A layout without columns is still cached but gets no scroll status, and getTabResponse
        // treats it as missing and fetches it again.
        tabResponseMap[tabId] = mobileTabLayout
        if (!mobileTabLayout.columns.isNullOrEmpty()) {
            setTabScrollStatus(mobileTabLayout, tabId)
        }
        // Rebuilding resets every section of the tab to expanded and recomputes header positions
        // from scratch.
        if (mobileTabLayout.enableExpandableSection == true) {
            buildSectionInfo(tabId, mobileTabLayout)
        }
    }

    suspend fun getTabResponse(tabId: Long, pageIndex: Int): MobileTabLayout? {
        // A cached layout counts only if it has columns.
        if (tabResponseMap.containsKey(tabId) && !tabResponseMap[tabId]?.columns.isNullOrEmpty()) {
            return tabResponseMap[tabId]
        } else {
            // getRemoteTabResponse already stores the layout through setTabResponse; this
            // assignment stores the same object again. On failure the error has already been
            // emitted and null is returned.
            getRemoteTabResponse(tabId, pageIndex)?.let {
                tabResponseMap[tabId] = it
                return tabResponseMap[tabId]
            }
        }
        return null
    }

    private fun setTabErrorMsg(message: String, tabId: Long) {
        viewModelScope.launch {
            _tabErrorMsg.emit(Pair(tabId, message))
        }
    }

    /**
     * The response pair holds the layout first and an error message second.
     */
    private suspend fun getRemoteTabResponse(tabId: Long, pageIndex: Int): MobileTabLayout? {
        val response = remoteDataSource?.getTabLayout(tabId)
        return if (response?.first != null) {
            val layout = response.first
            // Stores the page position on the layout, which the single-tab setTabScrollInfo reads
            // as its index.
            layout?.index = pageIndex
            layout?.let { setTabResponse(tabId, it) }
            layout
        } else {
            // The message is emitted together with the tab id on tabErrorMsg; a missing message
            // becomes an empty string.
            val msg = response?.second ?: ""
            setTabErrorMsg(msg, tabId)
            null
        }
    }

    /** holds scroll status for all tabs **/
    private fun setTabScrollInfo(pageBuilderModel: PageBuilderModel) {
        // Cleared first, so tabs from a previous model do not linger in the map.
        userScrollMap.clear()
        pageBuilderModel.layouts?.MOBILE?.forEachIndexed { index, mobileTabLayout ->
            mobileTabLayout.columns?.firstOrNull()?.sections?.forEach { section ->
                section.widgets?.forEach {
                    // Each widget overwrites the tab's entry, so the entry ends up reflecting the
                    // tab's final widget; tabs with no widgets in the first column get no entry
                    // and count as scrollable in isScroll.
                    userScrollMap[mobileTabLayout.id ?: -1] = TabScrollInfo(index, mobileTabLayout.id ?: -1, it.isListWidget != true)
                }
            }
        }
    }

    /** Holds scroll status for a specific tab **/
    private fun setTabScrollInfo(mobileTabLayout: MobileTabLayout) {
        // Uses first() rather than firstOrNull(), so columns must be non-empty whenever they are
        // non-null.
        mobileTabLayout.columns?.first()?.sections?.forEach { section ->
            section.widgets?.forEach {
                userScrollMap[mobileTabLayout.id ?: -1] =
                    TabScrollInfo(mobileTabLayout.index ?: -1, mobileTabLayout.id ?: -1, it.isListWidget != true)
            }
        }
    }

    /**
     * Called only from setTabResponse when columns are non-empty, so first() has an element to
     * return.
     */
    private fun setTabScrollStatus(mobileTabLayout: MobileTabLayout, tabId: Long) {
        // the last widget of the tab decides whether the tab scrolls
        var status = true
        mobileTabLayout.columns?.first()?.sections?.forEach { section ->
            section.widgets?.forEach {
                status = it.isListWidget != true
            }
        }

        // Updates only an existing entry; a tab without one from setTabScrollInfo stays absent.
        userScrollMap[tabId]?.let {
            it.setScroll(status)
            userScrollMap[tabId] = it
        }
    }

    /**
     * Matches by page position; if several entries share a position, the last in map order wins,
     * and with no match the answer is true.
     */
    fun isScroll(currentPage: Int) : Boolean {
        var isAllowedToScroll = true
        userScrollMap.forEach { map ->
            if (map.value.index == currentPage) {
                isAllowedToScroll = map.value.isScroll()
            }
        }
        return isAllowedToScroll
    }

    private fun setSectionStatusInfo(tabId: Long, list: List<SectionStatusInfo>) {
        sectionStatusInfoList[tabId] = list
    }
    /**
     * Header positions count one slot for each header plus one for each widget. Sections with 2, 0
     * and 3 widgets get positions 0, 3 and 4.
     */
    private fun buildSectionInfo(tabId: Long, mobileTabLayout: MobileTabLayout) {
        val list = mutableListOf<SectionStatusInfo>()
        var counter = 0
        mobileTabLayout.columns?.firstOrNull()?.sections?.forEach {  section ->
            list.add(SectionStatusInfo(counter, section.id ?: -1, section.widgets?.size ?: 0, true, tabId))
            counter += (section.widgets?.size ?: 0) + 1
        }
        // An empty section list stores nothing, so any earlier list for the tab stays in place.
        if (list.isNotEmpty()) {
            setSectionStatusInfo(tabId, list)
        }
    }

    /**
     * Does nothing for a tab without expandable sections or for an unknown section id.
     */
    fun onClickSection(tabId: Long, sectionId: Long, isExpand: Boolean) {
        if (sectionStatusInfoList.containsKey(tabId)) {
            var sectionInfo: SectionStatusInfo? = null
            // Every section with this id is updated, and the last one found is kept to signal that
            // a change happened.
            sectionStatusInfoList[tabId]?.forEach {
                if (it.sectionId == sectionId) {
                    it.isExpand = isExpand
                    sectionInfo = it
                }
            }

            sectionInfo?.let {
                val list = sectionStatusInfoList[tabId] ?: emptyList()
                var counter = 0
                list.forEach {
                    it.index = counter
                    // A collapsed section takes only its header slot. With sizes 2, 0 and 3 and
                    // the first collapsed, positions become 0, 1 and 2.
                    if (!it.isExpand) {
                        counter += 1
                    } else {
                        counter += it.childCount + 1
                    }
                }
                if (list.isNotEmpty()) {
                    sectionStatusInfoList[tabId] = list
                }
            }
        }
    }

    /**
     * Gives the header position after the latest expand or collapse, or null when the tab or
     * section is unknown.
     */
    fun getSectionIndex(tabId: Long, sectionId: Long): Int? {
        return if (sectionStatusInfoList.containsKey(tabId)) {
            val sectionInfo = sectionStatusInfoList[tabId]?.lastOrNull {
                it.sectionId == sectionId
            }
            sectionInfo?.index
        } else {
            null
        }
    }

    /**
     * The tab cache is created with the first widget requested for that tab; on a miss the result
     * of createWidget is stored, even when it is null.
     */
    fun getWidget(
        tabName: String,
        widgetType: String,
        configType: String,
        widgetId: Long
    ): FcWidget<T>? {

        // Widgets are keyed by tab name, so two tabs with the same name share one cache.
        var widget: FcWidget<T>? = null

        // tab cache exists
        if (widgetCacheMap.containsKey(tabName)) {

            // widget cached
            if (widgetCacheMap[tabName]?.containsKey(widgetId) == true) {
                widget = widgetCacheMap[tabName]?.get(widgetId)
            } else {
                // widget not cached
                widgetCacheMap[tabName]?.set(
                    widgetId,
                    createWidget(widgetType, configType)
                )
                widget = widgetCacheMap[tabName]?.get(widgetId)
            }

        } else {
            // tab cache not exists
            val widgetMap: LRUCache<Long, FcWidget<T>?> = LRUCache(WIDGET_LIMIT)
            // The first widget of a new tab is created and stored before the cache is registered
            // under the tab name.
            widgetMap[widgetId] = createWidget(widgetType, configType)
            widgetCacheMap[tabName] = widgetMap
            widget = widgetCacheMap[tabName]?.get(widgetId)
        }

        return widget
    }

    private fun createWidget(widgetType: String, configType: String): FcWidget<T>? {
        // The config type chooses the builder method: FLEXIBLE, FIXED or HARDCODED_WIDGET; any
        // other value gives null.
        val widget: FcWidget<T>? = when (configType) {

            "FLEXIBLE" -> {
                supportedWidgetMap?.getFlexibleWidget(widgetType)
            }

            "FIXED" -> {
                supportedWidgetMap?.getFixedWidget(widgetType)
            }

            "HARDCODED_WIDGET" -> {
                supportedWidgetMap?.getPreconfiguredWidget(widgetType)
            }

            else -> {
                null
            }
        }

        return widget
    }

    private fun setWidgetNavigationMap(pageBuilderModel: PageBuilderModel) {

        // Built in full before replacing the current map, so a model with no tabs leaves an empty
        // map.
        val widgetNavigationMap: LinkedHashMap<Long, List<Long>> = linkedMapOf()

        if (!pageBuilderModel.layouts?.MOBILE.isNullOrEmpty()) {
            pageBuilderModel.layouts?.MOBILE?.forEachIndexed { index, mobileTabLayout ->
                val tabId = mobileTabLayout.id ?: -1

                // Only the first column is read; tabs with no columns map to an empty list, and
                // widgets without an id are listed as -1.
                val widgetIdList = if (!mobileTabLayout.columns.isNullOrEmpty()) {
                    val map = mutableListOf<Long>()
                    mobileTabLayout.columns[0].sections?.forEach {
                        it.widgets?.forEach { widget ->
                            map.add(widget.id ?: -1)
                        }
                    }
                    map
                } else
                    emptyList()

                widgetNavigationMap[tabId] = widgetIdList
            }
        }

        // The old map is emptied and then replaced by the new one.
        _widgetNavigationMap.clear()
        _widgetNavigationMap = widgetNavigationMap
    }

    /**
     * The first call for a tab remembers a state in the caller's composition and stores it; later
     * calls return the stored state even from other compositions, until clearAll drops it.
     */
    @Composable
    fun getLazyListState(tabId: Long): LazyListState {
        val scrollState = _scrollStateList[tabId]
        if (!_scrollStateList.containsKey(tabId) || scrollState == null) {
            _scrollStateList[tabId] = rememberLazyListState()
        }
        return _scrollStateList[tabId]!!
    }

    /**
     * Same pattern as getLazyListState: the first call remembers a counter starting at 0, and
     * later calls return it.
     */
    @Composable
    fun getRememberState(tabId: Long): MutableState<Int> {
        return if (rememberStateList.containsKey(tabId)) {
            rememberStateList[tabId]!!
        } else {
            rememberStateList[tabId] = remember { mutableStateOf(0) }
            rememberStateList[tabId]!!
        }
    }

    fun getGetFloatingButton(): SharedFlow<List<FloatingActionButtonData>> {
        return getFloatingButton
    }

    /**
     * Returns at once while a collector is active, so repeated setPageBuilderModel calls do not
     * stack collectors.
     */
    private fun observerWidgetGroupTab() {
        if (widgetGroupTabJob?.isActive == true) return
        widgetGroupTabJob = viewModelScope.launch {
            onClickWidgetGroupTab.collect {
                // Reads currentTabId at the time of the click, so the buttons published belong to
                // whichever tab is current then.
                _getFloatingButton.emit(getFloatingButton(currentTabId))
            }
        }
    }

    /**
     * Stored only for the getters below; clearAll leaves these values as they are.
     */
    fun setMainFabIcon(icon: Int?, backgroundColor: Int?) {
        this.mainFabIcon = icon
        this.mainFabIconBg = backgroundColor
    }

    fun getMainFabIcon(): Int? {
        return mainFabIcon
    }

    fun getMainFabBg(): Int? {
        return mainFabIconBg
    }

    /**
     * Registers one button under its own tab id, adding it only if it is not already present, then
     * publishes that tab's visible buttons.
     */
    fun setFloatingButton(floatingButtonInfo: FloatingButtonInfo) {

        var temp = floatingButtonMap[floatingButtonInfo.tabId] ?: mutableListOf()

        if (floatingButtonMap.containsKey(floatingButtonInfo.tabId)) {
            if (!temp.contains(floatingButtonInfo)) {
                temp.add(floatingButtonInfo)
                floatingButtonMap[floatingButtonInfo.tabId] = temp
            }
        } else {
            temp.add(floatingButtonInfo)
            floatingButtonMap[floatingButtonInfo.tabId] = temp
        }

        viewModelScope.launch {
            val buttonInfo = getFloatingButton(floatingButtonInfo.tabId)
            // An empty result is not emitted, so screens keep showing the last non-empty list they
            // received.
            if (buttonInfo.isNotEmpty()) {
                _getFloatingButton.emit(buttonInfo)
            }
        }
    }

    /**
     * Each entry is filed under its own tabId, while the tabId argument only chooses which tab's
     * buttons are published afterwards.
     */
    fun setFloatingButton(floatingButtonInfoList: List<FloatingButtonInfo>, tabId: Long) {
        floatingButtonInfoList.forEach { info ->
            var temp = floatingButtonMap[info.tabId] ?: mutableListOf()

            if (floatingButtonMap.containsKey(info.tabId)) {
                if (!temp.contains(info)) {
                    temp.add(info)
                    floatingButtonMap[info.tabId] = temp
                }
            } else {
                temp.add(info)
                floatingButtonMap[info.tabId] = temp
            }
        }

        viewModelScope.launch {
            val buttonInfo = getFloatingButton(tabId)
            if (buttonInfo.isNotEmpty()) {
                _getFloatingButton.emit(buttonInfo)
            }
        }
    }

    /**
     * Buttons without a widget group tab are always returned. Those with one are returned only
     * while that tab is selected: a button for widget group tab 7 appears only after a
     * WidgetGroupTabData with id 7 has been selected.
     */
    fun getFloatingButton(tabId: Long): List<FloatingActionButtonData> {
        val list: MutableList<FloatingActionButtonData> = mutableListOf()

        floatingButtonMap[tabId]?.forEach { floatingButtonInfo ->

            if (floatingButtonInfo.widgetGroupTabId != null) {

                if (checkWidgetGroupTab(floatingButtonInfo.widgetGroupTabId ?: -1)) {
                    list.add(floatingButtonInfo.floatingActionButtonData)
                }

            } else {

                list.add(floatingButtonInfo.floatingActionButtonData)
            }
        }

        return list
    }

    private fun checkWidgetGroupTab(widgetGroupTabId: Long) : Boolean {
        currentWidgetGroupTabList.forEach {
            // Compares the entry's id, not its widgetGroupId, with the button's widget group tab
            // id.
            if (it.id == widgetGroupTabId)
                return true
        }

        return false
    }

    /**
     * Launched so the click handler need not suspend; the click is lost if nothing collects
     * onClickFAB.
     */
    fun onClickFAB(floatingActionButtonData: FloatingActionButtonData) {
        viewModelScope.launch {
            _onClickFAB.emit(floatingActionButtonData)
        }
    }

    fun getRedirectToWidget(): SharedFlow<NavigationInfo> {
        return redirectToWidget
    }

    /**
     * tabPosition is the 0-based tab position and widgetPosition a 1-based count, in
     * navigation-map order; the last match wins. If the id is not found, both stay 0 and
     * initialTabId stays -1, so no scroll state is attached.
     */
    fun redirectToWidget(widgetId: Long) {

        var tabPosition = 0

        /** initial position for widget **/
        var widgetPosition = 0

        /** initial tab ID **/
        var initialTabId = -1L

        var tabCount = 0

        // Example: with navigation map {10: [1, 2], 20: [3, 4, 5]} and widgetId 4, the result is
        // tab position 1, widget position 2 and initial tab id 20. Positions follow the map's
        // order and count widgets only, not section headers.
        _widgetNavigationMap.forEach { navigationMap ->

            tabCount += 1

            var widgetCount = 0

            navigationMap.value.forEach { value ->

                widgetCount += 1

                if (value == widgetId) {
                    initialTabId = navigationMap.key
                    tabPosition = tabCount - 1
                    widgetPosition = widgetCount
                }
            }
        }

        if (tabPosition > _widgetNavigationMap.entries.size) tabPosition = 0
        if (tabPosition < 0) tabPosition = 0

        viewModelScope.launch {
            // The scroll state is null when the target tab's list has not been composed yet.
            val tabInfo = NavigationInfo(tabPosition, widgetPosition, _scrollStateList[initialTabId])
            _redirectToWidget.emit(tabInfo)
        }
    }

    fun redirectToWidgetByIndex(index: Int, tabId: Long) {

        // The tab position comes from the order of the tab cache, unlike redirectToTab, which uses
        // the navigation map; the index is passed on unchanged.
        val tabPosition = getTabIndex(tabId)

        viewModelScope.launch {
            val tabInfo = NavigationInfo(tabPosition, index, _scrollStateList[tabId])
            _redirectToWidget.emit(tabInfo)
        }
    }

    /**
     * Set either directly or by setInitialTabToOpen, and reset to null by clearAll.
     */
    fun getInitialTabIndex(): Int? {
        return initialTabIndex
    }

    fun setInitialTabIndex(initialTabIndex: Int?) {
        this.initialTabIndex = initialTabIndex
    }

    /**
     * A null id leaves the current value untouched; an id not in the tab cache gives position 0.
     */
    fun setInitialTabToOpen(tabId: Long?) {
        tabId?.let {
            this.initialTabIndex = getTabIndex(tabId)
        }
    }

    /**
     * Matches by tab name in tab cache order; a null name leaves the current value untouched.
     */
    fun setInitialTabToOpen(tabName: String?) {
        tabName?.let {
            this.initialTabIndex = getTabIndex(tabName)
        }
    }

    /**
     * Positions follow the order of the navigation map; an unknown id opens position 0 with widget
     * position 0.
     */
    fun redirectToTab(tabId: Long) {

        var tabPosition = 0

        var tabCount = 0

        _widgetNavigationMap.forEach { navigationMap ->

            tabCount += 1

            if (navigationMap.key == tabId) {
                tabPosition = tabCount - 1
            }
        }

        if (tabPosition > _widgetNavigationMap.entries.size) tabPosition = 0
        if (tabPosition < 0) tabPosition = 0

        viewModelScope.launch {
            val tabInfo = NavigationInfo(tabPosition, 0, _scrollStateList[tabId])
            _redirectToWidget.emit(tabInfo)
        }
    }

    /**
     * Gives the position of the tab in tabResponseMap iteration order, with the last match
     * winning. With tabs [10, 20, 30], id 20 gives 1; an unknown id gives 0.
     */
    private fun getTabIndex(tabId: Long): Int {
        var position = 0

        var tabCount = 0

        tabResponseMap.forEach { tab ->

            tabCount += 1

            if (tab.key == tabId) {
                position = tabCount - 1
            }
        }

        // With an empty cache, position 0 equals tabCount 0, becomes -1, and the next lines raise
        // it back to 0.
        if (position == tabCount) position -= 1
        if (position > tabCount) position = 0
        if (position < 0 ) position = 0

        return position
    }

    /**
     * Same rules as the id version, but matches by the layout's name.
     */
    private fun getTabIndex(tabName: String): Int {
        var position = 0

        var tabCount = 0

        tabResponseMap.forEach { tab ->

            tabCount += 1

            if (tab.value.name == tabName) {
                position = tabCount - 1
            }
        }

        if (position == tabCount) position -= 1
        if (position > tabCount) position = 0
        if (position < 0 ) position = 0

        return position
    }

    /** eliminate cache response **/
    fun refreshAll() {
        viewModelScope.launch {
            // Cleared before the event goes out, so listeners reload from empty state; data
            // source, widget builder and callback must be set again.
            clearAll()
            _refreshAll.emit(true)
        }
    }

    /**
     * Emits only; no cached state is touched here.
     */
    fun initializeRefresh() {
        viewModelScope.launch {
            _performRefresh.emit(true)
        }
    }

    /** change cache response **/
    fun refreshTab(pageIndex: Int) {
        // The callback fires synchronously, before any cache is cleared.
        pageBuilderCallBack?.onRefreshTab()
        viewModelScope.launch {

            // Widgets are told to clear their data before the tab's cache is dropped, so the next
            // getWidget call for this tab builds new instances.
            if (widgetCacheMap.containsKey(currentTabName)) {
                widgetCacheMap[currentTabName]?.forEach { widget ->
                    widget.value?.clearData()
                }
                widgetCacheMap.remove(currentTabName)
            }
            // The layout and floating buttons of the current tab are removed, so the fetch below
            // starts from empty state for that tab.
            tabResponseMap.remove(currentTabId)
            floatingButtonMap.remove(currentTabId)
            // On success the layout is stored through setTabResponse with pageIndex as its index;
            // on failure a tab error is emitted.
            val tabResponse = getRemoteTabResponse(currentTabId, pageIndex)
            // Both outcomes emit true, so the pull-to-refresh indicator is told to finish whether
            // or not the fetch succeeded.
            if (tabResponse != null) {
                _pullToRefreshTab.emit(true)
            } else {
                _pullToRefreshTab.emit(true)
            }
        }
    }

    /**
     * Acts only on widgets already created; an id found in several tab caches is refreshed once
     * per cache.
     */
    fun refreshWidget(widgetType: String) {
        val widgetIdList = getWidgetId(widgetType)
        widgetIdList.forEach { widgetId ->
            widgetCacheMap.entries.forEach { cache ->
                cache.value.forEach { key, widget ->
                    if (key == widgetId) {
                        widget?.refresh()
                    }
                }
            }
        }
    }

    /**
     * Refreshes every created widget of every tab, skipping null entries.
     */
    fun refreshAllWidgets() {
        widgetCacheMap.entries.forEach { cache ->
            cache.value.forEach { _, widget ->
                widget?.refresh()
            }
        }
    }

    /**
     * Leaves the section modifier, FAB icon and background, scroll flags, section statuses and the
     * widget-group-tab collector as they are.
     */
    fun clearAll() {
        tabResponseMap.clear()
        widgetCacheMap.clear()

        _scrollStateList.clear()
        rememberStateList.clear()

        _widgetNavigationMap.clear()
        preconfiguredWidgetInfo.clear()
        floatingButtonMap.clear()
        currentWidgetGroupTabList.clear()
        // After this, getWidget caches null widgets and tab fetches fail until new ones are set.
        supportedWidgetMap = null
        remoteDataSource = null
        _pageBuilderModel = null

        currentTabName = ""
        currentTabId = -1
        pageBuilderCallBack = null

        pageBuilderType = Constants.PageType.MULTI_TAB
        parentTabModifier = LayoutStyle.defaultTabModifier
        parentProgressBarModifier = LayoutStyle.defaultProgressBarModifier
        initialTabIndex = null

    }

    /**
     * Scans every column of every cached tab, then the preconfigured list by localId; the result
     * can hold duplicates, and widgets without an id appear as -1.
     */
    private fun getWidgetId(widgetType: String): MutableList<Long> {

        val map = mutableListOf<Long>()

        tabResponseMap.forEach { _, tabLayout ->
            tabLayout.columns?.forEach { column ->
                column.sections?.forEach { section ->
                    section.widgets?.forEach { widget ->
                        if (widget.widgetType == widgetType) {
                            map.add(widget.id ?: -1)
                        }
                    }
                }
            }
        }

        preconfiguredWidgetInfo.forEach { widget ->
            if (widget.widgetType == widgetType) {
                map.add(widget.localId)
            }
        }

        return map
    }

    /**
     * Passes the same Bundle to each created widget whose id belongs to this widget type.
     */
    fun executeWidget(widgetType: String, params: Bundle) {
        val widgetIdList = getWidgetId(widgetType)

        widgetIdList.forEach { widgetId ->
            widgetCacheMap.entries.forEach { cache ->
                cache.value.forEach { key, widget ->
                    if (key == widgetId) {
                        widget?.executeAction(params)
                    }
                }
            }
        }
    }

    /**
     * Each matching widget receives the same callback function, so it may be invoked once per
     * widget.
     */
    fun executeActionWithCallBack(widgetType: String, params: Bundle, function: (Bundle) -> Unit) {
        val widgetIdList = getWidgetId(widgetType)

        widgetIdList.forEach { widgetId ->
            widgetCacheMap.entries.forEach { cache ->
                cache.value.forEach { key, widget ->
                    if (key == widgetId) {
                        widget?.executeActionWithCallBack(params, function)
                    }
                }
            }
        }
    }

    /**
     * Only widgets already created are shown; ones created later are unaffected.
     */
    fun showWidget(widgetType: String) {
        val widgetIdList = getWidgetId(widgetType)
        widgetIdList.forEach { widgetId ->
            widgetCacheMap.entries.forEach { cache ->
                cache.value.forEach { key, widget ->
                    if (key == widgetId) {
                        widget?.show()
                    }
                }
            }
        }
    }

    /**
     * Only widgets already created are hidden; ones created later are unaffected.
     */
    fun hideWidget(widgetType: String) {
        val widgetIdList = getWidgetId(widgetType)
        widgetIdList.forEach { widgetId ->
            widgetCacheMap.entries.forEach { cache ->
                cache.value.forEach { key, widget ->
                    if (key == widgetId) {
                        widget?.hide()
                    }
                }
            }
        }
    }

    /**
     * Ignores modelClass and always builds a PageBuilderVM<T>; the cast to U is unchecked.
     */
    class BaseVMFactory<T: BaseWidgetData> : ViewModelProvider.NewInstanceFactory() {
        @Suppress("UNCHECKED_CAST")
        override fun <U : ViewModel> create(modelClass: Class<U>): U {
            val viewModel = PageBuilderVM<T>()
            return viewModel as U
        }
    }

    /**
     * Returns the live map rather than a copy, so changes made by the caller alter the widget
     * cache itself.
     */
    fun getWidgetCacheMap(): LinkedHashMap<String, LRUCache<Long, FcWidget<T>?>> = widgetCacheMap
}
