/*
 * Runs InventoryRequestCreateFormActivity under Robolectric against the backend that setUp starts
 * with startStandIn and tearDown stops. Each test calls launch to build the intent, waits for the
 * asynchronously built form, and then works the InvRequestLineItemSheet directly through its views
 * and spinner callback. Lookups are answered by handing a result back through the activity's
 * shadow. The submit helper ends each saving test: it clicks submit, waits for the activity to
 * finish and reads the stored line items back through the API. Assertions therefore check what the
 * server kept, not only what the views show.
 */
package com.cyvalix.mobile.cyvalixPortal.formactivity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.cyvalix.mobile.cyvalixCore.api.API
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.formactivity.activities.InventoryRequestCreateFormActivity
import com.cyvalix.mobile.cyvalixPortal.formactivity.inventoryRequest.ui.InvRequestLineItemSheet
import com.cyvalix.mobile.cyvalixPortal.stateflow.startStandIn
import com.cyvalix.mobile.cyvalixPortal.stateflow.waitUntil
import com.cyvalix.mobile.cyvalix_ui.newform.ui.views.LookupBaseView
import com.cyvalix.mobile.cyvalix_ui.newform.ui.views.NotesView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The inventory request create form: line items added in the sheet or pre-filled from a work order's plans. */
@RunWith(RobolectricTestRunner::class)
class InventoryRequestFormTest {
    /**
     * Assigned before each test and stopped after it. Because it is lateinit, reading it before
     * setUp has run throws.
     */
    private lateinit var server: BackendServer
    /**
     * This is a getter, so the application context is fetched again on every use rather than held
     * in the test instance.
     */
    private val context get() = ApplicationProvider.getApplicationContext<android.content.Context>()

    @Before
    fun setUp() {
        server = startStandIn()
    }

    @After
    fun tearDown() = server.stop()

    /**
     * The create_type extra is added only when type is non-null. The tests use recordId -1 for a
     * request with no work order and 301 for one tied to a work order. launchActivityForResult is
     * used so that scenario.result can be read once the form finishes.
     */
    private fun launch(type: String?, recordId: Long, summary: String = "") = ActivityScenario.launchActivityForResult<InventoryRequestCreateFormActivity>(
        Intent(context, InventoryRequestCreateFormActivity::class.java).putExtra("moduleName", "inventoryrequest")
            .putExtra("recordId", recordId).putExtra("hardCodedSummary", summary).apply { type?.let { putExtra("create_type", it) } }
    )

    /** The form's field views, in every section. */
    private fun ViewGroup.all(): List<View> = (0 until childCount).map { getChildAt(it) }
        .flatMap { if (it is com.cyvalix.mobile.cyvalix_ui.newform.ui.base.BaseFieldView || it !is ViewGroup) listOf(it) else it.all() }

    /**
     * Returns the container that gets one child per line item. The !! throws if the form has not
     * built it yet, which is why the tests first wait for inv_req_add_tv.
     */
    private fun lines(fields: ViewGroup) = fields.findViewById<ViewGroup>(R.id.inv_req_items_ll)!!

    /** Types the name (if given), submits and returns the line items the stand-in stored for the new request. */
    private fun submit(activity: Activity, fields: ViewGroup, name: String? = "Parts for chiller"): List<JsonObject> {
        // Picks the field whose decimal label starts with "Name" and types into it the way a user
        // would: focus in, set the text, focus out. Passing name = null skips this step, for forms
        // whose name was already filled from the summary.
        if (name != null) fields.all().first { it.findViewById<TextView>(R.id.decimal_label)?.text?.startsWith("Name") == true }
            .findViewById<EditText>(R.id.decimal_et)!!.apply { requestFocus(); setText(name); clearFocus() }
        // The tests treat the activity finishing as the sign that the save went through. The list
        // is read only after that point.
        activity.requireViewById<View>(R.id.create_submit).performClick()
        waitUntil { activity.isFinishing }
        // Only the first 50 line items come back (perPage=50). The call is blocking, so it runs in
        // runBlocking.
        val list = runBlocking {
            API.newApiSource().get("/vendor/api/v3/modules/data/list?moduleName=inventoryrequestlineitems&viewName=all&perPage=50")
        }
        // The cast to Success fails the test with a ClassCastException if the list call returned
        // anything else.
        val records = JsonParser.parseString((list as ResponseWrapper.Success).body.string()).asJsonObject["data"]
            .asJsonObject["inventoryrequestlineitems"].asJsonArray.map { it.asJsonObject }
        // Keeps only line items whose request id is above 921, then orders them by their own id.
        // After sorting, index 0 is the earliest line created by this submit.
        return records.filter { it["inventoryRequestId"].asJsonObject["id"].asLong > 921 }.sortedBy { it["id"].asLong }
    }

