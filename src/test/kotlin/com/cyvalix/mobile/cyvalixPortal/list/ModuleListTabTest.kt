/*
 * Starts MainActivity against a fresh BackendServer after storing, in the core database, the
 * application details that the server returns. The tests then check the first tab's work-order
 * list, the calendar switch after a view is picked, and the forwarding of a notification bundle.
 * setUp waits for the insert to finish, so the details are stored before any activity is built.
 * The tests poll with waitUntil because fragments, view lists and records appear asynchronously.
 */
package com.cyvalix.mobile.cyvalixPortal.list

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.cyvalix.mobile.cyvalixCore.api.API
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.db.model.application.ApplicationDetail
import com.cyvalix.mobile.cyvalixPortal.MainActivity
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.drillActivity.DrillDownActivity
import com.cyvalix.mobile.cyvalixPortal.list.baseList.BaseListFragment
import com.cyvalix.mobile.cyvalixPortal.list.baseList.ModuleListFragment
import com.cyvalix.mobile.cyvalixPortal.stateflow.startStandIn
import com.cyvalix.mobile.cyvalixPortal.stateflow.waitUntil
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.activities.WOSummaryActivity
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.google.gson.JsonParser
import java.util.concurrent.Executors
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The main screen's first tab is the work-order list of the stand-in's records; a tap opens the record. */
@RunWith(RobolectricTestRunner::class)
class ModuleListTabTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = startStandIn()
        // Fetched through the app's own API client. The cast throws if the call does not return
        // Success.
        val body = runBlocking { (API.newApiSource().get("/vendor/api/v2/application/details") as ResponseWrapper.Success).body.string() }
        // Only the result object is stored, turned back into JSON text.
        val result = JsonParser.parseString(body).asJsonObject["result"].toString()
        // The insert runs on another thread, and get() blocks until it has finished, so the row
        // exists before setUp returns.
        Executors.newSingleThreadExecutor().submit {
            CyvalixUtil.getInstance().coreDb.applicationDetailsDao().insert(ApplicationDetail(result, 0, "", "vendor", true))
        }.get()
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun workOrderTabListsRecordsAndATapOpensTheRecord() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        var list: BaseListFragment<*, *>? = null
        // The list fragment sits in the tab fragment's child manager. Each poll stores the latest
        // one in list for the checks below.
        waitUntil {
            val tab = main.supportFragmentManager.findFragmentById(R.id.mainFragmentHost) as? ModuleListFragment
            list = tab?.childFragmentManager?.findFragmentById(R.id.mainContainer) as? BaseListFragment<*, *>
            (list?.items?.size ?: 0) > 0
        }
        val tab = main.supportFragmentManager.findFragmentById(R.id.mainFragmentHost) as ModuleListFragment
        assertEquals("Work Orders", tab.titleTv.text)
        assertEquals(3, list!!.items.size)
        val rows: RecyclerView = list!!.recyclerView
        // The rows are laid out by hand because the RecyclerView binds holders only in layout.
        // Without it, findViewHolderForAdapterPosition would return null.
        rows.measure(0, 0)
        rows.layout(0, 0, 1080, 4000)
        val first = rows.findViewHolderForAdapterPosition(0)!!.itemView
        first.performClick()
        val started = shadowOf(main).nextStartedActivityForResult
        assertEquals(WOSummaryActivity::class.java.name, started.intent.component!!.className)
        assertEquals(list!!.items[0].id, started.intent.getParcelableExtra<Navigator>("NAVIGATOR")!!.id)
    }

    @Test
    fun pickingACalendarViewShowsTheListCalendarSwitch() {
        CyvalixUtil.getInstance().preference.features = "CALENDAR_VIEW"
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        var tab: ModuleListFragment? = null
        // The first view's details (none: it is no calendar) are asked for once its views are listed; picked before that, they would hide the switch again.
        waitUntil {
            tab = main.supportFragmentManager.findFragmentById(R.id.mainFragmentHost) as? ModuleListFragment
            // ViewModelProvider on the tab returns the tab's existing BaseListViewModel, so
            // viewDetail here is the tab's own value, not a new one.
            tab?.view != null && tab!!.viewList.isNotEmpty() && androidx.lifecycle.ViewModelProvider(tab!!)[com.cyvalix.mobile.cyvalixPortal.list.baseList.BaseListViewModel::class.java].viewDetail.isInitialized
        }
        // Tapping the title starts a picker for a result. The test answers it directly with
        // receiveResult, giving the name "calendar" and the display name "Calendar".
        tab!!.titleTv.performClick()
        val request = shadowOf(main).nextStartedActivityForResult
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtra("name", "calendar").putExtra("display-name", "Calendar"))
        waitUntil { tab!!.calendarSwitchIcon.visibility == View.VISIBLE }
    }

    @Test
    fun notificationBundleGoesOnToTheRecord() {
        val bundle = Bundle().apply { putString("moduleName", "workorder"); putString("navigate", "notification"); putLong("recordId", 301) }
        val main = Robolectric.buildActivity(MainActivity::class.java, android.content.Intent().putExtra("Bundle", bundle)).setup().get()
        // nextStartedActivity is read right after setup() with no waiting, so the forward has to
        // happen while the activity is being created.
        val started = shadowOf(main).nextStartedActivity
        assertEquals(DrillDownActivity::class.java.name, started.component!!.className)
        // The record id has to arrive unchanged inside the "Bundle" extra of the started
        // DrillDownActivity.
        assertEquals(301L, started.getBundleExtra("Bundle")!!.getLong("recordId"))
    }
}
