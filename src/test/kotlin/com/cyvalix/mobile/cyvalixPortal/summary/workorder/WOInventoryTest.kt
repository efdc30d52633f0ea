/*
 * Drives work order 301's Plans, Actuals and Cost tabs on WOSummaryActivity and checks both the
 * screen and the records the server holds. Helpers page a tab's ViewPager2 to a list, open its +
 * or long-press sheet and build the picker and form activities from the intents the shadows
 * captured. Each result is passed back by hand with receiveResult, form to picker and picker to
 * the list's activity, after which the lists show the new rows. Records are read back with API GET
 * calls, and totals such as "Planned cost: 344.00" are checked after each change. tearDown clears
 * any typed-in session before the server stops.
 */
package com.cyvalix.mobile.cyvalixPortal.summary.workorder

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.view.children
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import backend.BackendServer
import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalixCore.api.API
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.bottomList.BaseBottomList
import com.cyvalix.mobile.cyvalixPortal.cyvalixInventory.activities.SelectInventoryActivity
import com.cyvalix.mobile.cyvalixPortal.cyvalixInventory.activities.ToolsModuleCreateActivity
import com.cyvalix.mobile.cyvalixPortal.formactivity.activities.ModuleCreateActivity
import com.cyvalix.mobile.cyvalixPortal.properties.PropertiesActivity
import com.cyvalix.mobile.cyvalixPortal.fsm.pages.openRowOfTab
import com.cyvalix.mobile.cyvalixPortal.stateflow.V2_PASSWORD
import com.cyvalix.mobile.cyvalixPortal.stateflow.V2_USER
import com.cyvalix.mobile.cyvalixPortal.stateflow.clearSession
import com.cyvalix.mobile.cyvalixPortal.stateflow.signInByTyping
import com.cyvalix.mobile.cyvalixPortal.stateflow.startStandIn
import com.cyvalix.mobile.cyvalixPortal.stateflow.waitUntil
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.activities.WOSummaryActivity
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.fragments.WOCostFragment
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.viewmodel.WOViewModel
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.woInventory.InventoryListFragment
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.woInventory.WOInventoryTabFragment
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.woInventory.woPlans.activities.ReserveItemsActivity
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.woInventory.woPlans.reservation.ReservationSummaryActivity
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.woInventory.woPlans.viewModel.WOInventoryViewModel
import com.cyvalix.mobile.cyvalix_ui.newform.ui.base.BaseFieldView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** A work order's Plans and Actuals tabs, their lists, pickers and reservations. */
@RunWith(RobolectricTestRunner::class)
class WOInventoryTest {
    /**
     * Started in setUp and stopped in tearDown, once per test.
     */
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = startStandIn()
    }

    @After
    fun tearDown() {
        // The v2 user's session must not outlive the test.
        clearSession()
        server.stop()
    }

    /** Signed in by typing, work order 301 from its row in the Work Orders tab. */
    private fun asUser(email: String, password: String) =
        openRowOfTab(signInByTyping(server, email, password), "Work Orders", "Chiller not cooling") as WOSummaryActivity

    /** The v2 organisation's user. */
    private fun asV2User() = asUser(V2_USER, V2_PASSWORD)

    /**
     * The seed user; the reserved item, reserved tool and Labour craft tests sign in as this user
     * instead of relying on openWorkOrder.
     */
    private fun asSeedUser() = asUser("alex@vendor.example", "vendor123")

    /** Work order 301's tab (its summary read first, as a user sees it). */
    private fun inventoryTab(tab: String, activity: WOSummaryActivity = openWorkOrder(301)): WOInventoryTabFragment {
        // The Plans inventory flag is awaited for every tab, Actuals included, and the tab is
        // selected only once it is true.
        waitUntil { ViewModelProvider(activity)[WOViewModel::class.java].woSettingsData.isPlansInventoryPermEnabled }
        activity.selectTab(tab)
        // single throws unless exactly one WOInventoryTabFragment is visible after the tab change.
        return activity.supportFragmentManager.fragments.filterIsInstance<WOInventoryTabFragment>().single { it.isVisible }
    }

    /** The tab's list at position, once it shows rows. */
    private fun list(host: WOInventoryTabFragment, position: Int, rows: Int): InventoryListFragment {
        // A tab holds only one of the two pagers, so findViewById returns null for the other and
        // its ?.let does nothing; the pager that exists jumps to position without animation.
        host.requireView().findViewById<ViewGroup>(R.id.plans_view_pager)?.let { (it as ViewPager2).setCurrentItem(position, false) }
        host.requireView().findViewById<ViewGroup>(R.id.actuals_view_pager)?.let { (it as ViewPager2).setCurrentItem(position, false) }
        var shown: InventoryListFragment? = null
        waitUntil {
            // FragmentStateAdapter tags pages "f" plus the item id, here the position, so the
            // labour page at 2 is "f2"; the page must also be resumed.
            shown = host.childFragmentManager.fragments.filterIsInstance<InventoryListFragment>().firstOrNull { it.tag == "f$position" && it.isResumed }
            // The wait ends only when the page shows exactly rows rows; while no page is found the
            // comparison is false.
            shown?.let { rowTexts(it).size == rows } == true
        }
        return shown!!
    }

    private fun rows(view: View): List<View> {
        // A list view is either the RecyclerView itself or a group whose first child is it; any
        // other shape fails the cast.
        val rv = if (view is RecyclerView) view else (view as ViewGroup).getChildAt(0) as RecyclerView
        rv.measure(0, 0)
        // The 1080 by 3000 layout pass attaches the adapter's rows as children, so only rows
        // within that height are returned.
        rv.layout(0, 0, 1080, 3000)
        return rv.children.toList()
    }

    /**
     * The first row with a text equal to text; throws NoSuchElementException when no row has one.
     */
    private fun row(list: View, text: String) = rows(list).first { text in texts(it) }

    /**
     * One string per row, its texts joined by spaces; list compares the count of these with the
     * expected row count.
     */
    private fun rowTexts(list: InventoryListFragment) = rows(list.listView).map { texts(it).joinToString(" ") }

    /**
     * The safe cast yields null for any response that is not a Success, which is how the delete
     * test checks that labour plan 672 is gone.
     */
    private fun stored(module: String, id: Long): JsonObject? = runBlocking {
        (API.newApiSource().get("/vendor/api/v3/modules/$module/$id") as? ResponseWrapper.Success)?.body?.string()
            ?.let { JsonParser.parseString(it).asJsonObject["data"].asJsonObject[module].asJsonObject }
    }

    private fun started(activity: Activity): Intent {
        // peek waits without consuming; the return then takes the intent off the queue, so the
        // next call sees the next start.
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        return shadowOf(activity).nextStartedActivity
    }

    /** The + of an actuals list opens its sheet; the choice opens the picker, whose rows are listed. */
    private fun picker(list: InventoryListFragment, choice: String): SelectInventoryActivity {
        list.getActionButton().performClick()
        var sheet: BaseBottomList? = null
        waitUntil { sheet = list.childFragmentManager.fragments.filterIsInstance<BaseBottomList>().firstOrNull { it.isResumed }; sheet != null }
        rows(sheet!!.requireView().findViewById(R.id.bottom_list_rv)!!).first { choice in texts(it) }.performClick()
        // The picker is built from the intent the list's activity started, and that intent is
        // consumed here.
        return Robolectric.buildActivity(SelectInventoryActivity::class.java, started(list.requireActivity())).setup().get()
    }

    private fun pickerRows(picker: SelectInventoryActivity, count: Int): List<View> {
        val container = picker.findViewById<ViewGroup>(R.id.select_inventory_container)!!
        var shown = emptyList<View>()
        // Every RecyclerView in the container's tree is laid out, and their rows are counted
        // together against count.
        waitUntil { shown = container.all().filterIsInstance<RecyclerView>().flatMap { rows(it) }; shown.size == count }
        return shown
    }

    /**
     * Depth first, with the view itself before its children, so a view that is not a group gives a
     * one-element list.
     */
    private fun View.all(): List<View> = if (this is ViewGroup) listOf(this) + children.flatMap { it.all() } else listOf(this)

    /** Picks the row and asks for its form; returns the form's intent. */
    private fun next(picker: SelectInventoryActivity, row: View): Intent {
        // The row is clicked to select it before Next, which then starts the form for a result.
        row.performClick()
        picker.findViewById<View>(R.id.select_inventory_next)!!.performClick()
        waitUntil { shadowOf(picker).peekNextStartedActivityForResult() != null }
        return shadowOf(picker).nextStartedActivityForResult.intent
    }

    @Test
    fun plansListThePlannedItemsToolsAndLabourUnderThePlannedCost() {
        val plans = inventoryTab("Plans")
        assertEquals(listOf("Overview", "Tasks", "Plans", "Actuals", "Cost", "Related"), (plans.requireActivity() as WOSummaryActivity).tabTitles())
        waitUntil { "Planned cost: 344.00" in texts(plans.requireView()) }
        val items = list(plans, 0, 2)
        // The second text of each row is the name; the reserved LED tube carries a (Reserved)
        // suffix.
        assertEquals(setOf("Air filter", "LED tube (Reserved)"), rows(items.listView).map { texts(it)[1] }.toSet())
        row(items.listView, "Air filter").performClick()
        val properties = started(items.requireActivity())
        assertEquals(PropertiesActivity::class.java.name, properties.component?.className)
        // Clicking the Air filter row opens its properties with recordId 651, the same planned
        // item that the reservation test marks as reserved.
        assertEquals(651L, properties.getLongExtra("recordId", -1))
        // Page 1 lists the planned tools and page 2 the planned labour, two rows each.
        assertEquals(setOf("Pressure gauge", "Ladder (Reserved)"), rows(list(plans, 1, 2).listView).map { texts(it)[1] }.toSet())
        assertEquals(setOf("HVAC technician", "Electrician"), rows(list(plans, 2, 2).listView).map { texts(it)[1] }.toSet())
    }

    /** A long press on the list's row showing text, and its sheet's action (a delete is confirmed). */
    private fun longPress(list: InventoryListFragment, text: String, action: String) {
        // The sheet of an earlier action (an edit's, closed once its result came back) is gone first.
        waitUntil { list.childFragmentManager.fragments.none { it is BaseBottomList } }
        row(list.listView, text).performLongClick()
        var sheet: BaseBottomList? = null
        // The long press opens a BaseBottomList in the list's child fragment manager, and the
        // first resumed one is used.
        waitUntil { sheet = list.childFragmentManager.fragments.filterIsInstance<BaseBottomList>().firstOrNull { it.isResumed }; sheet != null }
        rows(sheet!!.requireView().findViewById(R.id.bottom_list_rv)!!).first { action in texts(it) }.performClick()
        // Only Delete asks for confirmation, through an appcompat AlertDialog whose positive
        // button is clicked; Edit goes straight to its screen.
        if (action == "Delete") (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun aPlannedLabourDeletedFromItsLongPressLeavesTheListAndTheCost() {
        val plans = inventoryTab("Plans")
        val labour = list(plans, 2, 2)
        // Electrician is planned labour 672, the same plan id that the v2 labour test finds linked
        // to its new record.
        longPress(labour, "Electrician", "Delete")
        waitUntil { rows(labour.listView).size == 1 }
        assertNull(stored("workorderLabourPlan", 672))
        // The planned cost was 344.00 before, so the deleted plan counted 50.00 towards it.
        waitUntil { "Planned cost: 294.00" in texts(plans.requireView()) }
    }

    /** The form that the picker opened, once its fields show. */
    private fun <T : ModuleCreateActivity> form(intent: Intent, screen: Class<T>): T {
        assertEquals(screen.name, intent.component?.className)
        val form = Robolectric.buildActivity(screen, intent).setup().get()
        // The form counts as ready once at least one field is added and its progress bar is GONE.
        waitUntil { form.requireViewById<ViewGroup>(R.id.create_fields).childCount > 0 && form.requireViewById<View>(R.id.create_pb).visibility == View.GONE }
        return form
    }

    /** The texts of the form's field labelled label: the label, then the value. */
    private fun ModuleCreateActivity.field(label: String) = requireViewById<View>(R.id.create_fields).all()
        .filterIsInstance<BaseFieldView>().first { texts(it).firstOrNull()?.startsWith(label) == true }

    /**
     * Each value goes into the first EditText of the field found by label, matched by prefix, so
     * the first field in tree order whose label starts with it wins; focus is gained before
     * setText and cleared after it, as when a user types.
     */
    private fun ModuleCreateActivity.type(vararg values: Pair<String, String>) = values.forEach { (label, text) ->
        field(label).all().filterIsInstance<EditText>().first().apply { requestFocus(); setText(text); clearFocus() }
    }

    /** Submits the form; the picker, told that it was stored, closes and the work order's list refreshes. */
    private fun ModuleCreateActivity.submit(picker: SelectInventoryActivity, list: InventoryListFragment) {
        // Order matters: the form finishes first, then its result code and data reach the picker
        // keyed by the form's own intent, and only then does the picker finish.
        requireViewById<View>(R.id.create_submit).performClick()
        waitUntil { isFinishing }
        shadowOf(picker).receiveResult(intent, shadowOf(this).resultCode, shadowOf(this).resultIntent)
        waitUntil { picker.isFinishing }
        // The picker's result reaches the list's activity with no data, keyed by the picker's
        // intent; the tests then wait for the new row.
        shadowOf(list.requireActivity()).receiveResult(picker.intent, shadowOf(picker).resultCode, null)
    }

    /** The stand-in's records of module under work order 301 (its field parent). */
    private fun under(module: String, parent: String): List<JsonObject> = runBlocking {
        val body = (API.newApiSource().get("/vendor/api/v3/modules/$module/view/all") as ResponseWrapper.Success).body.string()
        // Fetches every record of the module and keeps those whose parent field is a JSON object
        // with id 301; takeIf skips a parent field that is absent, null or a plain value.
        JsonParser.parseString(body).asJsonObject["data"].asJsonObject[module].asJsonArray.map { it.asJsonObject }
            .filter { it[parent]?.takeIf { p -> p.isJsonObject }?.asJsonObject?.get("id")?.asLong == 301L }
    }

    @Test
    fun aPlannedItemPickedByItsTypeIsStoredUnderTheWorkOrder() {
        val plans = inventoryTab("Plans")
        val items = list(plans, 0, 2)
        items.getActionButton().performClick()
        val pick = started(items.requireActivity())
        // The planned items' + goes straight to the picker without a sheet, set to choose by item
        // type.
        assertEquals(Constants.SELECT_INVENTORY_TYPE.ITEM_TYPE, pick.getSerializableExtra("selectionType"))
        val picker = Robolectric.buildActivity(SelectInventoryActivity::class.java, pick).setup().get()
        val types = pickerRows(picker, 2)
        picker.findViewById<View>(R.id.select_inventory_next)!!.performClick()
        // Next with no row selected shows the pick-one toast.
        assertEquals(picker.getString(R.string.select_inventory_pick_one), ShadowToast.getTextOfLatestToast())
        val form = form(next(picker, types.first { "LED tube" in texts(it) }), ModuleCreateActivity::class.java)
        waitUntil { "LED tube" in texts(form.field("Item Type")) && "Chiller not cooling" in texts(form.field("Work Order")) }
        // 3 at 4 makes a total of 12, which moves the planned cost from 344.00 to 356.00 below.
        form.type("Quantity" to "3", "Unit Price" to "4", "Total Cost" to "12")
        form.submit(picker, items)
        waitUntil { rows(items.listView).size == 3 && "Planned cost: 356.00" in texts(plans.requireView()) }
        // The new record is found by its quantity of 3 and must reference item type 632, the LED
        // tube type picked above.
        assertEquals(632L, under("workOrderPlannedItems", "workOrder").single { it["quantity"].asDouble == 3.0 }["itemType"].asJsonObject["id"].asLong)
    }

    @Test
    fun anItemUsedOnTheWorkOrderTakesAtMostItsStock() {
        val actuals = inventoryTab("Actuals")
        val items = list(actuals, 0, 2)
        val picker = picker(items, "Item")
        val inStock = pickerRows(picker, 2)
        val form = form(next(picker, inStock.first { "Air filter 24x24" in texts(it) }), ModuleCreateActivity::class.java)
        waitUntil { "Air filter 24x24" in texts(form.field("Item")) && "Chiller not cooling" in texts(form.field("Parent Id")) }
        // 100 is more than the stock of 40, so the submit is refused with a toast and the same
        // form is used again with 2.
        form.type("Quantity" to "100")
        form.requireViewById<View>(R.id.create_submit).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast().orEmpty().contains("Quantity is more than the 40") }
        form.type("Quantity" to "2")
        form.submit(picker, items)
        // Two used filters add 25.00 to the actual cost of 368.50 that the cost test sees before
        // any change.
        waitUntil { rows(items.listView).size == 3 && "Actual cost: 393.50" in texts(actuals.requireView()) }
        // Item 611's stock goes from 40 to 38.0, and three workorderItem records now sit under
        // work order 301.
        assertEquals(38.0, stored("item", 611)!!["quantity"].asDouble, 0.0)
        assertEquals(3, under("workorderItem", "parentId").size)
    }

    /** The actual stored under work order 301 from a reservation: the ids of its stock field and of its reservation. */
    private fun usedFromReservation(module: String, stock: String) = under(module, "parentId").single { it["inventoryReservation"]?.isJsonObject == true }
        .let { used -> listOf(stock, "inventoryReservation").map { used[it].asJsonObject["id"].asLong } }

    @Test
    fun aReservedItemIsUsedFromTheStoreThatHoldsIt() {
        val items = list(inventoryTab("Actuals", asSeedUser()), 0, 2)
        val picker = picker(items, "Reserved item")
        val reserved = pickerRows(picker, 1)[0]
        // The only reserved row shows the LED tube and the Main Store it is reserved in.
        assertTrue(texts(reserved).containsAll(listOf("LED tube", "Storeroom: Main Store")))
        val form = form(next(picker, reserved), ModuleCreateActivity::class.java)
        // The reservation holds LED tubes in the Main Store: the form comes with that store's LED tube.
        waitUntil { "LED tube 18W" in texts(form.field("Item")) && "Main Store" in texts(form.field("Store Room")) && "Chiller not cooling" in texts(form.field("Parent Id")) }
        form.type("Quantity" to "4")
        form.submit(picker, items)
        waitUntil { rows(items.listView).size == 3 }
        // The new record links item 613 and reservation 741; the reservation must then hold status
        // value 3, and 6.0 of item 613 must remain after the 4 used.
        assertEquals(listOf(613L, 741L), usedFromReservation("workorderItem", "item"))
        assertEquals(3, stored("inventoryReservation", 741)!!["reservationStatus"].asInt)
        assertEquals(6.0, stored("item", 613)!!["quantity"].asDouble, 0.0)
    }

    @Test
    fun aReservedToolIsUsedFromTheStoreThatHoldsIt() {
        val tools = list(inventoryTab("Actuals", asSeedUser()), 1, 2)
        val picker = picker(tools, "Reserved tool")
        val reserved = pickerRows(picker, 1)[0]
        assertTrue(texts(reserved).containsAll(listOf("Ladder", "Storeroom: Tower Store")))
        // A reserved tool opens ToolsModuleCreateActivity instead of the generic form.
        val form = form(next(picker, reserved), ToolsModuleCreateActivity::class.java)
        waitUntil { "Ladder 3m" in texts(form.field("Tool")) && "Ladder" in texts(form.field("Tool Type")) }
        // No quantity is typed for the reserved tool, only a duration and a rate.
        form.type("Duration" to "2", "Rate" to "3")
        form.submit(picker, tools)
        waitUntil { rows(tools.listView).size == 3 }
        // Tool 622 and reservation 742 are linked, and the reservation then holds status value 3,
        // as in the item case.
        assertEquals(listOf(622L, 742L), usedFromReservation("workorderTools", "tool"))
        assertEquals(3, stored("inventoryReservation", 742)!!["reservationStatus"].asInt)
    }

    @Test
    fun aToolIsUsedThroughTheToolForm() {
        val actuals = inventoryTab("Actuals")
        val tools = list(actuals, 1, 2)
        val picker = picker(tools, "Tool")
        val form = form(next(picker, pickerRows(picker, 2).first { "Ladder 3m" in texts(it) }), ToolsModuleCreateActivity::class.java)
        waitUntil { "Ladder 3m" in texts(form.field("Tool")) }
        // Quantity 1, duration 2 and rate 3 take the actual cost from 368.50 to 374.50, a rise of
        // 6.00.
        form.type("Quantity" to "1", "Duration" to "2", "Rate" to "3")
        form.submit(picker, tools)
        waitUntil { rows(tools.listView).size == 3 && "Actual cost: 374.50" in texts(actuals.requireView()) }
        // The new tool record is told apart from earlier ones by its duration of 2 and rate of 3.
        assertEquals(622L, under("workorderTools", "parentId").single { it["duration"].asDouble == 2.0 && it["rate"].asDouble == 3.0 }["tool"].asJsonObject["id"].asLong)
    }

    @Test
    fun reservingThePlannedItemsLeavesNothingToReserve() {
        val items = list(inventoryTab("Plans"), 0, 2)
        // reserve_items_btn on the planned items list starts ReserveItemsActivity.
        items.requireView().findViewById<View>(R.id.reserve_items_btn)!!.performClick()
        val reserveIntent = started(items.requireActivity())
        val reserve = Robolectric.buildActivity(ReserveItemsActivity::class.java, reserveIntent).setup().get()
        val unreserved = reserve.findViewById<ViewGroup>(R.id.unreserved_list_view)!!
        // Of the two planned items only one row is unreserved; the LED tube already shows
        // (Reserved).
        waitUntil { rows(unreserved).size == 1 }
        rows(unreserved)[0].performClick()
        reserve.findViewById<View>(R.id.reserve)!!.performClick()
        // Reserve starts the summary for a result, and that intent builds
        // ReservationSummaryActivity directly.
        val summary = Robolectric.buildActivity(ReservationSummaryActivity::class.java, shadowOf(reserve).nextStartedActivityForResult.intent).setup().get()
        waitUntil { summary.findViewById<View>(R.id.ir_reservation_reserve)!!.isEnabled }
        // The summary lists what will be reserved: two air filters from the Main Store.
        assertEquals(listOf("Air filter × 2 (Main Store)"), texts(summary.findViewById(R.id.ir_reservation_list)!!))
        summary.findViewById<View>(R.id.ir_reservation_reserve)!!.performClick()
        waitUntil { summary.isFinishing }
        assertEquals(true, stored("workOrderPlannedItems", 651)!!["isReserved"].asBoolean)
        // A fresh screen built from the same intent loads the planned items again, now with
        // nothing left unreserved.
        val again = Robolectric.buildActivity(ReserveItemsActivity::class.java, reserveIntent).setup().get()
        val none = again.findViewById<ViewGroup>(R.id.unreserved_list_view)!!
        // Some text has to be shown as well as no rows, so the check does not pass on a list that
        // has not loaded yet.
        waitUntil { texts(none).any { it.isNotEmpty() } && rows(none).isEmpty() }
        again.findViewById<View>(R.id.reserve)!!.performClick()
        // Reserve with nothing to reserve shows no_items_msg.
        assertEquals(again.getString(R.string.no_items_msg), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theCostCardOpensTheCostTabWhereACostIsAdded() {
        val activity = openWorkOrder(301)
        // The card click is made on the ViewModel, and it must bring the Cost tab's WOCostFragment
        // into view.
        ViewModelProvider(activity)[WOViewModel::class.java].onCostCardClicked()
        var cost: WOCostFragment? = null
        waitUntil {
            cost = activity.supportFragmentManager.fragments.filterIsInstance<WOCostFragment>().firstOrNull { it.isVisible }
            cost?.let { "Actual cost: 368.50" in texts(it.requireView()) } == true
        }
        assertTrue(texts(cost!!.requireView()).containsAll(listOf("labour: 290.00", "item: 41.00", "tool: 13.00", "Labour: 130.00")))
        cost!!.requireView().findViewById<View>(R.id.wo_cost_add)!!.performClick()
        val dialog = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        // Destructuring takes the dialog's first two EditTexts in tree order, name then amount,
        // and throws if there are fewer than two.
        val (name, amount) = dialog.window!!.decorView.all().filterIsInstance<EditText>()
        name.setText("Crane hire")
        amount.setText("50")
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // 368.50 plus the 50 of the crane hire.
        waitUntil { "Actual cost: 418.50" in texts(cost!!.requireView()) }
        assertTrue("Crane hire: 50.00" in texts(cost!!.requireView()))
    }

    @Test
    fun onAV2OrganisationMiscCostsAreAddedEditedAndDeletedOnPlansAndActuals() {
        val wo = asV2User()
        // Both passes run on the same signed-in activity: Plans with planned misc costs first,
        // then Actuals with actual ones.
        for ((tab, module) in listOf("Plans" to "workOrderPlannedMiscCost", "Actuals" to "workOrderActualsMiscCost")) {
            val host = inventoryTab(tab, wo)
            // Page 3 is the misc cost list, which shows two rows before the add.
            val misc = list(host, 3, 2)
            misc.getActionButton().performClick()
            // The misc + starts the form from the work order activity itself, with no picker in
            // between, so its result is handed back to wo.
            val form = form(started(wo), ModuleCreateActivity::class.java)
            waitUntil { "Chiller not cooling" in texts(form.field("Workorder")) }
            form.type("Name" to "Scaffolding", "Quantity" to "1", "Price" to "40", "Total Cost" to "40")
            form.requireViewById<View>(R.id.create_submit).performClick()
            waitUntil { form.isFinishing }
            shadowOf(wo).receiveResult(form.intent, shadowOf(form).resultCode, null)
            waitUntil { rowTexts(misc).size == 3 }
            longPress(misc, "Scaffolding", "Edit")
            val edit = started(wo)
            // Edit starts PropertiesActivity; the value field of the row labelled Total Cost is
            // found and changed to 60.
            val properties = Robolectric.buildActivity(PropertiesActivity::class.java, edit).setup().get()
            var total: EditText? = null
            waitUntil {
                total = properties.findViewById<ViewGroup>(R.id.properties_container)!!.children.firstOrNull { "Total Cost" in texts(it) }?.findViewById(R.id.property_value_et)
                total != null
            }
            total!!.setText("60")
            properties.findViewById<View>(R.id.properties_save)!!.performClick()
            waitUntil { properties.isFinishing }
            // The properties result goes back to wo keyed by the edit intent, as the form's result
            // did.
            shadowOf(wo).receiveResult(edit, shadowOf(properties).resultCode, null)
            // Either cost counts its tab's misc costs: 574.00 planned and 368.50 actual before, the new one at 60.00.
            waitUntil { (if (tab == "Plans") "Planned cost: 634.00" else "Actual cost: 428.50") in texts(host.requireView()) }
            // The stored Scaffolding record under its workorder parent now has a totalCost of
            // 60.0.
            assertEquals(60.0, under(module, "workorder").single { it["name"].asString == "Scaffolding" }["totalCost"].asDouble, 0.0)
            waitUntil { rowTexts(misc).size == 3 } // the list reloaded after the edit
            longPress(misc, "Scaffolding", "Delete")
            waitUntil { rowTexts(misc).size == 2 }
            // After the delete, no Scaffolding record of the module remains under work order 301.
            assertTrue(under(module, "workorder").none { it["name"].asString == "Scaffolding" })
        }
    }

    @Test
    fun onAV2OrganisationLabourIsAddedWhileTheServerOffersItsButton() {
        val actuals = inventoryTab("Actuals", asV2User())
        val labour = list(actuals, 2, 2)
        // The replay cache of labourButtons is read until it holds a non-empty value, so the
        // visibility check runs after the server has offered the button.
        waitUntil { ViewModelProvider(actuals)[WOInventoryViewModel::class.java].labourButtons.replayCache.firstOrNull()?.isNotEmpty() == true }
        assertEquals(View.VISIBLE, labour.getActionButton().visibility)
        // Planned labour picks from the planned labour, such as the Electrician plan, rather than
        // from crafts.
        val picker = picker(labour, "Planned labour")
        val form = form(next(picker, pickerRows(picker, 2).first { "Electrician" in texts(it) }), ModuleCreateActivity::class.java)
        // The planned labour's craft and rate fill the form.
        waitUntil { "Chiller not cooling" in texts(form.field("Parent Id")) && "Electrician" in texts(form.field("Craft")) && "50" in texts(form.field("Rate")) }
        form.type("Duration" to "1")
        form.submit(picker, labour)
        waitUntil { rows(labour.listView).size == 3 }
        // The new record is the one that references a labour plan; its craft, rate and plan id are
        // read as strings, giving 672 for the Electrician plan.
        val added = under("workorderLabour", "parentId").single { it.has("workorderLabourPlan") }
        assertEquals(listOf("Electrician", "50", "672"), listOf(added["craft"], added["rate"], added["workorderLabourPlan"].asJsonObject["id"]).map { it.asString })
    }

    @Test
    fun aLabourCraftPickedFillsTheLabourForm() {
        // The seed user's Labour choice picks by craft, here the HVAC technician at a rate of 40.
        val actuals = inventoryTab("Actuals", asSeedUser())
        val labour = list(actuals, 2, 2)
        val picker = picker(labour, "Labour")
        val form = form(next(picker, pickerRows(picker, 2).first { "HVAC technician" in texts(it) }), ModuleCreateActivity::class.java)
        waitUntil { "HVAC technician" in texts(form.field("Craft")) && "40" in texts(form.field("Rate")) }
        form.type("Duration" to "1")
        form.submit(picker, labour)
        // The actual cost counts it at duration x rate.
        waitUntil { rows(labour.listView).size == 3 && "Actual cost: 408.50" in texts(actuals.requireView()) }
        // The new record is the one carrying a workorderLabour field, and that field's id is 711.
        val added = under("workorderLabour", "parentId").single { it.has("workorderLabour") }
        assertEquals(listOf("HVAC technician", "40", "711"), listOf(added["craft"], added["rate"], added["workorderLabour"].asJsonObject["id"]).map { it.asString })
    }
}
