/*
 * Exercises PageBuilderVM under Robolectric, using page models built from small helpers and a fake
 * data source that counts page fetches and answers a missing page or tab with an error text. The
 * redirects helper subscribes to the redirect flow, runs an action, drains the main looper,
 * cancels, and returns what was emitted.
 */
package com.cyvalix.mobile.fc_pagebuilder.pagebuilder.viewmodel

import android.os.Looper
import com.cyvalix.mobile.fc_base.fcWidget.BaseWidgetData
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.data.BasePageDataSource
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.model.LayoutColumn
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.model.LayoutSection
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.model.LayoutWidget
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.model.MobileTabLayout
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.model.PageBuilderModel
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.model.PageLayouts
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PageBuilderVMTest {
    class Item(override val id: Long) : BaseWidgetData()

    /**
     * Each widget's type is "W" plus its id, so section(3, 300, 301) holds W300 and W301.
     */
    private fun section(id: Long, vararg widgetIds: Long) =
        LayoutSection(id = id, widgets = widgetIds.map { LayoutWidget(id = it, widgetType = "W$it") })

    private fun tab(id: Long, vararg sections: LayoutSection, expandable: Boolean = false) = MobileTabLayout(
        id = id, name = "tab$id", columns = listOf(LayoutColumn(sections.toList())), enableExpandableSection = expandable
    )

    private fun model(vararg tabs: MobileTabLayout) = PageBuilderModel(PageLayouts(tabs.toList()))

    /**
     * A null page comes back with "no page" and an unknown tab id with "no tab"; pageCalls lets a
     * test show how often the page was fetched.
     */
    private class Source(val page: PageBuilderModel?, val tabs: Map<Long, MobileTabLayout>) : BasePageDataSource<Item> {
        var pageCalls = 0
        override suspend fun getPageLayout(): Pair<PageBuilderModel?, String?> {
            pageCalls++
            return Pair(page, if (page == null) "no page" else null)
        }

        override suspend fun getTabLayout(tabId: Long): Pair<MobileTabLayout?, String?> =
            Pair(tabs[tabId], if (tabs[tabId] == null) "no tab" else null)
    }

    /** The NavigationInfo each action emits, collected on the main looper. */
    private fun redirects(vm: PageBuilderVM<Item>, action: () -> Unit): List<NavigationInfo> {
        val seen = mutableListOf<NavigationInfo>()
        // On the main thread the immediate dispatcher starts the collector at once, so it is
        // subscribed before the action emits.
        val scope = CoroutineScope(Dispatchers.Main.immediate)
        scope.launch { vm.getRedirectToWidget().collect { seen.add(it) } }
        action()
        // Runs the main looper's queued work so every emission reaches seen before the
        // never-ending collect is cancelled.
        shadowOf(Looper.getMainLooper()).idle()
        scope.cancel()
        return seen
    }

    @Test
    fun tabPositionsAreZeroBasedForEveryTab() {
        val vm = PageBuilderVM<Item>()
        vm.setPageBuilderModel(model(tab(11, section(1, 100)), tab(12, section(2, 200)), tab(13, section(3, 300, 301))))
        val tabs = redirects(vm) { listOf(11L, 12L, 13L).forEach { vm.redirectToTab(it) } }
        // Tab positions follow model order: tab 11 is 0, 12 is 1, 13 is 2.
        assertEquals(listOf(0, 1, 2), tabs.map { it.tabPosition })

        val widget = redirects(vm) { vm.redirectToWidget(301) }.single()
        assertEquals(2, widget.tabPosition)
        // Widget 301 is the second widget of tab 13's only section; 2 fits a count where the
        // section header takes 0 and 300 takes 1, as in the section index test.
        assertEquals(2, widget.widgetPosition)
        // An unknown widget id still emits one redirect, pointing at tab 0, position 0.
        val unknown = redirects(vm) { vm.redirectToWidget(999) }.single()
        assertEquals(0, unknown.tabPosition)
        assertEquals(0, unknown.widgetPosition)
    }

    @Test
    fun pageLayoutComesFromTheSetModelElseFromTheDataSource() = runBlocking {
        val remote = model(tab(1, section(1, 10)))
        val vm = PageBuilderVM<Item>()
        val source = Source(remote, emptyMap())
        vm.setRemoteDataSource(source)
        assertSame(remote, vm.getPageLayout())

        val set = model(tab(2, section(2, 20)))
        vm.setPageBuilderModel(set)
        // A set model wins, and pageCalls staying 1 shows the source was not asked again.
        assertSame(set, vm.getPageLayout())
        assertEquals(1, source.pageCalls)
    }

    @Test
    fun tabWithoutColumnsIsLoadedAndIndexedMissingTabGivesNull() = runBlocking {
        val loaded = tab(2, section(5, 50))
        val vm = PageBuilderVM<Item>()
        vm.setRemoteDataSource(Source(null, mapOf(2L to loaded)))
        // Tab 2 in the model has no columns, so its layout is expected from the source.
        vm.setPageBuilderModel(model(tab(1, section(1, 10)), MobileTabLayout(id = 2, name = "tab2")))

        val first = vm.getTabResponse(1, 0)
        assertEquals(1L, first?.id)
        // The second argument becomes the returned tab's index, checked below.
        val second = vm.getTabResponse(2, 1)
        assertSame(loaded, second)
        assertEquals(1, second?.index)
        // Tab 3 is in neither the model nor the source, so the answer is null.
        assertNull(vm.getTabResponse(3, 2))
    }

    @Test
    fun collapsingASectionMovesTheLaterHeaders() {
        val vm = PageBuilderVM<Item>()
        // Section 7's header is at 0 and its widgets at 1 and 2, so section 8's header is at 3.
        vm.setPageBuilderModel(model(tab(1, section(7, 1, 2), section(8, 3, 4, 5), expandable = true)))
        assertEquals(0, vm.getSectionIndex(1, 7))
        assertEquals(3, vm.getSectionIndex(1, 8))

        // Collapsing section 7 hides its two widgets and moves section 8's header to 1; expanding
        // restores 3.
        vm.onClickSection(1, 7, isExpand = false)
        assertEquals(1, vm.getSectionIndex(1, 8))
        vm.onClickSection(1, 7, isExpand = true)
        assertEquals(3, vm.getSectionIndex(1, 8))
        assertNull(vm.getSectionIndex(1, 9))
    }
}
