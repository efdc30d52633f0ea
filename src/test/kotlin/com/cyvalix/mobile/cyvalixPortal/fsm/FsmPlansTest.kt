package com.cyvalix.mobile.cyvalixPortal.fsm

import android.content.DialogInterface
import android.content.Intent
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.formactivity.activities.ModuleCreateActivity
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.plans.widgets.domain.ServiceOrderPlannedItemListWidget
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.plans.widgets.domain.ServiceOrderPlannedServiceListWidget
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.plans.widgets.domain.ServiceOrderPlannedToolListWidget
import com.cyvalix.mobile.cyvalixPortal.fsm.listActions.EditDeleteBottomList
import com.cyvalix.mobile.cyvalixPortal.fsm.pages.viewsWithText
import com.cyvalix.mobile.cyvalixPortal.properties.PropertiesActivity
import com.cyvalix.mobile.cyvalixPortal.stateflow.startStandIn
import com.cyvalix.mobile.cyvalixPortal.stateflow.waitUntil
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_base.fcWidget.FcWidget
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActionHandler
import com.cyvalix.mobile.fc_base.fcWidget.listener.CacheDataHandler
import com.cyvalix.mobile.fc_base.fcWidget.model.ViewModelStoreData
import com.cyvalix.mobile.fc_base.fcWidget.model.WidgetModifier
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.viewmodel.PageBuilderVM
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The plans tab's lists of a service order: planned items, tools and services with their actions. */
@RunWith(RobolectricTestRunner::class)
class FsmPlansTest {
    private val server = startStandIn()
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val observer = BaseLifecycleObserver().also { activity.lifecycle.addObserver(it) }
    private val intent = Intent().putExtra("NAVIGATOR", Navigator("serviceOrder", 701))

    @After
    fun stop() = server.stop()

    private fun show(widget: FcWidget<*>): RecyclerView {
        widget.initialize(WidgetModifier(id = 9))
        activity.setContentView(widget.getView())
        val rows = widget.getView()!!.requireViewById<RecyclerView>(R.id.fc_list_rv)
        waitUntil { rows.childCount > 0 } // the rows are read once laid out, not when the adapter has them
        return rows
    }

    private fun texts(rows: RecyclerView, id: Int) = (0 until rows.childCount).map { rows.getChildAt(it).requireViewById<TextView>(id).text.toString() }

    /** The row showing name (rows come newest first). */
    private fun row(rows: RecyclerView, name: String) =
        (0 until rows.childCount).map { rows.getChildAt(it) }.single { it.requireViewById<TextView>(R.id.name_tv).text == name }

    /**
     * byName maps each attached row's name to the text of view id; with duplicate names, associate
     * keeps the last row.
     */
    private fun byName(rows: RecyclerView, id: Int) = (0 until rows.childCount).map { rows.getChildAt(it) }
        .associate { it.requireViewById<TextView>(R.id.name_tv).text.toString() to it.requireViewById<TextView>(id).text.toString() }

    /**
     * sheetAction waits for the sheet fragment to be added and requires exactly one such fragment.
     * It then waits for the sheet's list to lay out before clicking the item whose label matches
     * exactly.
     */
    private fun sheetAction(label: String) {
        waitUntil { activity.supportFragmentManager.fragments.any { it is EditDeleteBottomList } }
        val sheet = activity.supportFragmentManager.fragments.filterIsInstance<EditDeleteBottomList>().single()
        val items = sheet.requireView().requireViewById<RecyclerView>(R.id.bottom_list_rv)
        waitUntil { items.childCount > 0 }
        (0 until items.childCount).map { items.getChildAt(it) }
            .single { it.requireViewById<TextView>(R.id.bottom_item_tv).text == label }.performClick()
    }

    @Test
    fun plannedItemsAreListedReservedAndDeleted() {
        // An empty CacheDataHandler leaves every lookup to the interface's defaults.
        val rows = show(ServiceOrderPlannedItemListWidget(activity, intent, observer, object : ActionHandler {}, object : CacheDataHandler {}))
        assertEquals(mapOf("Air filter" to "Not reserved", "LED tube" to "Reserved"), byName(rows, R.id.reservable_status))

        // Reserving the air filter changes its status in place, and the whole status map is polled
        // until both rows read Reserved.
        row(rows, "Air filter").requireViewById<TextView>(R.id.reserve_items_btn).performClick()
        waitUntil { byName(rows, R.id.reservable_status) == mapOf("Air filter" to "Reserved", "LED tube" to "Reserved") }

        row(rows, "LED tube").requireViewById<android.view.View>(R.id.more_iv).performClick()
        // Delete asks for confirmation in an AlertDialog, and the adapter drops to one row only
        // after the positive button is pressed.
        sheetAction("Delete")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { rows.adapter?.itemCount == 1 }
        assertEquals(listOf("Air filter"), texts(rows, R.id.name_tv))
    }

