/*
 * Renders a page builder page in Compose and forwards the host's calls to that page's
 * PageBuilderVM. The constructor and replacePageLayoutInfo load the info's data source, widget
 * builder, styling, callback, preconfigured widgets and initial tab into the view model through
 * setUp before anything is drawn. Page loads the page layout and picks a tab, Tab loads that tab's
 * layout and floating buttons and reloads on pull-to-refresh, and WidgetView asks the view model
 * for each widget and sets it up once per reload. Because info is Compose state, replacing it
 * recomposes the page, and every remember and LaunchedEffect keyed on info starts over.
 */
package com.cyvalix.mobile.fc_pagebuilder.pagebuilder.root

import android.os.Bundle
import android.view.ViewGroup
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.ViewModelProvider
import com.cyvalix.mobile.fc_base.fcWidget.BaseWidgetData
import com.cyvalix.mobile.fc_base.fcWidget.model.ViewModelStoreData
import com.cyvalix.mobile.fc_base.fcWidget.model.WidgetModifier
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.Constants
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.model.LayoutWidget
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.model.MobileTabLayout
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.model.PageLayoutInfo
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.nodes.widget.nodes.widgetSetUp
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.util.TabInfo
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.viewmodel.FloatingButtonInfo
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.viewmodel.PageBuilderVM
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.viewmodel.WidgetGroupTabData
import kotlinx.coroutines.flow.onSubscription

/**
 * Shows a page: a tab row (MULTI_TAB pages with more than one tab), then the current tab's
 * sections, each a header followed by its widgets' views, and the page's floating buttons. State
 * lives in the PageBuilderVM kept under ViewModelStoreData(name, id, name) of the info's owner.
 */
class PageBuilderWidget<T : BaseWidgetData>(pageLayoutInfo: PageLayoutInfo<T>) {

    /**
     * Compose state: assigning a new info recomposes the page and resets every remember and
     * LaunchedEffect keyed on it.
     */
    private var info by mutableStateOf(pageLayoutInfo)
    /**
     * Position of the tab that Tab last composed, which refreshTab hands to the view model; a
     * plain field, so changing it triggers no recomposition.
     */
    private var currentPage = 0

    init {
        // The view model is set up before the first composition, so Page can read the initial tab
        // index at once.
        setUp(pageLayoutInfo)
    }

    /**
     * ViewModelProvider returns the instance already held in the store for this name and id, so
     * every call with the same info reaches one PageBuilderVM, and an info with another name or id
     * gets its own. The cast is unchecked because the class token carries no type argument.
     */
    @Suppress("UNCHECKED_CAST")
    private fun viewModel(info: PageLayoutInfo<T> = this.info): PageBuilderVM<T> = ViewModelProvider(
        info.viewModelStoreOwner.getViewModelStore(ViewModelStoreData(info.name, info.id, info.name)),
        PageBuilderVM.BaseVMFactory<T>()
    )[PageBuilderVM::class.java] as PageBuilderVM<T>

    /**
     * A null section modifier, callback or page model in the info skips its setter, leaving
     * whatever the view model already held for it.
     */
    private fun setUp(info: PageLayoutInfo<T>) = viewModel(info).run {
        setRemoteDataSource(info.dataLoader)
        setSupportedWidgetMap(info.widgetBuilder)
        setPageType(info.pageBuilderType)
        info.sectionModifier?.let { setSectionModifier(it) }
        info.pageBuilderCallBack?.let { setPageLayoutCallbackListener(it) }
        setPreconfiguredWidget(info.preconfiguredWidgets)
        setMainFabIcon(info.addPageIcon, info.addPageIconTint)
        info.pageBuilderModel?.let { setPageBuilderModel(it) }
        // Set last, after any given page model, so the tab can be looked up among that model's
        // tabs; without a model, Page sets it again once the layout has loaded.
        setInitialTab(info)
    }

    /** The tab to open first: the info's tab id when it has one, else its tab name. */
    private fun PageBuilderVM<T>.setInitialTab(info: PageLayoutInfo<T>) =
        if (info.initialTabId != null) setInitialTabToOpen(info.initialTabId) else setInitialTabToOpen(info.initialTabName)

