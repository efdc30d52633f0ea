/*
 * Opens four screens under Robolectric with launchActivityForResult and checks the result each one
 * returns: the view picker, the approval module picker, the lookup and the work order create form.
 * setUp starts the backend and tearDown stops it, so list data and saves go through it. The tapRow
 * helper lays out a RecyclerView and clicks the row with a given label. The create form test also
 * reads stored work orders back through the API, to check what the save sent.
 */
package com.cyvalix.mobile.cyvalixPortal.formactivity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.cyvalix.mobile.cyvalixCore.api.API
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.model.ApprovalModules
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.approval.view.ApprovalModuleListActivity
import com.cyvalix.mobile.cyvalixPortal.formactivity.activities.ModuleCreateActivity
import com.cyvalix.mobile.cyvalixPortal.list.baseList.moduleView.ViewsActivity
import com.cyvalix.mobile.cyvalixPortal.stateflow.startStandIn
import com.cyvalix.mobile.cyvalixPortal.stateflow.waitUntil
import com.cyvalix.mobile.cyvalix_ui.form.formEngine.activities.LookUpActivity
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The screens the module list tab opens: view picker, approval module picker, lookup and create form. */
@RunWith(RobolectricTestRunner::class)
class ModuleListScreensTest {
    private lateinit var server: BackendServer
    private val context get() = ApplicationProvider.getApplicationContext<android.content.Context>()

    @Before
    fun setUp() {
        server = startStandIn()
    }

    @After
    fun tearDown() = server.stop()