    @Test
    fun lineItemAddedInTheSheetIsPosted() {
        // No create_type and recordId -1 give a blank request with no work order.
        val scenario = launch(null, -1)
        scenario.onActivity { activity ->
            val fields = activity.requireViewById<ViewGroup>(R.id.create_fields)
            // The store room picked on the form is the one the sheet reads the stock of.
            val isStoreRoom = { it: View -> it.findViewById<TextView>(R.id.lookup_base_label)?.text?.startsWith("Store Room") == true }
            // Fields arrive asynchronously, so both the add link and the Store Room lookup must
            // exist before anything is clicked.
            waitUntil { fields.findViewById<View>(R.id.inv_req_add_tv) != null && fields.all().any(isStoreRoom) }
            val storeRoom = fields.all().first(isStoreRoom)
            storeRoom.findViewById<TextView>(R.id.lookup_base_tv)!!.performClick()
            // The click started a lookup screen for result. receiveResult hands back id 601,
            // labelled "Main Store", as if the user had picked it there.
            val pick = shadowOf(activity).nextStartedActivityForResult
            shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                Intent().putExtra("selectedId", 601L).putExtra("selectedLookUp", "Main Store"))

            // idleMainLooper runs the queued fragment transaction, so the sheet is attached before
            // it is looked up.
            fields.findViewById<View>(R.id.inv_req_add_tv)!!.performClick()
            ShadowLooper.idleMainLooper()
            // single() fails if the click added no sheet or more than one.
            val sheet = activity.supportFragmentManager.fragments.filterIsInstance<InvRequestLineItemSheet>().single()
            val sheetView = sheet.requireView() as ViewGroup
            // Calls the spinner callback directly. Position 0 leads to an itemTypes lookup and, as
            // asserted below, inventoryType 1 in the stored line.
            sheet.onItemSelected(null, null, 0, 0)
            assertEquals("Record 1", sheetView.findViewById<TextView>(R.id.line_item_title)!!.text.toString())
            val typeLl = sheetView.findViewById<ViewGroup>(R.id.item_type_ll)!!
            // The sheet's type row holds three children: the type lookup at 0, the quantity field
            // at 1 and the availability note at 2.
            val itemType = typeLl.getChildAt(0) as LookupBaseView
            itemType.performClick()
            val lookup = shadowOf(activity).nextStartedActivityForResult
            assertEquals("itemTypes", lookup.intent.getBundleExtra("bundle")!!.getString("moduleName"))
            shadowOf(activity).receiveResult(lookup.intent, Activity.RESULT_OK, Intent().putExtra("selectedId", 631L))
            val note = typeLl.getChildAt(2) as NotesView
            // The available quantity for store room 601 and item type 631 loads asynchronously.
            // The test waits for the trailing 40 before comparing the full note, double space
            // included.
            waitUntil { note.value.endsWith("40") }
            assertEquals("Available quantity in Main Store  40", note.value)
            typeLl.getChildAt(1).findViewById<EditText>(R.id.decimal_et)!!.setText("3")
            // Done closes the sheet. After the looper idles, the form must show exactly one line.
            sheetView.findViewById<View>(R.id.done_line_item_tv)!!.performClick()
            ShadowLooper.idleMainLooper()
            assertEquals(1, lines(fields).childCount)

            val posted = submit(activity, fields)
            assertEquals(1, posted.size)
            assertEquals(631L, posted[0]["itemType"].asJsonObject["id"].asLong)
            assertEquals(1, posted[0]["inventoryType"].asInt)
            assertEquals(3, posted[0]["quantity"].asInt)
        }
        // scenario.result is read outside onActivity, after the activity has finished; RESULT_OK
        // means the form reported a save.
        assertEquals(Activity.RESULT_OK, scenario.result.resultCode)
    }

    @Test
    fun sheetStaysOpenUntilATypeIsPicked() {
        launch(null, -1).onActivity { activity ->
            val fields = activity.requireViewById<ViewGroup>(R.id.create_fields)
            waitUntil { fields.findViewById<View>(R.id.inv_req_add_tv) != null }
            fields.findViewById<View>(R.id.inv_req_add_tv)!!.performClick()
            ShadowLooper.idleMainLooper()
            val sheet = activity.supportFragmentManager.fragments.filterIsInstance<InvRequestLineItemSheet>().single()
            // Position 1 selects tools. With no store room picked, the note reports that no tool
            // type is available.
            sheet.onItemSelected(null, null, 1, 1)
            val typeLl = sheet.requireView().findViewById<ViewGroup>(R.id.item_type_ll)!!
            assertEquals("No Tool Type available in the selected storeroom", (typeLl.getChildAt(2) as NotesView).value)
            // Pressing Done with no type picked must neither close the sheet nor add a line.
            sheet.requireView().findViewById<View>(R.id.done_line_item_tv)!!.performClick()
            ShadowLooper.idleMainLooper()
            assertTrue(sheet.isAdded)
            assertEquals(0, lines(fields).childCount)
        }
    }

    @Test
    fun aSheetOpenWhenTheScreenIsRecreatedClosesAndTheFormStays() {
        val scenario = launch(null, -1)
        // This is kept as a lambda because recreate() gives a new activity instance, and the same
        // steps must run on both the old and the new one.
        val add = { activity: Activity ->
            val fields = activity.requireViewById<ViewGroup>(R.id.create_fields)
            waitUntil { fields.findViewById<View>(R.id.inv_req_add_tv) != null }
            fields.findViewById<View>(R.id.inv_req_add_tv)!!.performClick()
            ShadowLooper.idleMainLooper()
        }
        scenario.onActivity(add)
        // Destroys and rebuilds the activity while the sheet is open.
        scenario.recreate()
        scenario.onActivity { activity ->
            ShadowLooper.idleMainLooper()
            // After recreation the sheet is gone, and pressing the add link again must open
            // exactly one sheet, not a restored copy plus a new one.
            assertEquals(0, activity.supportFragmentManager.fragments.filterIsInstance<InvRequestLineItemSheet>().size)
            add(activity)
            assertEquals(1, activity.supportFragmentManager.fragments.filterIsInstance<InvRequestLineItemSheet>().size)
        }
    }

    @Test
    fun includePlansFillsTheWorkOrdersPlannedItemsAndTools() {
        // As the work order's inventory sheet opens it: the request's work order and name filled in.
        val summary = """{"workorder":{"id":301},"name":"Required Inventory Items for Work Order ID # 301"}"""
        // create_type "includePlans" together with record id 301 makes the form load that work
        // order's planned items and tools as line items.
        launch("includePlans", 301, summary).onActivity { activity ->
            val fields = activity.requireViewById<ViewGroup>(R.id.create_fields)
            // Waits until all four planned lines have been added.
            waitUntil { fields.findViewById<View>(R.id.inv_req_add_tv) != null && lines(fields).childCount == 4 }
            val workorder = fields.all().first { it.findViewById<TextView>(R.id.lookup_base_label)?.text?.startsWith("Workorder") == true }
            // The work order lookup fills its text asynchronously from record 301.
            waitUntil { workorder.findViewById<TextView>(R.id.lookup_base_tv)!!.text == "Chiller not cooling" }
            // The name comes from the summary, so nothing is typed.
            val posted = submit(activity, fields, name = null)
            val request = posted[0]["inventoryRequestId"].asJsonObject
            assertEquals("Required Inventory Items for Work Order ID # 301", request["name"].asString)
            assertEquals(301L, request["workorder"].asJsonObject["id"].asLong)
            // The lines are sorted by id, so the two items (type 1) come before the two tools
            // (type 2). The items carry itemType and the tools carry toolType.
            assertEquals(listOf(1, 1, 2, 2), posted.map { it["inventoryType"].asInt })
            assertEquals(631L, posted[0]["itemType"].asJsonObject["id"].asLong)
            assertEquals(641L, posted[2]["toolType"].asJsonObject["id"].asLong)
            assertEquals(listOf(2, 4, 1, 1), posted.map { it["quantity"].asInt })
        }
    }

    @Test
    fun createNewDoesNotLoadThePlans() {
        // The same work order id, but without create_type, so the plans must not be loaded.
        launch(null, 301).onActivity { activity ->
            val fields = activity.requireViewById<ViewGroup>(R.id.create_fields)
            waitUntil { fields.findViewById<View>(R.id.inv_req_add_tv) != null }
            // Idling lets any pending load land before the test asserts that no lines were added.
            ShadowLooper.idleMainLooper()
            assertTrue(lines(fields).childCount == 0)
        }
    }
}
