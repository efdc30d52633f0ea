/*
 * Drives the Plans and Actuals tabs of an appointment page and a service-order page, each opened
 * from a row on the main screen after signing in by typing. The tests switch the Items, Tools and
 * Services sub-tabs with tap. They change records through a row's ⋮ menu (EditDeleteBottomList,
 * then PropertiesActivity or a confirm dialog), the + button with its create form, or
 * AddInventoryActivity. They then check the stored records through records and the
 * InventoryCostView total, traced as sums in each test. Results are handed back by hand with
 * receiveResult, since Robolectric does not return them between the activities it builds.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.pages

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.formactivity.activities.ModuleCreateActivity
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.cost.widgets.ui.InventoryCostView
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.addInventory.activities.AddInventoryActivity
import com.cyvalix.mobile.cyvalixPortal.fsm.listActions.EditDeleteBottomList
import com.cyvalix.mobile.cyvalixPortal.properties.PropertiesActivity
import com.cyvalix.mobile.cyvalixPortal.stateflow.clearSession
import com.cyvalix.mobile.cyvalixPortal.stateflow.signInByTyping
import com.cyvalix.mobile.cyvalixPortal.stateflow.startStandIn
import com.cyvalix.mobile.cyvalixPortal.stateflow.waitUntil
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The Plans and Actuals tabs (a cost card over the widget group of SAPageDataSource / SOPageDataSource), from the rows. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class InventoryTabsTest {
    /**
     * Made once per test instance, so each test has its own server.
     */
    private val server = startStandIn()

    @After
    fun stop() {
        // The session is cleared before the server stops, because every test has signed in through
        // page.
        clearSession()
        server.stop()
    }

    /**
     * Signed in by typing, the main screen's tab tabName: the page of its row showing rowText, on its tab named tab, once
     * its group's sub-tabs show (the tab's views are laid out as a frame would).
     */
    private fun page(tabName: String, rowText: String, tab: String) =
        openRowOfTab(signInByTyping(server, "alex@vendor.example", "vendor123"), tabName, rowText).also { page ->
            page.tap(tab)
            pump({ shown(page.window.decorView) }) {
                // On each poll the whole window is measured and laid out at exactly 1080 by 4000,
                // so the tab's lists get a size and bind their rows. Without this the "Items"
                // sub-tab's content never appears.
                page.window.decorView.run { measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY)); layout(0, 0, 1080, 4000) }
                "Items" in shown(page.window.decorView)
            }
        }

    private fun FragmentActivity.row(text: String): View {
        // Takes the first view that shows text, then climbs to the RecyclerView's direct child so
        // that row-level views such as more_iv can be found under it.
        var row = viewsWithText(window.decorView, text).first()
        while (row.parent !is RecyclerView) row = row.parent as View
        return row
    }

    /** The row's ⋮ menu, its action tapped. */
    private fun FragmentActivity.menu(rowText: String, action: String) {
        row(rowText).requireViewById<View>(R.id.more_iv).performClick()
        // The bottom list is a fragment added after the click, so it is awaited before it is read.
        pump { supportFragmentManager.fragments.any { it is EditDeleteBottomList } }
        val items = supportFragmentManager.fragments.filterIsInstance<EditDeleteBottomList>().single().requireView().requireViewById<RecyclerView>(R.id.bottom_list_rv)
        // Its items are bound later still, so the code waits until the list has children before
        // matching on bottom_item_tv.
        pump { items.childCount > 0 }
        (0 until items.childCount).map { items.getChildAt(it) }.single { it.requireViewById<TextView>(R.id.bottom_item_tv).text == action }.performClick()
    }

    /** The row's ⋮ Edit: field changed to value in the record's properties and saved, the result handed back. */
    private fun FragmentActivity.edit(rowText: String, field: String, value: String) {
        menu(rowText, "Edit")
        // Edit starts PropertiesActivity for a result. The activity is built here by hand from
        // that intent.
        val edit = shadowOf(this).nextStartedActivityForResult.intent
        val properties = Robolectric.buildActivity(PropertiesActivity::class.java, edit).setup().get()
        val fields = properties.requireViewById<ViewGroup>(R.id.properties_container)
        pump { viewsWithText(fields, field).isNotEmpty() }
        (0 until fields.childCount).map { fields.getChildAt(it) }.single { viewsWithText(it, field).isNotEmpty() }
            .requireViewById<EditText>(R.id.property_value_et).setText(value)
        properties.requireViewById<View>(R.id.properties_save).performClick()
        // waitUntil ensures the save has finished before the result is read; otherwise resultCode
        // could still be the default.
        waitUntil { properties.isFinishing }
        // The page receives exactly the result code PropertiesActivity set, with no data, as a
        // real return would deliver it.
        shadowOf(this).receiveResult(edit, shadowOf(properties).resultCode, null)
    }

    /**
     * The create form that Next started, once started (AddInventoryActivity's own intent, started without a result,
     * is also listed for results: any next intent is not yet the form, which a reservation opens only once it is read).
     */
    private fun FragmentActivity.startedForm(): Intent {
        // Matches on the class name of the queued intent and does not remove it, so the next line
        // takes that same intent.
        pump { shadowOf(this).peekNextStartedActivityForResult()?.intent?.component?.className == ModuleCreateActivity::class.java.name }
        return shadowOf(this).nextStartedActivityForResult.intent
    }

    @Test
    fun appointmentPlansListAddReserveEditAndDeleteWithTheirCost() {
        // The Plans total starts at 108.00, the base for every later sum in this test.
        val page = page("Appointments", "HVAC visit 1", "Plans").open("Items", "Air filter", "LED tube", "108.00")
        page.tap("Tools")
        page.open("Pressure gauge", "Ladder")
        page.tap("Services")
        page.open("Duct cleaning", "Refrigerant recharge")
        page.tap("Items")
        page.open("Air filter")

        page.row("Air filter").requireViewById<View>(R.id.reserve_items_btn).performClick()
        // Reserving is checked in the store first: planned item 771 must have isReserved true.
        pump { stored("serviceOrderPlannedItems", 771)["isReserved"].asBoolean }
        // The cost stays: once the row shows the reservation, the card shows the reloaded cost, not its spinner.
        pump { shown(page.window.decorView); "Reserved" in texts(page.row("Air filter")) }
        page.cost("108.00")

        page.tap("+")
        page.tap("Add Item")
        val form = shadowOf(page).nextStartedActivityForResult.intent
        // Lookup "Item Type" is given id 632, and quantity 2 at unit price 10 should be stored as
        // a total cost of 20.
        submitForm(form, mapOf("Item Type" to 632L), mapOf("Quantity" to "2", "Unit Price" to "10"))
        val added = records("serviceOrderPlannedItems").maxBy { it["id"].asLong }
        // The new planned item is linked to service order 701, appointment 711 and item type 632.
        assertEquals(listOf(701L, 711L, 632L), listOf("serviceOrder", "serviceAppointment", "itemType").map { added[it].asJsonObject["id"].asLong })
        assertEquals(20.0, added["totalCost"].asDouble, 0.0)
        // The form's OK is handed back only after the record is stored, so the reload includes it.
        shadowOf(page).receiveResult(form, Activity.RESULT_OK, Intent())
        // The added item shows as a second "LED tube" row. The card then reads 108.00 + 20.00 =
        // 128.00.
        pump({ shown(page.window.decorView) }) { shown(page.window.decorView).count { it == "LED tube" } == 2 }
        page.open("128.00")

        // 4 air filters at 2.50 become 8: stored, shown and 10.00 more on the card.
        page.edit("Air filter", "Quantity", "8")
        // Quantity 8 times unit price 2.50 gives a stored total cost of 20.
        assertEquals(listOf(8.0, 20.0), listOf("quantity", "totalCost").map { stored("serviceOrderPlannedItems", 771)[it].asDouble })
        page.open("Qty: 8.00", "138.00")

        // Delete asks for confirmation. Its positive button removes item 771, whose 20.00 leaves
        // 138.00 − 20.00 = 118.00 on the card.
        page.menu("Air filter", "Delete")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        page.open("118.00")
        assertNull(records("serviceOrderPlannedItems").firstOrNull { it["id"].asLong == 771L })
    }

    @Test
    fun appointmentActualsAddAnItemAndEditAToolFromItsMenuWithTheirCost() {
        // On Actuals the total starts at 78.00.
        val page = page("Appointments", "HVAC visit 1", "Actuals").open("Items", "Air filter", "LED tube", "78.00")
        // An item from stock, through AddInventoryActivity and its form: 2 x 12.50 more on the card.
        page.tap("+")
        page.tap("Add Item")
        pump { shadowOf(page).peekNextStartedActivity() != null }
        // Add Item starts AddInventoryActivity without a result, so it is taken from the plain
        // started-activity queue and built here.
        val add = Robolectric.buildActivity(AddInventoryActivity::class.java, shadowOf(page).nextStartedActivity).setup().get()
        val stock = add.requireViewById<RecyclerView>(R.id.fc_list_rv)
        // Stock rows load asynchronously, so "Air filter 24x24" is awaited inside the list itself.
        pump({ shown(add.window.decorView) }) { shown(stock).contains("Air filter 24x24") }
        add.row("Air filter 24x24").performClick()
        add.requireViewById<View>(R.id.next).performClick()
        val form = add.startedForm()
        // Only Quantity is typed, and the stored total is 25. The card then reads 78.00 + 25.00 =
        // 103.00.
        submitForm(form, typed = mapOf("Quantity" to "2"))
        val used = records("serviceOrderItems").maxBy { it["id"].asLong }
        // The used item is linked to appointment 711 and stock item 611.
        assertEquals(listOf(711L, 611L), listOf("serviceAppointment", "item").map { used[it].asJsonObject["id"].asLong })
        assertEquals(25.0, used["totalCost"].asDouble, 0.0)
        // The result goes to AddInventoryActivity, which opened the form, not to the page.
        shadowOf(add).receiveResult(form, Activity.RESULT_OK, Intent())
        page.open("Air filter 24x24", "103.00")

        page.tap("Tools")
        page.open("Pressure gauge", "Ladder")
        // The ladder's hours from 1 to 2 at 3.00: stored, shown and 3.00 more on the card.
        page.edit("Ladder", "Duration", "2")
        // Duration 2 at 3.00 an hour is stored as a total cost of 6. The card gains 3.00: 103.00 +
        // 3.00 = 106.00.
        assertEquals(listOf(2.0, 6.0), listOf("duration", "totalCost").map { stored("serviceOrderTools", 812)[it].asDouble })
        page.open("Hours: 2.00", "106.00")
        page.tap("Services")
        page.open("Duct cleaning", "Refrigerant recharge")
    }

    @Test
    fun orderActualItemIsAddedFromAReservation() {
        val page = page("Service Orders", "Quarterly HVAC service", "Actuals").open("Items", "Air filter", "LED tube")
        page.tap("+")
        page.tap("Add Item")
        pump { shadowOf(page).peekNextStartedActivity() != null }
        val add = Robolectric.buildActivity(AddInventoryActivity::class.java, shadowOf(page).nextStartedActivity).setup().get()
        // The stock list shows first, as a user sees it before choosing Reserved.
        pump({ shown(add.window.decorView) }) { shown(add.requireViewById(R.id.fc_list_rv)).contains("Air filter 24x24") }
        (add.requireViewById<RadioGroup>(R.id.add_inventory_sources).getChildAt(1) as RadioButton).performClick()
        val rows = add.requireViewById<RecyclerView>(R.id.fc_list_rv)
        pump({ shown(add.window.decorView) }) { shown(rows).contains("LED tube") }
        // The row is found inside the reservation list only, and single fails if "LED tube" shows
        // there more than once.
        viewsWithText(rows, "LED tube").single().let { var row = it; while (row.parent !is RecyclerView) row = row.parent as View; row }.performClick()
        add.requireViewById<View>(R.id.next).performClick()
        val form = add.startedForm()
        // No fields are typed. The form is submitted as the reservation prefilled it.
        submitForm(form)
        val used = records("serviceOrderItems").maxBy { it["id"].asLong }
        // The used item is linked to order 701 and to reservation 862, the one the row stood for.
        assertEquals(listOf(701L, 862L), listOf("serviceOrder", "serviceInventoryReservation").map { used[it].asJsonObject["id"].asLong })
        shadowOf(add).receiveResult(form, Activity.RESULT_OK, Intent())
        // The page now shows two "LED tube" rows, the planned one and the new actual one.
        pump({ shown(page.window.decorView) }) { shown(page.window.decorView).count { it == "LED tube" } == 2 }
    }

    @Test
    fun orderPlanCostFollowsAPlannedAdd() {
        val page = page("Service Orders", "Quarterly HVAC service", "Plans").open("Items", "Air filter", "LED tube", "108.00")
        page.tap("+")
        page.tap("Add Item")
        val form = shadowOf(page).nextStartedActivityForResult.intent
        submitForm(form, mapOf("Item Type" to 632L), mapOf("Quantity" to "2", "Unit Price" to "10"))
        // The planned item is linked to order 701 only; this test does not check any appointment
        // link.
        assertEquals(701L, records("serviceOrderPlannedItems").maxBy { it["id"].asLong }["serviceOrder"].asJsonObject["id"].asLong)
        shadowOf(page).receiveResult(form, Activity.RESULT_OK, Intent())
        // 108.00 + 2 × 10 = 128.00 on the card.
        page.cost("128.00")
        // The order's cost record with inventorySource 1 must also read 128, so the stored cost
        // follows the add too.
        assertEquals(128.0, records("serviceOrderCost").single { it["inventorySource"].asInt == 1 }["cost"].asDouble, 0.0)
    }

    /** The page's cost card, once it shows total and no spinner. */
    private fun FragmentActivity.cost(total: String) = pump({ shown(window.decorView) }) {
        // Finds every InventoryCostView anywhere in the window, depth first.
        fun cards(v: View): List<InventoryCostView> = if (v is InventoryCostView) listOf(v) else if (v is ViewGroup) (0 until v.childCount).flatMap { cards(v.getChildAt(it)) } else emptyList()
        // A card counts only when it shows the total and none of its direct children is a visible
        // ProgressBar. A card still loading therefore never passes, even if it shows an old total
        // that happens to match.
        cards(window.decorView).any { card -> total in texts(card) && (0 until card.childCount).none { card.getChildAt(it) is ProgressBar && card.getChildAt(it).visibility == View.VISIBLE } }
    }

    /**
     * single fails if the id is missing or duplicated, so a deleted record makes this throw.
     */
    private fun stored(module: String, id: Long): JsonObject = records(module).single { it["id"].asLong == id }
}
