/*
 * Checks how module names map to list types and item classes, and that the real module-list
 * fragment shows a server record. FcModuleListHelper is asked for the list-type class and item
 * class of several module names. In the second test, a web tab parsed from JSON is passed to
 * FcModuleListFragment inside MainActivity, the test waits until its list holds one row, lays it
 * out, and then looks for the order's title and number among all shown texts. The helpers texts
 * and rows walk the view tree depth first.
 */
package com.cyvalix.mobile.cyvalixPortal.module

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.cyvalix.mobile.cyvalixCore.model.WebTabItem
import com.cyvalix.mobile.cyvalixPortal.MainActivity
import com.cyvalix.mobile.cyvalixPortal.fsm.serviceAppointment.list.ServiceAppointmentList
import com.cyvalix.mobile.cyvalixPortal.fsm.serviceAppointment.list.model.ServiceAppointmentItem
import com.cyvalix.mobile.cyvalixPortal.fsm.serviceOrder.list.type.ServiceOrderList
import com.cyvalix.mobile.cyvalixPortal.meters.list.MetersModuleList
import com.cyvalix.mobile.cyvalixPortal.module.model.CustomModuleItem
import com.cyvalix.mobile.cyvalixPortal.module.ui.types.CustomModuleList
import com.cyvalix.mobile.cyvalixPortal.module.util.FcModuleListHelper
import com.cyvalix.mobile.cyvalixPortal.stateflow.startStandIn
import com.cyvalix.mobile.cyvalixPortal.stateflow.waitUntil
import com.cyvalix.mobile.fc_base.fcList.widget.data.FcBaseListItem
import com.cyvalix.mobile.fc_module_list.model.ModuleListQueryParams
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FcModuleListTest {
    /**
     * JUnit creates a new instance for each test, so each test gets its own server; stop() shuts
     * it down after the test.
     */
    private val server = startStandIn()

    @After
    fun stop() = server.stop()

    /**
     * Collects text depth first, with children in index order. Views that are neither text views
     * nor groups add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Returns the first RecyclerView in depth-first order, or null when the tree has none.
     */
    private fun rows(root: View): RecyclerView? = when (root) {
        is RecyclerView -> root
        is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { rows(root.getChildAt(it)) }
        else -> null
    }

    @Test
    fun eachModuleGetsItsListType() {
        val helper = FcModuleListHelper()
        // Yields the runtime class of the list type built for a module name, so only the type
        // choice is compared.
        val type = { name: String -> helper.getListType<FcBaseListItem>(ModuleListQueryParams(name))::class }
        assertEquals(ServiceOrderList::class, type("serviceOrder"))
        assertEquals(ServiceAppointmentList::class, type("serviceAppointment"))
        assertEquals(MetersModuleList::class, type("meter"))
        // "workpermit" has no type of its own in these checks and is expected to get the generic
        // CustomModuleList.
        assertEquals(CustomModuleList::class, type("workpermit"))
        assertEquals(ServiceAppointmentItem::class.java, helper.getKClass("serviceAppointment"))
        // Item classes do not follow list types: serviceOrder has its own list type but the
        // generic CustomModuleItem.
        assertEquals(CustomModuleItem::class.java, helper.getKClass("serviceOrder"))
    }

    @Test
    fun serviceOrderTabListsTheStoredOrders() {
        // The tab sets its own toolbar, as in the main screen's host.
        val controller = Robolectric.buildActivity(MainActivity::class.java)
        // Set before setup() so the theme is already applied when the activity inflates its views.
        controller.get().setTheme(com.cyvalix.mobile.cyvalixPortal.R.style.AppTheme_NoActionBar)
        val activity = controller.setup().get()
        val tab = Gson().fromJson(
            """{"id":3,"name":"Service Orders","type":1,"modules":[{"moduleId":70,"name":"serviceOrder","displayName":"Service Orders"}]}""",
            WebTabItem::class.java
        )
        // Created by class name through its no-argument constructor, so the fragment must keep a
        // public no-arg constructor.
        val fragment = Class.forName("com.cyvalix.mobile.cyvalixPortal.module.ui.FcModuleListFragment")
            .getDeclaredConstructor().newInstance() as Fragment
        // The fragment reads its tab from the "module-web-tab" argument. The JSON above names one
        // module, serviceOrder, with id 70.
        fragment.arguments = Bundle().apply { putParcelable("module-web-tab", tab) }
        // commitNow attaches the fragment synchronously, so requireView works right after.
        activity.supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commitNow()
        // Rows arrive asynchronously, so the test polls until the adapter reports exactly the one
        // stored order.
        waitUntil { rows(fragment.requireView())?.adapter?.itemCount == 1 }
        val list = rows(fragment.requireView())!!
        // The size passed to measure is 0 in unspecified mode. The layout bounds of 1000 by 2000
        // let the RecyclerView create row children, without which texts would find no row text.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        val shown = texts(fragment.requireView())
        // The collected texts are used as the failure message, so a miss shows what was on screen.
        assertTrue(shown.toString(), shown.contains("Quarterly HVAC service"))
        assertTrue(shown.toString(), shown.contains("#701"))
    }
}
