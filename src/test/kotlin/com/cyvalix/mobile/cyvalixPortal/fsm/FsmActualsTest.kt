package com.cyvalix.mobile.cyvalixPortal.fsm

import android.content.Intent
import android.os.Bundle
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.IntentCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.form.FormList
import com.cyvalix.mobile.cyvalixPortal.AppConstants
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.formactivity.activities.ModuleCreateActivity
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.actuals.widgets.ServiceOrderItemListWidget
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.actuals.widgets.ServiceOrderServiceListWidget
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.actuals.widgets.ServiceOrderToolListWidget
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.addInventory.activities.AddInventoryActivity
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.addInventory.data.model.AddInventoryIntentData
import com.cyvalix.mobile.cyvalixPortal.stateflow.startStandIn
import com.cyvalix.mobile.cyvalixPortal.stateflow.waitUntil
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_base.fcWidget.CacheDataWrapper
import com.cyvalix.mobile.fc_base.fcWidget.FcWidget
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActionHandler
import com.cyvalix.mobile.fc_base.fcWidget.listener.CacheDataHandler
import com.cyvalix.mobile.fc_base.fcWidget.model.ViewModelStoreData
import com.cyvalix.mobile.fc_base.fcWidget.model.WidgetModifier
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.cyvalix.mobile.fc_module_list.model.RelatedList
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.viewmodel.PageBuilderVM
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The actuals tab of a service order (items, tools, services used) and adding inventory to it. */
@RunWith(RobolectricTestRunner::class)
class FsmActualsTest {
    /**
     * JUnit builds these fields again for each test instance, so every test gets its own server,
     * activity and observer. The observer is added to the activity's lifecycle before any widget
     * is built with it.
     */
    private val server = startStandIn()
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val observer = BaseLifecycleObserver().also { activity.lifecycle.addObserver(it) }
    /**
     * order is the NAVIGATOR extra handed to each widget through intent, and it is also the
     * navigator inside openAddInventory's data.
     */
    private val order = Navigator("serviceOrder", 701)
    private val intent = Intent().putExtra("NAVIGATOR", order).putExtras(Bundle())

    /** The page's SUMMARY_DATA: the service order on site 1. */
    private val summary = object : CacheDataHandler {
        // getData ignores key and params and calls back at once with one fixed success, so every
        // widget sees order 701 on site 1. The siteId 1 here is the value the items test expects
        // in AddInventoryIntentData.siteId.
        override fun getData(key: String, params: Bundle, function: (CacheDataWrapper<String, String>) -> Unit) =
            function(CacheDataWrapper.Success("""{"id":701,"siteId":1,"site":{"id":1}}"""))
    }

    @After
    fun stop() = server.stop()

    /**
     * rows() makes the widget's view the whole activity content and returns its list once the
     * adapter has items and at least one child is attached. Checking only the adapter count could
     * read before any row view exists, and the ?: 0 covers an adapter that is not set yet.
     */
    private fun rows(widget: FcWidget<*>): RecyclerView {
        widget.initialize(WidgetModifier(id = 9))
        activity.setContentView(widget.getView())
        val rows = widget.getView()!!.requireViewById<RecyclerView>(R.id.fc_list_rv)
        waitUntil { (rows.adapter?.itemCount ?: 0) > 0 && rows.childCount > 0 }
        return rows
    }

    /**
     * texts() reads attached children only, so rows outside the laid-out area are not returned,
     * and callers compare the result as a set because row order is not asserted.
     */
    private fun texts(rows: RecyclerView, id: Int) = (0 until rows.childCount).map { rows.getChildAt(it).requireViewById<TextView>(id).text.toString() }