    @Test
    fun aPlannedItemEditedInOneListIsShownChangedInAnotherListOfIt() {
        // The test uses two instances of the same widget over order 701, stacked vertically with
        // weight 1 each.
        val first = ServiceOrderPlannedItemListWidget(activity, intent, observer, object : ActionHandler {}, object : CacheDataHandler {})
        val second = ServiceOrderPlannedItemListWidget(activity, intent, observer, object : ActionHandler {}, object : CacheDataHandler {})
        activity.setContentView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            listOf(first, second).forEach { it.initialize(WidgetModifier(id = 9)); addView(it.getView(), LinearLayout.LayoutParams(MATCH_PARENT, 0, 1f)) }
        })
        val (rows, others) = listOf(first, second).map { it.getView().requireViewById<RecyclerView>(R.id.fc_list_rv) }
        // Each list is read laid out in full, as half the screen may not hold both its rows.
        fun laidOut(list: RecyclerView) = list.apply { measure(0, 0); layout(0, 0, 1080, 3000) }
        waitUntil { laidOut(rows).childCount == 2 && laidOut(others).childCount == 2 }

        // 4 air filters become 8 through the first list's Edit.
        row(rows, "Air filter").requireViewById<android.view.View>(R.id.more_iv).performClick()
        sheetAction("Edit")
        // The started intent is kept so that receiveResult below can hand the result back to that
        // same request.
        val edit = shadowOf(activity).nextStartedActivityForResult.intent
        val properties = Robolectric.buildActivity(PropertiesActivity::class.java, edit).setup().get()
        val fields = properties.requireViewById<ViewGroup>(R.id.properties_container)
        // The property fields load after setup, and exactly one of them may contain a Quantity
        // label.
        waitUntil { fields.childCount > 0 }
        (0 until fields.childCount).map { fields.getChildAt(it) }.single { viewsWithText(it, "Quantity").isNotEmpty() }
            .requireViewById<EditText>(R.id.property_value_et).setText("8")
        properties.requireViewById<android.view.View>(R.id.properties_save).performClick()
        // Save finishes the screen, and its result code is then delivered to the test activity
        // with no data.
        waitUntil { properties.isFinishing }
        shadowOf(activity).receiveResult(edit, shadowOf(properties).resultCode, null)

        // The other list is awaited first because the change has to reach it. Quantities show as
        // Qty: with two decimals, so 8 reads as 8.00.
        waitUntil { byName(laidOut(others), R.id.quantity_tv)["Air filter"] == "Qty: 8.00" }
        assertEquals("Qty: 8.00", byName(laidOut(rows), R.id.quantity_tv)["Air filter"])
    }

    @Test
    fun plannedToolEditOpensTheRecordForEditing() {
        val rows = show(ServiceOrderPlannedToolListWidget(activity, intent, observer, object : ActionHandler {}, object : CacheDataHandler {}))
        assertEquals(setOf("Pressure gauge", "Ladder"), texts(rows, R.id.name_tv).toSet())

        row(rows, "Pressure gauge").requireViewById<android.view.View>(R.id.more_iv).performClick()
        sheetAction("Edit")
        val edit = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(PropertiesActivity::class.java.name, edit.component?.className)
        // The default of -1 makes a missing recordId fail the check, and 781 is the id the
        // Pressure gauge row is expected to carry.
        assertEquals(781L, edit.getLongExtra("recordId", -1))
        assertEquals("serviceOrderPlannedTools", edit.getStringExtra("moduleName"))
    }

    @Test
    fun addServiceFromThePageButtonOpensItsFormUnderTheOrder() {
        val widget = ServiceOrderPlannedServiceListWidget(activity, intent, observer, object : ActionHandler {}, object : CacheDataHandler {})
        val rows = show(widget)
        assertEquals(setOf("Duct cleaning", "Refrigerant recharge"), texts(rows, R.id.name_tv).toSet())

        @Suppress("UNCHECKED_CAST")
        val page = ViewModelProvider(
            observer.getViewModelStore(ViewModelStoreData("serviceOrder", 701, "serviceOrder")), PageBuilderVM.BaseVMFactory<Navigator>()
        )[PageBuilderVM::class.java] as PageBuilderVM<Navigator>
        page.onClickFAB(widget.getFloatingButton())
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val form = shadowOf(activity).nextStartedActivity
        assertEquals(ModuleCreateActivity::class.java.name, form.component?.className)
        // The form's additionalInfo JSON names order 701, which places the new service under that
        // order.
        assertEquals(701L, JSONObject(form.getStringExtra("additionalInfo")!!).getJSONObject("serviceOrder").getLong("id"))
    }
}