    /** The old page's widgets are cleared; the new page is shown in the same place. */
    fun replacePageLayoutInfo(pageLayoutInfo: PageLayoutInfo<T>) {
        // clear runs while the old info is still current, so it reaches the old page's view model
        // and widgets.
        clear()
        setUp(pageLayoutInfo)
        // Assigned last: the recomposition it triggers finds a view model already set up for the
        // new info.
        info = pageLayoutInfo
    }

    fun setFloatingButton(floatingButtonInfoList: List<FloatingButtonInfo>, tabId: Long) =
        viewModel().setFloatingButton(floatingButtonInfoList, tabId)

    fun executeWidgetAction(widgetType: String, params: Bundle) = viewModel().executeWidget(widgetType, params)

    fun redirectToWidgetByIndex(index: Int, tabId: Long) = viewModel().redirectToWidgetByIndex(index, tabId)

    fun refreshWidget(widgetType: String) = viewModel().refreshWidget(widgetType)

    fun refreshAllWidget() = viewModel().refreshAllWidgets()

    /**
     * Refreshes the tab that Tab last composed; before any composition this is position 0.
     */
    fun refreshTab() = viewModel().refreshTab(currentPage)

    fun clear() = viewModel().run {
        // The widget cache is a map of maps: every cached widget's data is cleared, skipping null
        // slots, before clearAll empties the view model.
        getWidgetCacheMap().values.forEach { cache -> cache.values.forEach { it?.clearData() } }
        clearAll()
    }

    /** Emits the page into the calling composition; the returned view is not the page's host. */
    @Composable
    fun getComposeView(): ComposeView = ComposeView(info.context).apply { Page(info) }

    @Composable
    private fun Page(info: PageLayoutInfo<T>) {
        // One lookup per info, kept across recompositions.
        val vm = remember(info) { viewModel(info) }
        // Starts with the tabs of a model given in the info; with no model it stays null, and
        // nothing is drawn, until the load below finishes.
        var tabs by remember(info) { mutableStateOf(info.pageBuilderModel?.layouts?.MOBILE) }
        // Without a given model the initial index may still be unknown, so 0 is used until the
        // load effect sets it.
        var selected by remember(info) { mutableIntStateOf(vm.getInitialTabIndex() ?: 0) }
        LaunchedEffect(info) {
            // getPageLayout runs even when the info gave a model, and tabs then come from the
            // loaded one. A failed load (null) gives an empty tab list, so the page shows its
            // empty text.
            val model = vm.getPageLayout()
            // A loaded model is stored only when the info had none, so a model given by the host
            // stays in the view model.
            if (info.pageBuilderModel == null && model != null) vm.setPageBuilderModel(model)
            tabs = model?.layouts?.MOBILE.orEmpty()
            if (info.pageBuilderModel == null) {
                // The index set up before the page loaded had no tabs to look in: look again.
                vm.setInitialTab(info)
                // Only an index that was found moves the selection.
                vm.getInitialTabIndex()?.let { selected = it }
            }
        }
        LaunchedEffect(vm) {
            // A redirect selects the target tab and scrolls that tab's list to the widget's item;
            // collecting lasts while this view model stays in the composition.
            vm.getRedirectToWidget().collect { nav ->
                selected = nav.tabPosition
                nav.lazyListState?.scrollToItem(nav.widgetPosition)
            }
        }
        val tabList = tabs ?: return
        Column(Modifier.fillMaxSize()) {
            // A SINGLE_TAB page, or a page with one tab, has no tab row but still shows the
            // selected tab's content.
            if (info.pageBuilderType == Constants.PageType.MULTI_TAB && tabList.size > 1) {
                // The row's index is kept in range: a selection of 3 with 2 tabs shows 1 selected,
                // while the content below shows the empty text because getOrNull(3) is null.
                TabRow(selectedTabIndex = selected.coerceIn(tabList.indices)) {
                    tabList.forEachIndexed { index, tab ->
                        Tab(selected = index == selected, onClick = { selected = index },
                            text = { Text(tab.displayName ?: tab.name.orEmpty()) })
                    }
                }
            }
            val tab = tabList.getOrNull(selected)
            if (tab == null) EmptyText(info) else Tab(vm, info, tab, selected)
        }
    }