    /**
     * tapFab() gets the page view model from the observer's store, keyed by module serviceOrder
     * and id 701 like order, and passes it the widget's floating button. The cast is unchecked
     * because ViewModelProvider only knows the raw PageBuilderVM class.
     */
    @Suppress("UNCHECKED_CAST")
    private fun tapFab(widget: FcWidget<*>) = (ViewModelProvider(
        observer.getViewModelStore(ViewModelStoreData("serviceOrder", 701, "serviceOrder")), PageBuilderVM.BaseVMFactory<Navigator>()
    )[PageBuilderVM::class.java] as PageBuilderVM<Navigator>).onClickFAB(widget.getFloatingButton()!!)

    /**
     * The !! fails the test if the started intent carries no AddInventoryIntentData under
     * ARG_DATA.
     */
    private fun addInventoryData(started: Intent) =
        IntentCompat.getParcelableExtra(started, AddInventoryActivity.ARG_DATA, AddInventoryIntentData::class.java)!!

    @Test
    fun itemsUsedAreListedAndAddOpensTheStockOfTheSite() {
        // For items, the button opens add-inventory for module serviceOrderItems. It carries site
        // 1 from summary and a related list that ties the new record to order 701.
        val widget = ServiceOrderItemListWidget(activity, intent, observer, object : ActionHandler {}, summary)
        assertEquals(setOf("Air filter", "LED tube"), texts(rows(widget), R.id.subject).toSet())
        tapFab(widget)
        // nextStartedActivity removes the intent it returns, so the test peeks until one exists
        // and then takes it once.
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val data = addInventoryData(shadowOf(activity).nextStartedActivity)
        assertEquals("serviceOrderItems", data.moduleName)
        assertEquals(1L, data.siteId)
        assertEquals(RelatedList("serviceOrder", 701, "serviceOrder"), data.relatedList)
    }

    @Test
    fun toolsUsedAreListedAndAddPicksATool() {
        val widget = ServiceOrderToolListWidget(activity, intent, observer, object : ActionHandler {}, summary)
        assertEquals(setOf("Pressure gauge", "Ladder"), texts(rows(widget), R.id.name_tv).toSet())
        tapFab(widget)
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val data = addInventoryData(shadowOf(activity).nextStartedActivity)
        // For tools, the same add-inventory data instead carries the CHOOSE_TOOL_LIST calling type
        // and the field it fills, tool.
        assertEquals(AppConstants.WidgetType.CHOOSE_TOOL_LIST, data.callingIntent)
        assertEquals("tool", data.fieldName)
    }

    @Test
    fun servicesUsedAreListedAndAddOpensTheServiceForm() {
        val widget = ServiceOrderServiceListWidget(activity, intent, observer, object : ActionHandler {}, summary)
        assertEquals(setOf("Duct cleaning", "Refrigerant recharge"), texts(rows(widget), R.id.name_tv).toSet())
        tapFab(widget)
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val form = shadowOf(activity).nextStartedActivity
        // Services skip add-inventory: the button opens ModuleCreateActivity directly for module
        // serviceOrderServices.
        assertEquals(ModuleCreateActivity::class.java.name, form.component?.className)
        assertEquals("serviceOrderServices", form.getStringExtra("moduleName"))
    }

    /**
     * Builds the screen as the items button launches it: module serviceOrderItems, navigator
     * order, a JSON string naming order 701, the related list, and site 1, which limits the stock
     * that is listed.
     */
    private fun openAddInventory(): AddInventoryActivity {
        val data = AddInventoryIntentData(
            "serviceOrderItems", order, """{"serviceOrder":{"id":701}}""", RelatedList("serviceOrder", 701, "serviceOrder"), siteId = 1
        )
        return Robolectric.buildActivity(
            AddInventoryActivity::class.java,
            Intent(activity, AddInventoryActivity::class.java).putExtra(AddInventoryActivity.ARG_DATA, data)
        ).setup().get()
    }

