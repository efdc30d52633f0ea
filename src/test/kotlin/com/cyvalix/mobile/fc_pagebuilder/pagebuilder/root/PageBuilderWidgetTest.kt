/*
 * Checks PageBuilderWidget with dashboard pages served by a local BackendServer. A PageLayoutInfo
 * is built with the layout already fetched, the widget is composed into a ComposeView, and the
 * test polls the main looper until the expected chart views are in the tree. A second test swaps
 * in a tab's layout with replacePageLayoutInfo and expects only that tab's chart. The app id is
 * set before each test.
 */
package com.cyvalix.mobile.fc_pagebuilder.pagebuilder.root

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.FragmentActivity
import backend.BackendServer
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_base.fcWidget.BaseWidgetData
import com.cyvalix.mobile.fc_dashboard.chart.DashboardChartView
import com.cyvalix.mobile.fc_dashboard.dashboard.DashboardDataSource
import com.cyvalix.mobile.fc_dashboard.dashboard.DashboardWidgetBuilder
import com.cyvalix.mobile.fc_dashboard.data.DashboardVM
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.Constants
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.model.PageLayoutInfo
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import com.cyvalix.mobile.cyvalixPortal.stateflow.startStandIn
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class PageBuilderWidgetTest {

    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = startStandIn()
        CyvalixUtil.getInstance().preference.appId = 7
    }

    @After
    fun tearDown() = server.stop()

    /** The page as the dashboard widget passes it: already loaded from the stand-in. */
    private fun info(activity: FragmentActivity, observer: BaseLifecycleObserver, linkName: String?, tabId: Long?): PageLayoutInfo<BaseWidgetData> {
        val dataSource = DashboardDataSource(DashboardVM(), linkName, tabId)
        // The same observer serves as the widgets' lifecycle observer and as the page's
        // ViewModelStoreOwner.
        return PageLayoutInfo(
            context = activity,
            id = 1,
            name = "dashboard",
            widgetBuilder = DashboardWidgetBuilder(activity, Intent(), observer, null, null),
            dataLoader = dataSource,
            pageBuilderModel = runBlocking { dataSource.getPageLayout().first },
            viewModelStoreOwner = observer,
            pageBuilderType = Constants.PageType.SINGLE_TAB,
        )
    }

    /**
     * DashboardChartView is matched before ViewGroup, so a chart's own children are not searched
     * and each chart gives one title from its first child.
     */
    private fun chartTitles(view: View): List<String> = when (view) {
        is DashboardChartView -> listOf((view.getChildAt(0) as TextView).text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { chartTitles(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Runs main-looper frames until the page shows `count` charts. */
    private fun titlesOnceLoaded(activity: FragmentActivity, count: Int): List<String> {
        // Runs up to 100 rounds of 20 ms looper time plus a 50 ms sleep. It returns as soon as at
        // least count titles show, and otherwise returns whatever is shown at the end so the
        // assertion reports it.
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            val titles = chartTitles(activity.window.decorView)
            if (titles.size >= count) return titles
            Thread.sleep(50)
        }
        return chartTitles(activity.window.decorView)
    }

    @Test
    fun dashboardPageShowsEachWidgetOfEachGroup() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val observer = BaseLifecycleObserver()
        val page = PageBuilderWidget(info(activity, observer, "operations", null))
        activity.setContentView(ComposeView(activity).apply { setContent { page.getComposeView() } })

        // Titles come in page order, each group's widgets in turn.
        assertEquals(
            listOf("Work orders by priority", "Service requests by urgency", "Assets by space"),
            titlesOnceLoaded(activity, 3)
        )
    }

    @Test
    fun replacedLayoutShowsOnlyTheNewPagesWidgets() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val observer = BaseLifecycleObserver()
        val page = PageBuilderWidget(info(activity, observer, "operations", null))
        activity.setContentView(ComposeView(activity).apply { setContent { page.getComposeView() } })
        // Waits for the first page, so the replacement swaps out charts that are really shown.
        titlesOnceLoaded(activity, 3)

        page.replacePageLayoutInfo(info(activity, observer, null, 42))
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            // Returns early once only the new tab's chart is shown; otherwise the assertion below
            // reports what is left.
            if (chartTitles(activity.window.decorView) == listOf("Trips by appointment")) return
            Thread.sleep(50)
        }
        assertEquals(listOf("Trips by appointment"), chartTitles(activity.window.decorView))
    }
}
