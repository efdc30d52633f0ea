package com.cyvalix.mobile.cyvalixPortal.sr

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.EditText
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixPortal.formactivity.activities.EditFormActivity
import com.cyvalix.mobile.cyvalixPortal.list.baseList.BaseListViewModel
import com.cyvalix.mobile.cyvalixPortal.list.baseList.ListPage
import com.cyvalix.mobile.fc_module_android.systemButton.ui.SystemButtonView
import kotlinx.coroutines.runBlocking
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import backend.BackendServer
import com.cyvalix.mobile.cyvalixCore.db.model.baseModel.ViewWithViewGroup
import com.cyvalix.mobile.cyvalixCore.model.WebTabItem
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.cyvalixSummaryWidget.activity.SummaryWidgetActivity
import com.cyvalix.mobile.cyvalixPortal.list.ModuleFragmentFactory
import com.cyvalix.mobile.cyvalixPortal.list.baseList.BaseListFragment
import com.cyvalix.mobile.cyvalixPortal.sr.view.SRActivity
import com.cyvalix.mobile.cyvalixPortal.sr.view.SRSummaryView
import com.cyvalix.mobile.cyvalixPortal.stateflow.startStandIn
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import androidx.test.core.app.ApplicationProvider
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A Service Requests row opens the request's page (g4-43…46). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class SRPageTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() { server = startStandIn() }

    @After
    fun tearDown() = server.stop()

    /** Taps the request's row on the Service Requests tab and opens the screen the tap starts. */
    private fun openFromTab(id: Long): SRActivity {
        val tab = Gson().fromJson("""{"id":2,"type":1,"name":"Requests","modules":[{"name":"serviceRequest"}]}""", WebTabItem::class.java)
        val list = ModuleFragmentFactory.getFragmentType("serviceRequest")
            .getInstance(tab, ViewWithViewGroup("serviceRequest", viewName = "all"), "all", "", emptyList(), null) as BaseListFragment<*, *>
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, list).commitNow()
        waitUntil { list.items.isNotEmpty() }
        list.recyclerView.measure(0, 0)
        list.recyclerView.layout(0, 0, 1080, 4000)
        val row = list.items.indexOfFirst { it.id == id }
        list.recyclerView.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
        val intent = shadowOf(host).nextStartedActivityForResult.intent
        return Robolectric.buildActivity(SRActivity::class.java, intent).setup().get()
    }

    /** Lets virtual time pass too (the page delays some steps), until done() holds. */
    private fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    private fun all(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { all(view.getChildAt(it)) } else emptyList()

    private inline fun <reified T : View> find(view: View): T? = all(view).filterIsInstance<T>().firstOrNull()

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> if (view.visibility == View.VISIBLE) listOf(view.text.toString()) else emptyList()
        is ViewGroup -> if (view.visibility == View.VISIBLE) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) } else emptyList()
        else -> emptyList()
    }

    private fun Activity.root() = window.decorView

    @Test
    fun summaryCardShowsTheRequestAndViewMoreOpensAllItsFields() {
        val page = openFromTab(501)
        waitUntil { find<SRSummaryView>(page.root())?.let { "Plumbing" in texts(it) } == true }
        val card = find<SRSummaryView>(page.root())!!
        val shown = texts(card)
        assertTrue(shown.containsAll(listOf("# 501", "Water leak near pantry", "Open", "Chiller 1", "Plumbing", "Priya Nair")))
        card.findViewById<View>(R.id.viewmore)!!.performClick()
        val more = shadowOf(page).nextStartedActivity
        assertEquals(SummaryWidgetActivity::class.java.name, more.component!!.className)
        assertEquals(Navigator("serviceRequest", 501, true), more.getParcelableExtra<Navigator>("NAVIGATOR"))
    }

    private fun workOrders() = runBlocking {
        (BaseListViewModel().getRecords("workorder", "all", 1, "", "", "", emptyList(), 50) as ResponseWrapper.Success<ListPage>).body.records.map { it.id }
    }

    private fun buttons(page: Activity): SystemButtonView {
        waitUntil { find<SystemButtonView>(page.root())?.buttons?.isNotEmpty() == true }
        return find(page.root())!!
    }

    @Test
    fun editOpensTheRequestsFormAndConvertOpensAFilledWorkOrderForm() {
        val before = workOrders().size
        val page = openFromTab(501)
        val bar = buttons(page)
        all(bar).first { it is TextView && it.text == "More" }.performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.getItem(0))
        val edit = shadowOf(page).nextStartedActivityForResult.intent
        assertEquals(EditFormActivity::class.java.name, edit.component!!.className)
        assertEquals(501L, edit.getLongExtra("recordId", -1))

        all(bar).first { it is TextView && it.text == "Convert to work order" }.performClick()
        val convert = shadowOf(page).nextStartedActivityForResult.intent
        assertEquals(ServiceReqModuleCreateActivity::class.java.name, convert.component!!.className)
        val form = Robolectric.buildActivity(ServiceReqModuleCreateActivity::class.java, convert).setup().get()
        waitUntil { all(form.root()).any { it is EditText && it.text.toString() == "Water leak near pantry" } }
        form.findViewById<View>(R.id.create_submit)!!.performClick()
        waitUntil { form.isFinishing }
        assertEquals(before + 1, workOrders().size)
    }

    @Test
    fun convertWithBehaviourTwoStoresTheWorkOrderAtOnce() {
        val before = workOrders()
        val page = openFromTab(502)
        all(buttons(page)).first { it is TextView && it.text == "Convert to work order" }.performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "Workorder created successfully" }
        val added = workOrders().filter { it !in before }
        assertEquals(1, added.size)
    }
}