    /** Picks the row named pick among the rows named subjects. */
    private fun pick(screen: AddInventoryActivity, subjects: Set<String>, pick: String): Intent {
        val rows = screen.requireViewById<RecyclerView>(R.id.fc_list_rv)
        // Read once laid out in full: the stock has more rows than the screen's first layout holds.
        waitUntil { rows.measure(0, 0); rows.layout(0, 0, 1080, 3000); rows.childCount > 0 && texts(rows, R.id.subject).toSet() == subjects }
        (0 until rows.childCount).map { rows.getChildAt(it) }.single { it.requireViewById<TextView>(R.id.subject).text == pick }.performClick()
        // After the row is selected, the next button is pressed, and the intent of the screen it
        // starts is returned.
        screen.requireViewById<android.view.View>(R.id.next).performClick()
        waitUntil { shadowOf(screen).peekNextStartedActivity() != null }
        return shadowOf(screen).nextStartedActivity
    }

    @Test
    fun addInventoryFromStockReservationsAndIssues() {
        val screen = openAddInventory()
        // The default source lists the site's stock under names with sizes. Picking the air filter
        // passes item 611 inside hardCodedSummary.
        val stock = pick(screen, setOf("Air filter 24x24", "LED tube 18W"), "Air filter 24x24")
        assertEquals(611L, JSONObject(stock.getStringExtra("hardCodedSummary")!!).getJSONObject("item").getLong("id"))

        // Radio child 1 switches to reservations, listed by bare names. The picked reservation
        // carries quantity 4 and reservation 861 in additionalInfo.
        val sources = screen.requireViewById<RadioGroup>(R.id.add_inventory_sources)
        (sources.getChildAt(1) as RadioButton).performClick()
        val reserved = pick(screen, setOf("Air filter", "LED tube"), "Air filter")
        assertEquals(4.0, JSONObject(reserved.getStringExtra("hardCodedSummary")!!).getDouble("quantity"), 0.0)
        assertEquals(861L, JSONObject(reserved.getStringExtra("additionalInfo")!!).getJSONObject("serviceInventoryReservation").getLong("id"))

        (sources.getChildAt(2) as RadioButton).performClick()
        // Radio child 2 switches to issues, and the picked issue carries item transaction 841 in
        // additionalInfo.
        val issued = pick(screen, setOf("Air filter 24x24", "LED tube 18W"), "Air filter 24x24")
        assertEquals(841L, JSONObject(issued.getStringExtra("additionalInfo")!!).getJSONObject("itemTransaction").getLong("id"))
    }

    @Test
    fun theStockListedIsTheStockOfTheOrdersSite() {
        val rows = openAddInventory().requireViewById<RecyclerView>(R.id.fc_list_rv)
        // The list is measured and laid out in a 1080x3000 box so that every row is attached
        // before the names are read.
        waitUntil { rows.measure(0, 0); rows.layout(0, 0, 1080, 3000); rows.childCount > 0 }
        // The Tower Store's LED tubes are site 2's: only the Main Store's air filters and LED tubes are listed.
        assertEquals(listOf("Air filter 24x24", "LED tube 18W"), texts(rows, R.id.subject).sorted())
    }

    @Test
    fun anItemUsedFromAnIssueTakesNoMoreThanWasIssued() = runBlocking {
        // use() posts a serviceOrderItems record that takes item 611 from issue 841 straight
        // through FormList, without any screen.
        fun use(quantity: Int) = runBlocking {
            FormList().postRecord(JSONObject().put("moduleName", "serviceOrderItems").put("data", JSONObject()
                .put("serviceOrder", JSONObject().put("id", 701)).put("item", JSONObject().put("id", 611))
                .put("itemTransaction", JSONObject().put("id", 841)).put("quantity", quantity)))
        }
        // Five units are refused with an error mentioning issued, while three are accepted, so the
        // limit for issue 841 lies at three or more and below five.
        val tooMany = use(5)
        assertTrue(tooMany is ResponseWrapper.Error && tooMany.error.message.contains("issued"))
        assertTrue(use(3) is ResponseWrapper.Success)
    }
}
