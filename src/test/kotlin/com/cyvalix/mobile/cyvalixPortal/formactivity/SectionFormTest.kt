/*
 * Drives ModuleCreateActivity forms under Robolectric against the backend from startStandIn. setUp
 * first runs SplashActivity until it starts MainActivity, so the synced application data is stored
 * before any form opens. Forms open in one of two ways: the quote form through MainActivity and
 * DrillDownActivity's form route (openQuoteForm), or a tab's form through its Create button
 * (openCreateForm). Both then wait in ready until on-load rules finish. The helpers find fields by
 * their label text, type into them, work the line item sheet, pickers and dialogs through
 * Robolectric shadows, submit, and read stored records back through the list API. tearDown clears
 * the pinned site id that one test sets.
 */
package com.cyvalix.mobile.cyvalixPortal.formactivity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.cyvalix.mobile.cyvalixCore.api.API
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.form.FormList
import com.cyvalix.mobile.cyvalixPortal.MainActivity
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.splashSync.SplashActivity
import com.cyvalix.mobile.cyvalixPortal.formactivity.activities.ModuleCreateActivity
import com.cyvalix.mobile.cyvalixPortal.list.baseList.ModuleListFragment
import com.cyvalix.mobile.cyvalixPortal.stateflow.startStandIn
import com.cyvalix.mobile.cyvalixPortal.stateflow.waitUntil
import com.cyvalix.mobile.cyvalix_ui.form.formEngine.activities.SiteActivity
import com.cyvalix.mobile.cyvalix_ui.newform.ui.LineItemBottomSheet
import com.cyvalix.mobile.cyvalix_ui.newform.ui.base.BaseFieldView
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import android.Manifest
import android.app.DatePickerDialog
import android.net.Uri
import android.os.Bundle
import com.cyvalix.mobile.cyvalixPortal.drillActivity.DrillDownActivity
import com.cyvalix.mobile.cyvalixPortal.formactivity.inventoryRequest.ui.InvRequestLineItemSheet
import com.cyvalix.mobile.cyvalixPortal.pagebuilder.forgetEarlierFileRoots
import com.google.android.material.chip.Chip
import java.io.File
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.temporal.TemporalAdjusters
import org.robolectric.shadows.ShadowDialog

/**
 * The quote form (sections, rules, line items, e-mail, site) from the Quotes tab's Create button;
 * the other forms' fields from their tabs' Create buttons.
 */