    @Composable
    private fun Tab(vm: PageBuilderVM<T>, info: PageLayoutInfo<T>, tab: MobileTabLayout, index: Int) {
        // -1 stands for a tab without id in every keyed lookup below.
        val tabId = tab.id ?: -1
        currentPage = index
        // A tab that came with columns shows at once; one without stays null, with no empty text,
        // until getTabResponse returns.
        var layout by remember(info, tabId) { mutableStateOf(tab.takeUnless { it.columns.isNullOrEmpty() }) }
        // Counts pull-to-refresh events; it keys the layout load and each widget's remember, so a
        // refresh loads both again.
        var reload by remember { mutableIntStateOf(0) }
        var fabs by remember(info, tabId) { mutableStateOf(vm.getFloatingButton(tabId)) }
        LaunchedEffect(vm) { vm.pullToRefreshTab.collect { reload++ } }
        // A widget made before this collector started gave its button to no one: the tab's buttons are read on subscription.
        LaunchedEffect(vm, tabId) { vm.getGetFloatingButton().onSubscription { fabs = vm.getFloatingButton(tabId) }.collect { fabs = it } }
        // Runs for each new info, tab or refresh: marks the tab current in the view model, then
        // replaces the layout with what the view model gives for this id and position.
        LaunchedEffect(info, tabId, reload) {
            vm.setCurrentTab(tab.name.orEmpty(), tabId)
            layout = vm.getTabResponse(tabId, index)
        }
        // Only the first column's sections are drawn.
        val sections = layout?.columns?.firstOrNull()?.sections.orEmpty()
        Box(Modifier.fillMaxSize()) {
            // The empty text shows only once a layout has arrived with no sections, drawn under
            // the list.
            if (layout != null && sections.isEmpty()) EmptyText(info)
            // The list state is kept per tab in the view model, so a tab's scroll position
            // survives switching, and redirects scroll that same state.
            val state = vm.getLazyListState(tabId)
            vm.getVisibleItem(tabId)
            LazyColumn(state = state, modifier = Modifier.fillMaxSize()) {
                // Each section takes one item for its header, then one per widget.
                sections.forEach { section ->
                    item {
                        Column {
                            Text(section.displayName ?: section.name.orEmpty(), Modifier.padding(12.dp))
                            if (section.widgets.isNullOrEmpty()) EmptyText(info)
                        }
                    }
                    items(section.widgets.orEmpty()) { widget -> WidgetView(vm, tab.name.orEmpty(), widget, tabId, reload) }
                }
            }
            // Drawn after the list, so the buttons sit over it at the bottom end.
            if (fabs.isNotEmpty()) Fabs(vm, info, fabs, Modifier.align(Alignment.BottomEnd))
        }
    }

    @Composable
    private fun WidgetView(vm: PageBuilderVM<T>, tabName: String, layoutWidget: LayoutWidget, tabId: Long, reload: Int, groupTabId: Long? = null) {
        // A widget group is drawn by WidgetGroup and not made through the view model.
        if (layoutWidget.widgetType == WIDGET_GROUP) return WidgetGroup(vm, tabName, layoutWidget, tabId, reload)
        // A refreshed tab drops its widgets from the view model: they are made and loaded again.
        val widget = remember(vm, tabName, layoutWidget.id, reload) {
            // -1 and empty strings stand for a missing id, type or config. A widget the view model
            // cannot make (null) draws nothing, and widgetSetUp runs only when a widget is made,
            // not on every recomposition.
            vm.getWidget(tabName, layoutWidget.widgetType.orEmpty(), layoutWidget.configType.orEmpty(), layoutWidget.id ?: -1)
                ?.also {
                    val modifier = WidgetModifier(params = layoutWidget.params, id = layoutWidget.id, widgetWrapperType = layoutWidget.configType)
                    widgetSetUp(it, vm, modifier, tabId, groupTabId)
                }
        } ?: return
        val view = widget.getView()
        // Keyed by widget: a reused list slot would otherwise keep the earlier widget's view.
        key(widget) {
            // A widget with a platform view is shown through AndroidView, one without draws its
            // own composable. The view first leaves any earlier parent, since a view can have only
            // one, for example when its widget is shown again after its list slot was disposed.
            if (view == null) widget.getComposeView()
            else AndroidView(factory = { (view.parent as? ViewGroup)?.removeView(view); view }, modifier = Modifier.fillMaxWidth())
        }
    }

