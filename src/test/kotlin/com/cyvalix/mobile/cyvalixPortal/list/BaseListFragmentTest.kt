/*
 * Mounts a module's list fragment, built through ModuleFragmentFactory, in a bare FragmentActivity
 * against a fresh BackendServer. It then checks what the rows show and what taps, long presses and
 * searches do. open() is the shared entry point: it parses a one-module tab, attaches the
 * fragment, waits for records and lays out the RecyclerView. Tests must call open() before row()
 * or before reading activity, because the activity and the laid-out rows exist only after it.
 */
package com.cyvalix.mobile.cyvalixPortal.list

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import backend.BackendServer
import com.cyvalix.mobile.cyvalixCore.db.model.baseModel.ViewWithViewGroup
import com.cyvalix.mobile.cyvalixCore.model.WebTabItem
import com.cyvalix.mobile.cyvalixCore.util.FilterFieldUtil
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.cyvalixRelated.OnItemLongClickListener
import com.cyvalix.mobile.cyvalixPortal.list.baseList.BaseListFragment
import com.cyvalix.mobile.cyvalixPortal.list.customDefaultList.CustomDefaultItem
import com.cyvalix.mobile.cyvalixPortal.sr.view.SRActivity
import com.cyvalix.mobile.cyvalixPortal.stateflow.startStandIn
import com.cyvalix.mobile.cyvalixPortal.stateflow.waitUntil
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A module's list fragment from its FragmentType shows the stand-in's records; a tap opens the summary. */
@RunWith(RobolectricTestRunner::class)
class BaseListFragmentTest {
    private lateinit var server: BackendServer
    private lateinit var activity: FragmentActivity
    /**
     * The long-click listener built in open() writes the pressed item here, so it stays null until
     * a row is long pressed.
     */
    private var longPressed: Any? = null

    @Before
    fun setUp() {
        server = startStandIn()
    }

    @After
    fun tearDown() = server.stop()

    private fun open(module: String): BaseListFragment<*, *> {
        // The module name is spliced into a tab JSON that has a single module entry, and Gson maps
        // it onto WebTabItem.
        val tab = Gson().fromJson("""{"id":2,"type":1,"name":"Requests","modules":[{"name":"$module"}]}""", WebTabItem::class.java)
        val listener = object : OnItemLongClickListener {
            override fun onItemLongClickListener(item: Any, position: Int) { longPressed = item }
        }
        // The cast throws ClassCastException if the module's fragment type does not produce a
        // BaseListFragment.
        val fragment = ModuleFragmentFactory.getFragmentType(module)
            .getInstance(tab, ViewWithViewGroup(module, viewName = "all"), "all", "", emptyList(), listener) as BaseListFragment<*, *>
        // activity is only assigned here, and setup() runs it through create, start and resume
        // before the fragment is added with commitNow.
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // Records arrive asynchronously. Without this wait, items would still be empty and the
        // size checks in the tests would fail.
        waitUntil { fragment.items.isNotEmpty() }
        // A RecyclerView binds view holders only during layout. The 1080 by 4000 box is tall
        // enough for these short lists, so every row gets a holder.
        fragment.recyclerView.measure(0, 0)
        fragment.recyclerView.layout(0, 0, 1080, 4000)
        return fragment
    }

    private fun row(fragment: BaseListFragment<*, *>, position: Int): View =
        fragment.recyclerView.findViewHolderForAdapterPosition(position)!!.itemView

    @Test
    fun serviceRequestTabListsRecordsAndATapOpensTheSummary() {
        val fragment = open("serviceRequest")
        assertEquals(FragmentType.SERVICE_REQUEST, fragment.fragmentType)
        assertEquals(2, fragment.items.size)
        val first = fragment.items[0] as CustomDefaultItem
        assertEquals(first.field3, row(fragment, 0).findViewById<TextView>(R.id.subject_tv)!!.text)
        row(fragment, 0).performClick()
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(SRActivity::class.java.name, started.intent.component!!.className)
        assertEquals(111, started.requestCode)
        assertEquals(first.id, started.intent.getParcelableExtra<Navigator>("NAVIGATOR")!!.id)
        row(fragment, 1).performLongClick()
        assertEquals(fragment.items[1], longPressed)
    }

    @Test
    fun searchNarrowsTheListOnTheServerAndLocally() {
        val fragment = open("workorder")
        assertEquals(3, fragment.items.size)
        val lights = FilterFieldUtil.constructFilter("Subject", "subject", 5, "contains", listOf("lights"), listOf("lights"))
        // Searches on the network with a single "contains lights" filter on subject, which leaves
        // one of the three work orders. The empty filter list that follows brings all three back.
        fragment.searchFilterNetwork("", "", listOf(lights), "")
        waitUntil { fragment.items.size == 1 }
        fragment.searchFilterNetwork("", "", emptyList(), "")
        waitUntil { fragment.items.size == 3 }
        // Starting count at -1 makes the assertion fail if the callback is never called.
        var count = -1
        // The offline search narrows the already loaded items on the subject field and reports the
        // number of matches through the callback.
        fragment.searchFilterOffline("CHILLER", "subject") { count = it }
        assertEquals(1, count)
        assertEquals(1, fragment.items.size)
    }
}
