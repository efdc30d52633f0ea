package com.cyvalix.mobile.cyvalixPortal.sr

import android.app.Activity
import android.content.Intent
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
import com.cyvalix.mobile.cyvalixPortal.stateflow.waitUntil
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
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
}