    /**
     * A WIDGET_GROUP: its sub-tabs (params, as a page laid out in code gives them) in a tab row over the
     * chosen sub-tab's widgets. A widget's floating button shows while its sub-tab is the chosen one.
     */
    @Composable
    private fun WidgetGroup(vm: PageBuilderVM<T>, tabName: String, group: LayoutWidget, tabId: Long, reload: Int) {
        // params must be a list; entries that are not TabInfo are dropped, and a group left with
        // none draws nothing.
        val subTabs = (group.params as? List<*>).orEmpty().filterIsInstance<TabInfo>()
        if (subTabs.isEmpty()) return
        // The chosen sub-tab is remembered per group id and starts at the first.
        var selected by remember(vm, group.id) { mutableIntStateOf(0) }
        // Keeps a selection left over from a longer list in range: 2 with two sub-tabs gives 1.
        val subTab = subTabs[selected.coerceIn(subTabs.indices)]
        // The view model learns each change of sub-tab; -1 stands for a group without id.
        LaunchedEffect(vm, group.id, subTab.id) { vm.setCurrentWidgetGroupTab(WidgetGroupTabData(group.id ?: -1, subTab.id)) }
        Column {
            TabRow(selectedTabIndex = subTabs.indexOf(subTab)) {
                subTabs.forEachIndexed { index, tab ->
                    Tab(selected = tab == subTab, onClick = { selected = index }, text = { Text(tab.displayName) })
                }
            }
            subTab.widgets.forEach { widget ->
                key(widget.id) {
                    // Each WidgetInfo becomes a LayoutWidget with displayName as its type, layout
                    // as its config and subTabs as params, so a nested group is handled the same
                    // way; the sub-tab id goes along as the group tab id.
                    WidgetView(vm, tabName, LayoutWidget(widget.id, widget.displayName, widget.layout, params = widget.subTabs), tabId, reload, subTab.id)
                }
            }
        }
    }

    @Composable
    private fun Fabs(vm: PageBuilderVM<T>, info: PageLayoutInfo<T>, fabs: List<com.cyvalix.mobile.fc_base.fcWidget.model.FloatingActionButtonData>, modifier: Modifier) {
        // Whether the tagged buttons are listed; choosing one closes the list before the view
        // model handles the click.
        var open by remember { mutableStateOf(false) }
        Column(modifier.padding(16.dp), horizontalAlignment = Alignment.End) {
            if (open) fabs.forEach { fab ->
                FloatingActionButton(onClick = { open = false; vm.onClickFAB(fab) }, Modifier.padding(bottom = 8.dp)) {
                    Text(fab.tag, Modifier.padding(horizontal = 12.dp))
                }
            }
            FloatingActionButton(onClick = { open = !open }) {
                val icon = info.addPageIcon
                // The main button shows a plus sign when there is no icon, the icon in its own
                // colours when there is no tint, and otherwise the tinted icon.
                if (icon == null) Text("+")
                else if (info.addPageIconTint == null) Image(painterResource(icon), null)
                else Icon(painterResource(icon), null, tint = colorResource(info.addPageIconTint))
            }
        }
    }

    @Composable
    private fun EmptyText(info: PageLayoutInfo<T>) {
        // With no section modifier or no message, the text shown is empty.
        Text(info.sectionModifier?.emptyMessage ?: "", Modifier.padding(12.dp))
    }

    private companion object {
        /**
         * Widget type of a group of sub-tabs, which is drawn here rather than made by the widget
         * builder.
         */
        const val WIDGET_GROUP = "WIDGET_GROUP"
    }
}