    /**
     * The list is measured and laid out by hand so that it creates its row views; without this,
     * childCount would be 0. measure(0, 0) passes unspecified specs, and the 1080×5000 layout
     * leaves room for every row. Only rows created by that layout can be found, and first() throws
     * if no row shows the label. Two row layouts are matched, because the pickers name their label
     * view differently.
     */
    private fun RecyclerView.tapRow(label: String) {
        measure(0, 0)
        layout(0, 0, 1080, 5000)
        val row = (0 until childCount).map { getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.picker_item_name)?.text == label || it.findViewById<TextView>(R.id.pickList_name)?.text == label }
        row.performClick()
    }

    @Test
    fun viewPickerReturnsThePickedView() {
        // "selected-view" marks the current view ("open"), so the test picks a different one.
        val scenario = ActivityScenario.launchActivityForResult<ViewsActivity>(
            Intent(context, ViewsActivity::class.java).putExtra("toolbarText", "Work Orders")
                .putExtra("module-name", "workorder").putExtra("selected-view", "open")
        )
        scenario.onActivity {
            val list = it.requireViewById<RecyclerView>(R.id.picker_rv)
            // Rows load asynchronously; the workorder module offers six views.
            waitUntil { (list.adapter?.itemCount ?: 0) == 6 }
            list.tapRow("Closed")
        }
        assertEquals(Activity.RESULT_OK, scenario.result.resultCode)
        val data = scenario.result.resultData
        // Name and display name are paired so that one assertion checks both extras.
        assertEquals("closed" to "Closed", data.getStringExtra("name") to data.getStringExtra("display-name"))
    }

    @Test
    fun approvalPickerReturnsTheModule() {
        val modules = arrayListOf(ApprovalModules("Work Orders", 1, "workorder"), ApprovalModules("Quotes", 2, "quote"))
        val scenario = ActivityScenario.launchActivityForResult<ApprovalModuleListActivity>(
            Intent(context, ApprovalModuleListActivity::class.java).putParcelableArrayListExtra("module-list", modules)
        )
        scenario.onActivity { it.requireViewById<RecyclerView>(R.id.picker_rv).tapRow("Quotes") }
        // assertEquals compares using ApprovalModules' equals on the parcelled copy that comes
        // back in the result.
        assertEquals(modules[1], scenario.result.resultData.getParcelableExtra<ApprovalModules>("approval-data"))
    }

    @Test
    fun lookupReturnsThePickedRecord() {
        // LookUpActivity reads its module and label from a Bundle passed under the "bundle" extra.
        val bundle = Bundle().apply { putString("moduleName", "ticketpriority"); putString("labelName", "Priority") }
        val scenario = ActivityScenario.launchActivityForResult<LookUpActivity>(
            Intent(context, LookUpActivity::class.java).putExtra("bundle", bundle)
        )
        scenario.onActivity {
            val list = it.requireViewById<RecyclerView>(R.id.rv_lookUp)
            waitUntil { (list.adapter?.itemCount ?: 0) == 3 }
            list.tapRow("High")
            // Tapping a row only selects it; OK is what returns the result.
            it.requireViewById<android.view.View>(R.id.dialog_ok_lookUp).performClick()
        }
        val data = scenario.result.resultData
        // The priority labelled High comes back as id 3.
        assertEquals(3L to "High", data.getLongExtra("selectedId", -1) to data.getStringExtra("selectedLookUp"))
    }

    @Test
    fun createFormPostsTheRecord() {
        val scenario = ActivityScenario.launchActivityForResult<ModuleCreateActivity>(
            Intent(context, ModuleCreateActivity::class.java).putExtra("moduleName", "workorder")
                .putExtra("moduleNameTxt", "Work Order")
        )
        scenario.onActivity { activity ->
            val fields = activity.requireViewById<android.view.ViewGroup>(R.id.create_fields)
            // The form builds its fields asynchronously; the first child holds the subject input.
            waitUntil { fields.childCount > 0 }
            val subject = fields.getChildAt(0).findViewById<EditText>(R.id.decimal_et)!!
            // Submitting without the required subject keeps the form open.
            activity.requireViewById<android.view.View>(R.id.create_submit).performClick()
            // This is checked right after the click. With the required subject empty, the form
            // must not have started finishing.
            assertFalse(activity.isFinishing)
            subject.requestFocus()
            subject.setText("Leaking valve")
            // The Priority lookup is searched for inside the same first child, two levels down. It
            // is found through a lambda because the row appears only after loading.
            val priority = fields.getChildAt(0) as android.view.ViewGroup
            val priorityRow = { (0 until priority.childCount).map { priority.getChildAt(it) }.flatMap { v ->
                if (v is android.view.ViewGroup) (0 until v.childCount).map { v.getChildAt(it) } else listOf(v)
            }.firstOrNull { it.findViewById<TextView>(R.id.lookup_base_label)?.text?.startsWith("Priority") == true } }
            waitUntil { priorityRow() != null }
            val row = priorityRow()!!
            row.findViewById<TextView>(R.id.lookup_base_tv)!!.performClick()
            // Clicking the lookup started the ticketpriority lookup for result. The reply returns
            // id 2 with the label "Medium".
            val request = shadowOf(activity).nextStartedActivityForResult
            assertEquals("ticketpriority", request.intent.getBundleExtra("bundle")!!.getString("moduleName"))
            shadowOf(activity).receiveResult(
                request.intent, Activity.RESULT_OK,
                Intent().putExtra("selectedId", 2L).putExtra("selectedLookUp", "Medium")
            )
            activity.requireViewById<android.view.View>(R.id.create_submit).performClick()
            // The second submit has the subject and priority, so the form saves and finishes.
            waitUntil { activity.isFinishing }
        }
        assertEquals(Activity.RESULT_OK, scenario.result.resultCode)
        // Finds the new work order by its subject among the first 50 and checks that it stored
        // priority id 2.
        val list = runBlocking { API.newApiSource().get("/vendor/api/v3/modules/data/list?moduleName=workorder&viewName=all&perPage=50") }
        val records = JsonParser.parseString((list as ResponseWrapper.Success).body.string()).asJsonObject["data"].asJsonObject["workorder"].asJsonArray
        val created = records.map { it.asJsonObject }.first { it["subject"]?.asString == "Leaking valve" }
        assertEquals(2L, created["priority"].asJsonObject["id"].asLong)
    }
}
