/*
 * Lists service tasks with FcModuleListWidget in a bare activity and reads the total record count
 * through a LoadStateListener. show() builds the widget, sets its view as content, refreshes it,
 * waits for a count to be reported, and then lays out the RecyclerView so that rows exist as
 * children. One test expects the module's two tasks and checks that tapping the first row reaches
 * the task listener with that row's task. The other asks for the related list of service order 799
 * and expects no records.
 */
package com.cyvalix.mobile.cyvalixPortal.module

import android.content.Intent
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.paging.LoadState
import androidx.recyclerview.widget.RecyclerView
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.fsm.serviceTask.list.ServiceTaskList
import com.cyvalix.mobile.cyvalixPortal.fsm.serviceTask.list.model.ServiceTaskItem
import com.cyvalix.mobile.cyvalixPortal.fsm.serviceTask.list.ui.ServiceTaskListener
import com.cyvalix.mobile.cyvalixPortal.stateflow.startStandIn
import com.cyvalix.mobile.cyvalixPortal.stateflow.waitUntil
import com.cyvalix.mobile.fc_base.fcList.data.model.FcList
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_module_android.data.model.SystemButton
import com.cyvalix.mobile.fc_module_list.helper.SystemActionListener
import com.cyvalix.mobile.fc_module_list.model.ModuleListQueryParams
import com.cyvalix.mobile.fc_module_list.model.RelatedList
import com.cyvalix.mobile.fc_module_list.util.ModuleListConstants
import com.cyvalix.mobile.fc_module_list.widget.domain.FcModuleListData
import com.cyvalix.mobile.fc_module_list.widget.domain.FcModuleListWidget
import com.cyvalix.mobile.fc_module_list.widget.domain.LoadStateListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ServiceTaskListTest {
    private val server = startStandIn()
    /**
     * Names that the task listener received, in tap order.
     */
    private val tapped = mutableListOf<String>()
    /**
     * -1 means no count has been reported yet. show() waits for any value of 0 or more, so a real
     * count of zero still ends the wait.
     */
    private var total = -1

    @After
    fun stop() = server.stop()

    private val listener = object : ServiceTaskListener {
        override fun onServiceTaskClicked(item: ServiceTaskItem) { tapped.add(item.name) }
    }
    private val buttons = object : SystemActionListener<ServiceTaskItem> {
        override fun onSystemAction(item: ServiceTaskItem, systemButton: SystemButton) {}
    }
    /**
     * Only updateTotalRecordCount records anything; the other callbacks are ignored here.
     */
    private val loadState = object : LoadStateListener<ServiceTaskItem> {
        override fun onClick(value: ServiceTaskItem) {}
        override fun onLongPress(value: ServiceTaskItem) {}
        override fun onLoadStateChange(loadState: LoadState) {}
        override fun updateTotalRecordCount(value: Int) { total = value }
    }

    private fun show(data: FcModuleListData): RecyclerView {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val observer = BaseLifecycleObserver().also { activity.lifecycle.addObserver(it) }
        val type = ServiceTaskList(listener, buttons)
        // The Intent is empty because the list data is passed in directly.
        val widget = FcModuleListWidget(activity, Intent(), data, type, FcList(type), loadState, observer)
        widget.initialize(false)
        activity.setContentView(widget.view)
        // Loading starts here, after the view is attached; the wait below depends on the count
        // that this load reports.
        widget.refresh()
        waitUntil { total >= 0 }
        // The list is laid out at 1000 by 2000 so that getChildAt returns bound rows; without a
        // layout it has no children.
        return widget.view.requireViewById<RecyclerView>(R.id.fc_list_rv).apply { measure(0, 0); layout(0, 0, 1000, 2000) }
    }

    @Test
    fun tasksOfTheModuleAreListedAndATapGoesToTheTaskListener() {
        val rows = show(FcModuleListData(ModuleListQueryParams("serviceTask")))
        assertEquals(2, total)
        assertEquals(2, rows.adapter!!.itemCount)
        // This is the first laid-out row, and its title is read before the click so the tap can be
        // matched to it.
        val first = rows.getChildAt(0)
        val name = first.requireViewById<TextView>(R.id.service_task_title).text.toString()
        first.performClick()
        // Exactly one call is expected, carrying the task whose title that row shows.
        assertEquals(listOf(name), tapped)
    }

    @Test
    fun relatedListHoldsOnlyTheParentsTasks() {
        // This asks for the RELATED_LIST of parent serviceOrder 799 instead of the whole module. A
        // count of 0 rather than 2 shows that the module's other tasks are excluded.
        val data = FcModuleListData(
            ModuleListQueryParams("serviceTask"), listApiType = ModuleListConstants.ListApiType.RELATED_LIST,
            relatedList = RelatedList("serviceOrder", 799)
        )
        show(data)
        assertEquals(0, total)
    }
}
