/*
 * Exercises inventory request 921's screens against a local BackendServer: the tabs and summary
 * fields, approval followed by a state change, line item rows, the add-line-item type dialog,
 * notes, and the reservation picker and summary. Each test launches its activity through
 * ActivityScenario and acts inside onActivity, polling waitUntil for server replies. Results are
 * checked on screen and, for reserving, by reading the record back through FormList. The last test
 * calls InventoryUtil.getDefaultRules directly, without any screen.
 */
package com.cyvalix.mobile.cyvalixPortal.summary

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager2.widget.ViewPager2
import backend.BackendServer
import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.form.FormList
import com.cyvalix.mobile.cyvalixCore.model.HardCodedFormAction
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.cyvalixInventory.util.InventoryUtil
import com.cyvalix.mobile.cyvalixPortal.formactivity.activities.ModuleCreateActivity
import com.cyvalix.mobile.cyvalixPortal.properties.PropertiesActivity
import com.cyvalix.mobile.cyvalixPortal.stateflow.startStandIn
import com.cyvalix.mobile.cyvalixPortal.stateflow.waitUntil
import com.cyvalix.mobile.cyvalixPortal.summary.inventoryRequest.activity.InventoryRequestReservationSummaryActivity
import com.cyvalix.mobile.cyvalixPortal.summary.inventoryRequest.activity.InventoryRequestSummaryActivity
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.woInventory.woPlans.activities.ReserveItemsActivity
import com.cyvalix.mobile.facilioframework.list.ui.views.CyvalixBaseListView
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The inventory request screen (summary, line items, notes tabs) and its reservation. */
@RunWith(RobolectricTestRunner::class)
class InventoryRequestSummaryTest {
    private lateinit var server: BackendServer
    /**
     * A getter, so the application context is read at each use rather than when the class is
     * built.
     */
    private val context get() = ApplicationProvider.getApplicationContext<android.content.Context>()