@RunWith(RobolectricTestRunner::class)
class SectionFormTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        // The backend must be running before the splash screen syncs against it.
        server = startStandIn()
        // A start with the stored session runs the app's sync, which stores the application and the tabs' permissions.
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        // setup() drives the splash through create, start and resume. Its start of MainActivity is
        // taken as the end of the sync, and waitUntil removes that start from the application's
        // queue, so started() later sees only newer starts.
        Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
        waitUntil { shadowOf(app).nextStartedActivity?.component?.className == MainActivity::class.java.name }
    }

    @After
    fun tearDown() {
        // Clears the site pinned in siteIsPickedAndAPinnedSiteIsKept, so a later test's form does
        // not open with that site.
        CyvalixUtil.getInstance().preference.siteId = -1
        server.stop()
    }

    /**
     * Lists the view itself and then its descendants, depth first. So first() and last() follow
     * on-screen tree order.
     */
    private fun View.all(): List<View> =
        if (this is ViewGroup) listOf(this) + (0 until childCount).flatMap { getChildAt(it).all() } else listOf(this)

    /**
     * A prefix match on any label TextView, with EditTexts left out, so typed text that begins
     * with a label cannot match. The first field in tree order wins, and first() throws if none
     * has the label.
     */
    private fun View.field(label: String): BaseFieldView = all().filterIsInstance<BaseFieldView>()
        .first { v -> v.all().any { it is TextView && it !is EditText && it.text.startsWith(label) } }

    /**
     * Types into the field's first EditText, with focus in and out around the text as a user edit
     * would have.
     */
    private fun View.type(label: String, text: String) {
        val et = field(label).all().filterIsInstance<EditText>().first()
        et.requestFocus()
        et.setText(text)
        et.clearFocus()
    }

    /**
     * Reads the text of one view inside the labelled field; the !! throws if that field has no
     * such view.
     */
    private fun View.text(label: String, id: Int) = field(label).findViewById<TextView>(id)!!.text.toString()

    /**
     * The quote form as a link or a notification opens it (the Quotes tab offers no Create button): the main screen
     * hands DrillDownActivity's form route on; the form once its on-load rules have run.
     */
    private fun openQuoteForm(): ModuleCreateActivity {
        // The route tells DrillDownActivity to open a form for the quote module, with empty form
        // data "{}" and the title "New Quote".
        val route = Bundle().apply {
            putString(DrillDownActivity.ARG_NAVIGATE_TYPE, "form")
            putString(DrillDownActivity.ARG_MODULE_NAME, "quote")
            putString(DrillDownActivity.ARG_FORM_JSON_DATA, "{}")
            putString(DrillDownActivity.ARG_FORM_DISPLAY_NAME, "New Quote")
        }
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        // MainActivity receives the route under "Bundle" and starts DrillDownActivity, which
        // starts the form. Robolectric only records starts, so each hop is built by hand from the
        // intent that started() takes off the queue.
        Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("Bundle", route)).setup()
        Robolectric.buildActivity(DrillDownActivity::class.java, started(DrillDownActivity::class.java)).setup()
        return ready(Robolectric.buildActivity(ModuleCreateActivity::class.java, started(ModuleCreateActivity::class.java)).setup().get())
    }

    /** The next start of screen (the app's starts are listed in one queue: an earlier picker's start goes first). */
    private fun started(screen: Class<*>): Intent {
        // Pops the application's started intents until one targets screen. Any starts for other
        // classes taken on the way are discarded.
        var next: Intent? = null
        waitUntil { next = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity; next?.component?.className == screen.name }
        return next!!
    }

    /** Opens the tab and presses its Create button; the form once its on-load rules have run. */
    private fun openCreateForm(tab: String): ModuleCreateActivity {
        // Built without extras, so no route is followed. The tabs come from the synced data and
        // appear asynchronously.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val tabs = main.requireViewById<TabLayout>(R.id.mainTabs)
        waitUntil { tabs.tabCount > 0 }
        (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { it.text.toString() == tab }.select()
        var create: View? = null
        // The wait ends only when the list fragment shows this tab's title and its Create button
        // has a click listener. Otherwise the click could land on the previous tab's list, or on a
        // button that is not wired yet.
        waitUntil {
            val list = main.supportFragmentManager.findFragmentById(R.id.mainFragmentHost) as? ModuleListFragment
            create = list?.view?.findViewById(R.id.create_module_data)
            list?.titleTv?.text?.toString() == tab && create?.hasOnClickListeners() == true
        }
        create!!.performClick()
        // The started screen may be ModuleCreateActivity or a subclass of it. Its class is loaded
        // by name, and the assertion checks the unchecked cast before the activity is built.
        val started = shadowOf(main).nextStartedActivityForResult.intent
        @Suppress("UNCHECKED_CAST")
        val screen = Class.forName(started.component!!.className) as Class<ModuleCreateActivity>
        assertTrue(ModuleCreateActivity::class.java.isAssignableFrom(screen))
        return ready(Robolectric.buildActivity(screen, started).setup().get())
    }

    /**
     * Fields present and the create_pb spinner gone mark the form as loaded, with its on-load
     * rules applied.
     */
    private fun <T : ModuleCreateActivity> ready(activity: T): T {
        val fields = activity.requireViewById<ViewGroup>(R.id.create_fields)
        waitUntil { fields.childCount > 0 && activity.requireViewById<View>(R.id.create_pb).visibility == View.GONE }
        return activity
    }

    private val ModuleCreateActivity.form get() = requireViewById<ViewGroup>(R.id.create_fields)

    /** Submits until saved, or (saved = false) until refused: a late rule answer hides the spinner while a save still runs. */
    private fun ModuleCreateActivity.submit(saved: Boolean = true) {
        requireViewById<View>(R.id.create_submit).performClick()
        // Reads as isFinishing || (!saved && spinner gone). With saved = true, only finishing ends
        // the wait.
        waitUntil { isFinishing || !saved && requireViewById<View>(R.id.create_pb).visibility == View.GONE }
    }

    /**
     * Blocking list call limited to the first 50 records. The cast fails the test if the call did
     * not succeed.
     */
    private fun records(module: String) = runBlocking {
        val list = API.newApiSource().get("/vendor/api/v3/modules/data/list?moduleName=$module&viewName=all&perPage=50")
        JsonParser.parseString((list as ResponseWrapper.Success).body.string()).asJsonObject["data"].asJsonObject[module].asJsonArray
            .map { it.asJsonObject }
    }

    /**
     * The null-safe calls skip lines that carry no quote.
     */
    private fun linesOf(quoteId: Long) = records("quotelineitems").filter { it["quote"]?.asJsonObject?.get("id")?.asLong == quoteId }

    /**
     * Only a sheet whose dialog is showing counts, so a dismissed sheet still attached to the
     * fragment manager gives null.
     */
    private fun ModuleCreateActivity.sheet(): DialogFragment? =
        supportFragmentManager.fragments.filterIsInstance<LineItemBottomSheet>().lastOrNull { it.dialog?.isShowing == true }

    /** Adds a line item through the sheet; Save returns whether the sheet closed. */
    private fun ModuleCreateActivity.addLine(description: String, quantity: String): Boolean {
        // The first sub-form add button in the form opens a new line item sheet.
        form.all().first { it.id == R.id.sub_form_add }.performClick()
        waitUntil { sheet() != null }
        val sheetView = sheet()!!.requireView()
        sheetView.type("Description", description)
        sheetView.type("Quantity", quantity)
        sheetView.findViewById<View>(R.id.line_item_save)!!.performClick()
        // Waits for the spinner, since Save may run the sub-form's rule before the sheet decides
        // to close.
        waitUntil { requireViewById<View>(R.id.create_pb).visibility == View.GONE }
        return sheet() == null
    }

    /**
     * Each added line shows one remove label, so this list gives both the line count and each
     * line's remove control, in tree order.
     */
    private fun ModuleCreateActivity.lines() =
        form.all().filterIsInstance<TextView>().filter { it.text == getString(R.string.line_item_remove) }

    @Test
    fun sectionRulesShowAndHideAndTheRecordIsStored() {
        val activity = openQuoteForm()
        // The second section holds the costs and starts hidden, until the subject rule shows it.
        val costs = activity.form.getChildAt(1)
        assertEquals(View.GONE, costs.visibility)
        activity.form.type("Subject", "Boiler service")
        waitUntil { costs.visibility == View.VISIBLE }
        activity.form.type("Total Cost", "750")
        activity.submit()
        assertTrue(activity.isFinishing)
        val stored = records("quote").first { it["subject"]?.asString == "Boiler service" }
        // The delta is 0.0, so the stored total must be exactly 750.
        assertEquals(750.0, stored["totalCost"].asDouble, 0.0)
    }

    @Test
    fun formRulesAreEvaluatedByTheServer() {
        // Calls the form API directly, without the UI: the first quote form's id, then its
        // definition. The subject field's id is taken from section 0 and the costs section's id
        // from section 1.
        val formId = (runBlocking { FormList().getForms("quote") } as ResponseWrapper.Success).body.first().id
        val form = (runBlocking { FormList().getForm("quote", formId) } as ResponseWrapper.Success).body
        val subjectId = form.sections!![0].fields!!.first { it.name == "subject" }.id
        val costsId = form.sections!![1].id
        val run = { subject: String ->
            runBlocking {
                // The rule request is built by hand with trigger type 2, the subject field, and
                // form data containing only the subject. Each returned action is reduced to its
                // name and section id.
                FormList().executeFormActionRules(JsonObject().apply {
                    addProperty("formId", formId); addProperty("triggerType", 2); addProperty("formFieldId", subjectId)
                    addProperty("moduleName", "quote")
                    add("formData", JsonParser.parseString("""{"subject":"$subject"}"""))
                }).map { it.action.actionName to it.sectionId }
            }
        }
        // Only the subject field triggers rules.
        assertEquals(listOf(subjectId), form.ruleFieldIds)
        // An empty subject hides the costs section; any text, here "Roof", shows it.
        assertEquals(listOf("hideSection" to costsId), run(""))
        assertEquals(listOf("showSection" to costsId), run("Roof"))
    }

    @Test
    fun lineItemsAreAddedRemovedAndStoredWithTheRecord() {
        val activity = openQuoteForm()
        activity.form.type("Subject", "Pump overhaul")
        // A line item without its required description stays in the sheet.
        assertFalse(activity.addLine("", "2"))
        activity.sheet()!!.requireView().findViewById<View>(R.id.line_item_cancel)!!.performClick()
        waitUntil { activity.lines().isEmpty() }
        assertTrue(activity.addLine("Impeller", "2"))
        assertTrue(activity.addLine("Seal kit", "4"))
        assertEquals(2, activity.lines().size)
        // The first remove label belongs to the first line, Impeller, so one line, Seal kit,
        // remains.
        activity.lines()[0].performClick()
        waitUntil { activity.lines().size == 1 }
        // The sub-form's rule, evaluated by the stand-in, gives a line without a quantity one: its sheet shows it.
        assertTrue(activity.addLine("Gasket", ""))
        // Clicking the line's summary text reopens its sheet. The rule has set the quantity to 1,
        // and saving keeps that value.
        activity.form.all().last { it is TextView && it.text.startsWith("Description: Gasket") }.performClick()
        waitUntil { activity.sheet()?.requireView()?.field("Quantity")?.all()?.filterIsInstance<EditText>()?.first()?.text?.toString() == "1" }
        activity.sheet()!!.requireView().findViewById<View>(R.id.line_item_save)!!.performClick()
        waitUntil { activity.sheet() == null }
        activity.submit()
        assertTrue(activity.isFinishing)
        val quote = records("quote").first { it["subject"]?.asString == "Pump overhaul" }
        val lines = linesOf(quote["id"].asLong)
        // Compared as a set, so the order of the stored lines does not matter.
        assertEquals(setOf("Seal kit" to 4.0, "Gasket" to 1.0), lines.map { it["description"].asString to it["quantity"].asDouble }.toSet())
    }

    @Test
    fun emailIsCheckedAgainstTheFieldsPattern() {
        val activity = openQuoteForm()
        activity.form.type("Subject", "Lift inspection")
        activity.form.type("Contact Email", "buyer@")
        // "buyer@" fails the field's pattern. saved = false waits only for the spinner, and the
        // form stays open with the alert text under the field.
        activity.submit(saved = false)
        assertFalse(activity.isFinishing)
        assertEquals(activity.getString(R.string.valid_email_alert), activity.form.text("Contact Email", R.id.error_mgs_tv))
        // An address with mixed case passes, and it is stored exactly as typed.
        activity.form.type("Contact Email", "Buyer@Vendor.example")
        activity.submit()
        assertTrue(activity.isFinishing)
        assertEquals("Buyer@Vendor.example", records("quote").first { it["subject"]?.asString == "Lift inspection" }["contactEmail"].asString)
    }

    /**
     * Opens the site picker from the Site field and builds SiteActivity from the recorded intent.
     * It lays out the two-row list so the rows exist, clicks the named row, and presses OK. The
     * picker's result intent is then handed back to the form as its activity result.
     */
    private fun ModuleCreateActivity.pickSite(name: String, id: Long) {
        form.field("Site").findViewById<View>(R.id.lookup_site_tv)!!.performClick()
        val request = shadowOf(this).nextStartedActivityForResult
        assertEquals(SiteActivity::class.java.name, request.intent.component!!.className)
        val picker = Robolectric.buildActivity(SiteActivity::class.java, request.intent).setup().get()
        val list = picker.requireViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_lookUp)
        waitUntil { (list.adapter?.itemCount ?: 0) == 2 }
        list.measure(0, 0)
        list.layout(0, 0, 1080, 4000)
        (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.pickList_name)?.text == name }.performClick()
        picker.requireViewById<View>(R.id.dialog_ok_lookUp).performClick()
        // Checks the id the picker returns before it is passed on; North Campus is 1 and Harbour
        // Tower is 2 in these tests.
        assertEquals(id, shadowOf(picker).resultIntent.getLongExtra("selectedId", -1))
        shadowOf(this).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).resultIntent)
    }

    @Test
    fun siteIsPickedAndAPinnedSiteIsKept() {
        val activity = openQuoteForm()
        activity.form.type("Subject", "Window cleaning")
        activity.pickSite("Harbour Tower", 2)
        waitUntil { activity.form.text("Site", R.id.lookup_site_tv) == "Harbour Tower" }
        activity.submit()
        assertEquals(2L, records("quote").first { it["subject"]?.asString == "Window cleaning" }["site"].asJsonObject["id"].asLong)

        // With site 1 pinned in preferences, a newly opened quote form fills its Site field with
        // North Campus by itself. tearDown clears the pin.
        CyvalixUtil.getInstance().preference.siteId = 1
        val pinned = openQuoteForm()
        waitUntil { pinned.form.text("Site", R.id.lookup_site_tv) == "North Campus" }
    }

    @Test
    fun aSiteChangeAsksBeforeClearingTheLookups() {
        val activity = openQuoteForm()
        activity.form.type("Subject", "Roof repair")
        activity.form.field("Workorder").findViewById<View>(R.id.lookup_base_tv)!!.performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        // Work order 301 is picked first, so the site change below has a lookup to clear.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtra("selectedId", 301L))
        waitUntil { activity.form.text("Workorder", R.id.lookup_base_tv).isNotEmpty() }
        activity.pickSite("North Campus", 1)
        // Changing the site after a lookup is set asks site_rule_msg first. Confirming sets the
        // new site and empties the Workorder lookup.
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(activity.getString(R.string.site_rule_msg), shadowOf(dialog).message.toString())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { activity.form.text("Site", R.id.lookup_site_tv) == "North Campus" }
        assertEquals("", activity.form.text("Workorder", R.id.lookup_base_tv))
    }

    /** The Documents form's file field uploads the chooser's file; the record keeps its file. */
    @Test
    fun fileFieldUploadsThePickedFileAndTheRecordKeepsIt() {
        forgetEarlierFileRoots()
        val activity = openCreateForm("Documents")
        activity.form.type("Title", "Fire drill plan")
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        activity.form.field("File").findViewById<View>(R.id.photo_add)!!.performClick()
        // Writes a real file in the app's files directory and returns its file Uri as the result
        // of whatever the add button started.
        val picked = File(activity.filesDir, "drill-plan.txt").apply { writeText("assemble at gate 2") }
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        // The file's name appears in the field once it has been taken in; the stored record keeps
        // it as fileFileName.
        waitUntil { activity.form.field("File").all().any { it is TextView && it.text == "drill-plan.txt" } }
        activity.submit()
        assertTrue(activity.isFinishing)
        assertEquals("drill-plan.txt", records("admindocuments").first { it["title"]?.asString == "Fire drill plan" }["fileFileName"].asString)
    }

    /** The quote's budget in another of the org's currencies, picked on its unit chip, shows its base amount. */
    @Test
    fun currencyFieldStoresTheAmountInThePickedCurrency() {
        val activity = openQuoteForm()
        activity.form.type("Subject", "Chiller retrofit")
        val budget = activity.form.field("Budget")
        // Budget sits in the costs section, which appears only after a subject is typed. The wait
        // also requires the default unit, USD.
        waitUntil { activity.form.getChildAt(1).visibility == View.VISIBLE && budget.findViewById<TextView>(R.id.currency_unit_tv)!!.text == "USD" }
        budget.findViewById<View>(R.id.unit_cl)!!.performClick()
        // Picks the second entry of the currency dialog, which here is EUR.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        assertEquals("EUR", budget.findViewById<TextView>(R.id.currency_unit_tv)!!.text)
        activity.form.type("Budget", "400")
        // 400 EUR at the stored exchange rate of 0.8 gives 400 / 0.8 = 500, shown as "(USD
        // 500.00)".
        assertEquals("(USD 500.00)", budget.findViewById<TextView>(R.id.conversion_value)!!.text.toString())
        activity.submit()
        val stored = records("quote").first { it["subject"]?.asString == "Chiller retrofit" }
        assertEquals(Triple(400.0, "EUR", 0.8), Triple(stored["budget"].asDouble, stored["currencyCode"].asString, stored["exchangeRate"].asDouble))
    }

    /** A decimal field shows its unit and sends the unit's id with the value. */
    @Test
    fun decimalFieldShowsItsUnitAndStoresIt() {
        val activity = openQuoteForm()
        activity.form.type("Subject", "Lighting upgrade")
        waitUntil { activity.form.getChildAt(1).visibility == View.VISIBLE }
        // The unit label comes from the field, and the save sends the unit's id (15) alongside
        // 120.5.
        assertEquals("kWh", activity.form.text("Energy Saving", R.id.decimal_unit_tv))
        activity.form.type("Energy Saving", "120.5")
        activity.submit()
        val stored = records("quote").first { it["subject"]?.asString == "Lighting upgrade" }
        assertEquals(120.5 to 15, stored["energySaving"].asDouble to stored["energySavingUnit"].asInt)
    }

    private fun ModuleCreateActivity.pickFacility() {
        form.field("Facility").findViewById<View>(R.id.lookup_base_tv)!!.performClick()
        // Facility 841 is returned from its lookup; the field then shows its name asynchronously.
        shadowOf(this).receiveResult(shadowOf(this).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().putExtra("selectedId", 841L))
        waitUntil { form.text("Facility", R.id.lookup_base_tv) == "Meeting Room 3" }
    }

    /** The booking form's free slots on day (chips), once the facility and the day are picked. */
    private fun ModuleCreateActivity.slotsOn(day: LocalDate): List<Chip> {
        pickFacility()
        form.field("Slot List").findViewById<View>(R.id.time_slot_date_chooser)!!.performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePickerDialog months are zero-based, hence monthValue - 1.
        picker.updateDate(day.year, day.monthValue - 1, day.dayOfMonth)
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick()
        val chips = form.field("Slot List").findViewById<ViewGroup>(R.id.time_slot_chip_group)!!
        // The slot label turning visible marks the slots as loaded; the chip group's children are
        // read only after that.
        waitUntil { form.field("Slot List").findViewById<TextView>(R.id.time_slot_tv)!!.visibility == View.VISIBLE }
        return (0 until chips.childCount).map { chips.getChildAt(it) as Chip }
    }

    /** A Monday's slots come from the facility's hours; at most two are booked, and a booked one is no longer offered. */
    @Test
    fun bookingTakesFreeSlotsOfTheFacilitysDay() {
        // The next Monday plus one week, so always a Monday 8 to 14 days ahead, with no bookings
        // from earlier in the run to get in the way.
        val monday = LocalDate.now(ZoneOffset.UTC).with(TemporalAdjusters.next(DayOfWeek.MONDAY)).plusWeeks(1)
        val activity = openCreateForm("Bookings")
        val slots = activity.slotsOn(monday)
        // Hours 9 through 16 give eight one-hour chips, from 09:00 - 10:00 up to 16:00 - 17:00.
        assertEquals((9..16).map { "%02d:00 - %02d:00".format(it, it + 1) }, slots.map { it.text.toString() })
        slots[1].performClick()
        slots[2].performClick()
        slots[3].performClick()
        // Only two slots may be picked: the third click (12:00) is refused, and the untouched
        // 09:00 stays unchecked.
        assertEquals(listOf(false, true, true, false), slots.take(4).map { it.isChecked })
        activity.submit()
        assertTrue(activity.isFinishing)
        // 10:00 UTC on that Monday in epoch milliseconds. The booking is found by this date, and
        // its slots start at 10:00 and at 3,600,000 ms (one hour) later.
        val ten = monday.atTime(10, 0).toInstant(ZoneOffset.UTC).toEpochMilli()
        val booking = records("facilitybooking").first { it["bookingDate"]?.asLong == ten }
        assertEquals(listOf(ten, ten + 3_600_000), booking["slotList"].asJsonArray.map { it.asJsonObject["slotStartTime"].asLong })
        // A new booking form for the same day no longer offers 10:00 or 11:00, so 12:00 follows
        // 09:00.
        assertEquals(listOf("09:00 - 10:00", "12:00 - 13:00"), openCreateForm("Bookings").slotsOn(monday).take(2).map { it.text.toString() })
    }

    /** The Bookings tab's preset of one attendee fills only an empty count: a typed count is stored. */
    @Test
    fun attendeesTypedAreStoredOverThePreset() {
        val typed = openCreateForm("Bookings")
        typed.pickFacility()
        typed.form.type("No Of Attendees", "3")
        typed.submit()
        val empty = openCreateForm("Bookings")
        empty.pickFacility()
        empty.submit()
        // Only bookings with ids above 851 are kept, sorted by id, so the typed form's booking (3)
        // comes before the preset one (1).
        assertEquals(listOf(3, 1), records("facilitybooking").filter { it["id"].asLong > 851 }.sortedBy { it["id"].asLong }.map { it["noOfAttendees"].asInt })
    }

    /** A line of the inventory request opens for edit (no endless spinner loop) and the changed line is stored. */
    @Test
    fun inventoryRequestLineIsEditedAndStored() {
        val activity = openCreateForm("Inventory Requests")
        activity.form.type("Name", "Spare filters")
        // The sheet is looked up afresh each time, because closing and reopening gives a new
        // fragment.
        val sheet = { activity.supportFragmentManager.fragments.filterIsInstance<InvRequestLineItemSheet>().lastOrNull { it.isAdded } }
        val typeLl = { sheet()!!.requireView().findViewById<ViewGroup>(R.id.item_type_ll)!! }
        activity.form.all().first { it.id == R.id.inv_req_add_tv }.performClick()
        // The sheet's type row must be complete, with lookup, quantity and note, before the lookup
        // at index 0 is clicked.
        waitUntil { sheet() != null && typeLl().childCount == 3 }
        typeLl().getChildAt(0).performClick()
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().putExtra("selectedId", 631L))
        waitUntil { typeLl().all().any { it is TextView && it.text == "Air filter" } }
        typeLl().getChildAt(1).findViewById<EditText>(R.id.decimal_et)!!.setText("3")
        sheet()!!.requireView().findViewById<View>(R.id.done_line_item_tv)!!.performClick()
        waitUntil { sheet() == null }
        val line = activity.form.findViewById<ViewGroup>(R.id.inv_req_items_ll)!!.getChildAt(0)
        // Clicking the line reopens it. The wait ends only when the sheet shows the saved quantity
        // 3, so an edit that never finished loading fails here.
        line.performClick()
        waitUntil { sheet() != null && typeLl().childCount == 3 && typeLl().getChildAt(1).findViewById<EditText>(R.id.decimal_et)!!.text.toString() == "3" }
        typeLl().getChildAt(1).findViewById<EditText>(R.id.decimal_et)!!.setText("5")
        sheet()!!.requireView().findViewById<View>(R.id.done_line_item_tv)!!.performClick()
        waitUntil { sheet() == null }
        activity.submit()
        assertTrue(activity.isFinishing)
        val request = records("inventoryrequest").first { it["name"]?.asString == "Spare filters" }["id"].asLong
        val lines = records("inventoryrequestlineitems").filter { it["inventoryRequestId"]?.asJsonObject?.get("id")?.asLong == request }
        // Exactly one stored line with quantity 5, so the edit replaced the line rather than
        // adding a second one.
        assertEquals(listOf(631L to 5), lines.map { it["itemType"].asJsonObject["id"].asLong to it["quantity"].asInt })
    }
}
