/*
 * Drives FcModuleSearchWidget over a service-task list inside a bare FragmentActivity. The widget
 * receives its FcModuleListData through the Intent extra "FcModuleListData", is initialized, and
 * then its view is set as the activity's content. Submitting a query is expected to narrow the
 * server's two tasks to one and to record the query in a search history whose key holds the module
 * and view names. Clearing the query is expected to bring both rows back.
 */
package com.cyvalix.mobile.cyvalixPortal.module

import android.content.Intent
import android.view.View
import android.widget.SearchView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.fsm.serviceTask.list.ServiceTaskList
import com.cyvalix.mobile.cyvalixPortal.fsm.serviceTask.list.model.ServiceTaskItem
import com.cyvalix.mobile.cyvalixPortal.fsm.serviceTask.list.ui.ServiceTaskListener
import com.cyvalix.mobile.cyvalixPortal.module.search.widget.domain.FcModuleSearchWidget
import com.cyvalix.mobile.cyvalixPortal.stateflow.startStandIn
import com.cyvalix.mobile.cyvalixPortal.stateflow.waitUntil
import com.cyvalix.mobile.fc_base.fcList.data.model.FcList
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActionHandler
import com.cyvalix.mobile.fc_base.fcWidget.listener.CacheDataHandler
import com.cyvalix.mobile.fc_module_android.data.model.SystemButton
import com.cyvalix.mobile.fc_module_list.helper.ModuleListPreferenceHelper
import com.cyvalix.mobile.fc_module_list.helper.SystemActionListener
import com.cyvalix.mobile.fc_module_list.model.ModuleListQueryParams
import com.cyvalix.mobile.fc_module_list.widget.domain.FcModuleListData
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FcModuleSearchWidgetTest {
    /**
     * JUnit creates a new instance for each test, so the server starts per test and stops in
     * stop().
     */
    private val server = startStandIn()

    @After
    fun stop() = server.stop()

    @Test
    fun searchFiltersOnThePrimaryFieldAndKeepsTheQuery() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The lifecycle observer is registered on the activity before the widget gets it, so it
        // follows the activity's lifecycle.
        val observer = BaseLifecycleObserver().also { activity.lifecycle.addObserver(it) }
        // Both listeners do nothing because this test checks only filtering.
        val type = ServiceTaskList(object : ServiceTaskListener {
            override fun onServiceTaskClicked(item: ServiceTaskItem) {}
        }, object : SystemActionListener<ServiceTaskItem> {
            override fun onSystemAction(item: ServiceTaskItem, systemButton: SystemButton) {}
        })
        // The module is "serviceTask" and the second value is "hidden-all". Both names reappear in
        // the history key checked below.
        val data = FcModuleListData(ModuleListQueryParams("serviceTask", "hidden-all"), id = 9, title = "Service Tasks")
        // The action and cache handlers are empty objects, so they rely on the interfaces' default
        // methods.
        val widget = FcModuleSearchWidget(
            activity, Intent().putExtra("FcModuleListData", data), type, FcList(type), observer,
            object : ActionHandler {}, object : CacheDataHandler {}
        )
        widget.initialize()
        activity.setContentView(widget.getView())
        val search = widget.getView().requireViewById<SearchView>(R.id.search_view)
        val rows = widget.getView().requireViewById<RecyclerView>(R.id.fc_list_rv)
        // The search box becomes visible only after the widget has loaded, so the test waits
        // before typing.
        waitUntil { search.visibility == View.VISIBLE }

        // Passing true submits the query, which is what the history check below depends on.
        search.setQuery("filters", true)
        waitUntil { rows.adapter?.itemCount == 1 }
        // The history holds only the submitted query, once.
        assertEquals(listOf("filters"), ModuleListPreferenceHelper(activity).getSearchHistory("searchHistory.serviceTask.hidden-all"))

        // Passing false only sets the text without submitting, yet both rows are expected back, so
        // clearing the text alone must reset the filter.
        search.setQuery("", false)
        waitUntil { rows.adapter?.itemCount == 2 }
    }
}