    @Before
    fun setUp() {
        server = startStandIn()
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Opens request 921 through its Navigator extra. The server restarts for each test, so every
     * test starts from the seeded record.
     */
    private fun open() = ActivityScenario.launch<InventoryRequestSummaryActivity>(
        Intent(context, InventoryRequestSummaryActivity::class.java)
            .putExtra(InventoryRequestSummaryActivity.KEY_NAVIGATOR, Navigator("inventoryrequest", 921))
    )

    /**
     * Reads a record's summary, blocking the thread. The cast throws ClassCastException on a
     * non-Success response, and the body's response is parsed as a JSON object whose fields are
     * read directly.
     */
    private fun record(module: String, id: Long) = runBlocking {
        JsonParser.parseString((FormList().getSummary(module, id) as ResponseWrapper.Success).body.response).asJsonObject
    }

    @Test
    fun opensTheRequestWithItsTabsAndSummary() {
        open().onActivity {
            val tabs = it.requireViewById<TabLayout>(R.id.summary_TabLayout)
            // The tab titles are checked before anything loads, so they do not depend on the
            // server.
            assertEquals(listOf("Summary", "Line Items", "Notes & Attachments"), (0 until tabs.tabCount).map { i -> tabs.getTabAt(i)!!.text.toString() })
            val subject = it.requireViewById<TextView>(R.id.tv_subject)
            // The subject stays empty until the record arrives.
            waitUntil { subject.text.isNotEmpty() }
            assertEquals("Filters for chiller", subject.text.toString())
            // The toolbar title joins "#", the id and the subject.
            assertEquals("#921 Filters for chiller", it.toolBarTitle.text.toString())
            assertEquals("Main Store", it.requireViewById<TextView>(R.id.tv_storeroom).text.toString())
            assertEquals("Chiller not cooling", it.requireViewById<TextView>(R.id.tv_workorder).text.toString())
            assertEquals("Alex Turner", it.requireViewById<TextView>(R.id.tv_requested_by).text.toString())
            // A 12-hour clock with its AM/PM marker.
            assertTrue(Regex("(0[1-9]|1[0-2]):\\d\\d [AP]M").matches(it.requireViewById<TextView>(R.id.tv_requested_time).text))
            // The request awaits approval: the card offers its transitions instead of the state flow.
            val card = it.requireViewById<View>(R.id.facv)
            // The card shows up only after the approval state loads, so the test waits before
            // checking that the state flow is gone.
            waitUntil { card.visibility == View.VISIBLE }
            assertEquals(View.GONE, it.requireViewById<View>(R.id.fsfv).visibility)
        }
    }

    @Test
    fun onceApprovedTheStateButtonsShowAndMoveTheRequest() {
        open().onActivity {
            val approval = it.requireViewById<ViewGroup>(R.id.approval_buttons)
            // Two approval buttons appear once the request loads. Tapping the first moves the
            // request out of approval, after which the state flow shows "Issued".
            waitUntil { approval.childCount == 2 }
            approval.getChildAt(0).performClick()
            val states = it.requireViewById<View>(R.id.fsfv)
            waitUntil { states.visibility == View.VISIBLE && states.findViewById<Button>(R.id.facilioactionBtn)?.text == "Issued" }
            states.findViewById<Button>(R.id.facilioactionBtn)!!.performClick()
            // The status field follows the transition once the server replies.
            waitUntil { it.requireViewById<TextView>(R.id.tv_status).text == "Issued" }
        }
    }

    @Test
    fun lineItemsOpenTheirPropertiesReadOnlyOnceReserved() {
        open().onActivity {
            it.requireViewById<ViewPager2>(R.id.summary_viewPager).setCurrentItem(1, false)
            // The list view's first child is its RecyclerView.
            val list = it.requireViewById<CyvalixBaseListView>(R.id.ir_listview).getChildAt(0) as RecyclerView
            waitUntil { list.adapter?.itemCount == 2 }
            list.measure(0, 0)
            list.layout(0, 0, 1080, 3000)
            // Rows are keyed by item name, which needs the layout above so the children exist.
            val rows = list.children.associateBy { row -> row.requireViewById<TextView>(R.id.ir_line_item_name).text.toString() }
            assertEquals(setOf("Air filter 24x24", "Pressure gauge"), rows.keys)
            // The reserved "Pressure gauge" opens PropertiesActivity for record 932 with editing
            // off. The default of true means a missing extra would fail the assertion.
            rows.getValue("Pressure gauge").performClick()
            waitUntil { shadowOf(it).peekNextStartedActivity() != null }
            val reserved = shadowOf(it).nextStartedActivity
            assertEquals(PropertiesActivity::class.java.name, reserved.component?.className)
            assertEquals(932L, reserved.getLongExtra("recordId", -1))
            assertFalse(reserved.getBooleanExtra("enableEdit", true))
            rows.getValue("Air filter 24x24").performClick()
            waitUntil { shadowOf(it).peekNextStartedActivity() != null }
            // The unreserved item must pass enableEdit true explicitly, since the default here is
            // false.
            assertTrue(shadowOf(it).nextStartedActivity.getBooleanExtra("enableEdit", false))
        }
    }

    @Test
    fun addingALineItemAsksItsTypeAndOpensItsForm() {
        open().onActivity {
            it.requireViewById<ViewPager2>(R.id.summary_viewPager).setCurrentItem(1, false)
            val add = it.requireViewById<View>(R.id.create_lineitem_inventory)
            // Also waits for the subject: the form's additionalInfo carries the loaded request's
            // id and store room.
            waitUntil { add.visibility == View.VISIBLE && it.requireViewById<TextView>(R.id.tv_subject).text.isNotEmpty() }
            add.performClick()
            // The add button opens a type dialog, and select_type_tool picks tool.
            waitUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.select_type_tool) != null }
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.select_type_tool)!!.performClick()
            waitUntil { shadowOf(it).peekNextStartedActivity() != null }
            val form = shadowOf(it).nextStartedActivity
            assertEquals(ModuleCreateActivity::class.java.name, form.component?.className)
            val info = JsonParser.parseString(form.getStringExtra("additionalInfo")).asJsonObject
            assertEquals(921L, info["inventoryRequestId"].asJsonObject["id"].asLong)
            // Choosing tool gives inventoryType 2. The form rules hide itemType and leave toolType
            // shown.
            assertEquals(2, info["inventoryType"].asInt)
            assertEquals(601L, info["storeRoom"].asJsonObject["id"].asLong)
            val hidden = form.getParcelableArrayListExtra("hardCodeFormRules", HardCodedFormAction::class.java)!!.map { rule -> rule.fieldName }
            assertTrue(hidden.toString(), "itemType" in hidden && "toolType" !in hidden)
        }
    }

    @Test
    fun aPostedNoteShowsInTheNotesTab() {
        open().onActivity {
            it.requireViewById<ViewPager2>(R.id.summary_viewPager).setCurrentItem(2, false)
            val notes = it.requireViewById<LinearLayout>(R.id.ir_notes_list)
            waitUntil { notes.childCount == 1 }
            // With no notes, the list holds a single "No notes yet" label.
            assertEquals("No notes yet", (notes.getChildAt(0) as TextView).text.toString())
            it.requireViewById<EditText>(R.id.ir_note_input).setText("Need them by noon")
            it.requireViewById<Button>(R.id.ir_note_post).performClick()
            // endsWith allows for whatever precedes the note's text in its row; the new note takes
            // index 0.
            waitUntil { (notes.getChildAt(0) as TextView).text.endsWith("Need them by noon") }
        }
    }

    @Test
    fun reservePickerListsOnlyUnreservedItemsAndPassesThePickedOnes() {
        ActivityScenario.launch<ReserveItemsActivity>(
            Intent(context, ReserveItemsActivity::class.java).putExtra("id", 921L).putExtra("workorderId", 301L)
                .putExtra("moduleName", "inventoryrequest")
        ).onActivity {
            val list = it.requireViewById<CyvalixBaseListView>(R.id.unreserved_list_view).getChildAt(0) as RecyclerView
            // Request 921 has two line items but only one unreserved, so the picker shows one row.
            waitUntil { list.adapter?.itemCount == 1 }
            list.measure(0, 0)
            list.layout(0, 0, 1080, 3000)
            assertEquals("Air filter 24x24", list.getChildAt(0).requireViewById<TextView>(R.id.ir_line_item_name).text.toString())
            it.requireViewById<Button>(R.id.reserve).performClick()
            // Reserving with nothing picked starts no activity.
            assertEquals(null, shadowOf(it).peekNextStartedActivity())
            list.getChildAt(0).performClick()
            it.requireViewById<Button>(R.id.reserve).performClick()
            val started = shadowOf(it).nextStartedActivity
            assertEquals(InventoryRequestReservationSummaryActivity::class.java.name, started.component?.className)
            // The picked row's id, 931, is passed as a long array.
            assertEquals(listOf(931L), started.getLongArrayExtra("selectedList")!!.toList())
        }
    }

    @Test
    fun reservingMarksThePickedLineItemsReserved() {
        // launchActivityForResult keeps the finished activity's result readable afterwards.
        val scenario = ActivityScenario.launchActivityForResult<InventoryRequestReservationSummaryActivity>(
            Intent(context, InventoryRequestReservationSummaryActivity::class.java).putExtra("selectedList", longArrayOf(931))
        )
        scenario.onActivity {
            val rows = it.requireViewById<LinearLayout>(R.id.ir_reservation_list)
            waitUntil { rows.childCount == 1 }
            // The row reads name × quantity, here 4 of the air filter.
            assertTrue((rows.getChildAt(0) as TextView).text.startsWith("Air filter 24x24 × 4"))
            it.requireViewById<Button>(R.id.ir_reservation_reserve).performClick()
            waitUntil { it.isFinishing }
        }
        // The result is read after onActivity returns, once the activity has finished.
        assertEquals(Activity.RESULT_OK, scenario.result.resultCode)
        // The server's line item 931 must now be flagged reserved.
        assertTrue(record("inventoryrequestlineitems", 931)["isReserved"].asBoolean)
    }

    @Test
    fun newLineItemFormsHideTheOtherInventoryType() {
        // Names of the hidden default rules, as a set. Both types hide inventoryRequestId and
        // inventoryType; item hides toolType, and tool hides itemType.
        fun hidden(type: Constants.SELECT_INVENTORY_TYPE) =
            InventoryUtil.getDefaultRules("inventoryrequestlineitems", type).filter { it.isHidden }.map { it.fieldName }.toSet()
        assertEquals(setOf("inventoryRequestId", "inventoryType", "toolType"), hidden(Constants.SELECT_INVENTORY_TYPE.ITEM_TYPE))
        assertEquals(setOf("inventoryRequestId", "inventoryType", "itemType"), hidden(Constants.SELECT_INVENTORY_TYPE.TOOL_TYPE))
    }
}
