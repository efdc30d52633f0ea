/*
 * Runs Robolectric checks on the screens around the multi-asset list, against a backend started
 * fresh for each test and stopped after it. Most tests open MultiAssetListActivity for work order
 * 301 through launchAssets. They then lay its rows out with the rows extension so child views
 * exist, act on those rows, and check both the screen and the record the server now holds, fetched
 * with record. Server state carries from step to step inside a test, so each check on the server
 * comes after the UI action has finished. The selection test uses ModuleListViewModel alone, with
 * no activity.
 */
package com.cyvalix.mobile.cyvalixPortal.cyvalixMultiAsset

import android.app.Activity
import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.form.FormList
import com.cyvalix.mobile.cyvalixCore.model.Action
import com.cyvalix.mobile.cyvalixCore.model.HardCodedFormAction
import com.cyvalix.mobile.cyvalixCore.util.FilterFieldUtil
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.bottomList.DMLBottomList
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixApprovals.CyvalixApprovalCardListener
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixApprovals.CyvalixApprovalCardView
import com.cyvalix.mobile.cyvalixPortal.properties.PropertiesActivity
import com.cyvalix.mobile.cyvalixPortal.stateflow.startStandIn
import com.cyvalix.mobile.cyvalixPortal.stateflow.waitUntil
import com.cyvalix.mobile.facilioframework.list.ui.views.CyvalixBaseListView
import com.cyvalix.mobile.facilioframework.list.viewmodel.ModuleListViewModel
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The list view fed by a list type, and the screens around it: multi-asset list, properties, edit/delete sheet, approval card. */
@RunWith(RobolectricTestRunner::class)
class ListViewScreensTest {
    /**
     * Assigned in setUp and stopped in tearDown, so no server outlives its test.
     */
    private lateinit var server: BackendServer
    /**
     * A getter, so every read asks ApplicationProvider for the context of the current test run
     * instead of keeping an old one.
     */
    private val context get() = ApplicationProvider.getApplicationContext<android.content.Context>()

    @Before
    fun setUp() {
        server = startStandIn()
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Launched for a result so that tests can read the result code after finishing. The extras ask
     * for records whose parentRecordId field points at the workorder given by recordId, which is
     * 301 unless another id is passed.
     */
    private fun launchAssets(recordId: Long = 301) = ActivityScenario.launchActivityForResult<MultiAssetListActivity>(
        Intent(context, MultiAssetListActivity::class.java).putExtra("recordId", recordId)
            .putExtra("parentModuleName", "workorder").putExtra("fieldName", "parentRecordId")
    )

    /**
     * Waits until the adapter reports exactly count items. It then measures with unspecified specs
     * and lays out at 1080 by 5000 pixels, because a RecyclerView binds no child views until it is
     * laid out. Only attached children are returned, so rows lying below 5000 pixels would be left
     * out.
     */
    private fun RecyclerView.rows(count: Int): List<android.view.View> {
        waitUntil { adapter?.itemCount == count }
        measure(0, 0)
        layout(0, 0, 1080, 5000)
        return (0 until childCount).map { getChildAt(it) }
    }

    /**
     * Blocks on the summary call and casts the answer to Success, so a missing record makes this
     * throw instead of returning. The response string is then parsed into a JSON object for field
     * checks.
     */
    private fun record(module: String, id: Long) = runBlocking {
        JsonParser.parseString((FormList().getSummary(module, id) as ResponseWrapper.Success).body.response).asJsonObject
    }

    @Test
    fun assetListShowsTheRelatedRecordsOpensATappedOneAndFollowsPreFilters() {
        // The list view's first child is taken as its RecyclerView. Rows are keyed by their
        // displayed name, so the tap below picks "Lift 2" by its text and not by its position.
        launchAssets().onActivity {
            val list = it.requireViewById<CyvalixBaseListView>(R.id.multi_asset_list_view)
            val rv = list.getChildAt(0) as RecyclerView
            val rows = rv.rows(2).associateBy { row -> row.requireViewById<TextView>(R.id.multi_asset_name_tv).text.toString() }
            assertEquals(setOf("Chiller 1", "Lift 2"), rows.keys)
            rows.getValue("Lift 2").performClick()
            // The tap starts PropertiesActivity asynchronously, so the test waits for a queued
            // intent; nextStartedActivity then removes that intent from the queue.
            waitUntil { shadowOf(it).peekNextStartedActivity() != null }
            val started = shadowOf(it).nextStartedActivity
            assertEquals(PropertiesActivity::class.java.name, started.component?.className)
            // The default of -1 makes a missing recordId extra fail the check instead of matching
            // 952.
            assertEquals(952L, started.getLongExtra("recordId", -1))
            val chiller = listOf("Main chiller")
            // A filter of description "is" "Main chiller" should narrow the list. rows(1) waits
            // for the reload to leave exactly one row, which must be Chiller 1.
            list.setPreFilters(listOf(FilterFieldUtil.constructFilter("Description", "description", 3, "is", chiller, chiller)))
            assertEquals("Chiller 1", rv.rows(1)[0].requireViewById<TextView>(R.id.multi_asset_name_tv).text)
        }
    }

    @Test
    fun longPressDeletesTheRecordAfterConfirmation() {
        val scenario = launchAssets()
        scenario.onActivity {
            val rv = it.requireViewById<CyvalixBaseListView>(R.id.multi_asset_list_view).getChildAt(0) as RecyclerView
            // A long press on Chiller 1 opens a DMLBottomList sheet. The wait also needs the
            // sheet's view, because its list is read right after.
            rv.rows(2).first { row -> row.requireViewById<TextView>(R.id.multi_asset_name_tv).text == "Chiller 1" }.performLongClick()
            waitUntil { it.supportFragmentManager.fragments.any { f -> f is DMLBottomList && f.view != null } }
            val sheet = it.supportFragmentManager.fragments.filterIsInstance<DMLBottomList>().single()
            // Tapping the sheet's only row raises a confirmation dialog, and its positive button
            // carries out the delete.
            sheet.requireView().requireViewById<RecyclerView>(R.id.bottom_list_rv).rows(1)[0].performClick()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            // Waiting for a single row confirms that the list reloaded after the delete and before
            // the server is asked.
            rv.rows(1)
        }
        // Record 951 now yields an Error, showing the server removed it and the list did not
        // merely hide the row.
        assertTrue(runBlocking { FormList().getSummary("multiResource", 951) } is ResponseWrapper.Error)
        scenario.onActivity { it.finish() }
        // The result is only readable after finish; RESULT_OK is what the list reports to its
        // caller after the delete.
        assertEquals(Activity.RESULT_OK, scenario.result.resultCode)
    }

    @Test
    fun propertiesFollowTheRulesAndSaveOnlyTheChange() {
        // One rule hides parentRecordId and one disables parentModuleId. They travel to the screen
        // as a parcelable list extra.
        val rules = arrayListOf(
            HardCodedFormAction(Action(actionType = "hide"), "parentRecordId"),
            HardCodedFormAction(Action(actionType = "disable"), "parentModuleId")
        )
        val scenario = ActivityScenario.launchActivityForResult<PropertiesActivity>(
            Intent(context, PropertiesActivity::class.java).putExtra("moduleName", "multiResource").putExtra("recordId", 951L)
                .putExtra("enableEdit", true).putParcelableArrayListExtra("hardCodedRules", rules)
        )
        scenario.onActivity {
            val fields = it.requireViewById<LinearLayout>(R.id.properties_container)
            // Property rows are added only after the record loads, so the test waits for at least
            // one child.
            waitUntil { fields.childCount > 0 }
            // Maps each row's label text to its EditText. If two labels were the same, only the
            // last row would be kept.
            val rows = (0 until fields.childCount).associate { i ->
                val row = fields.getChildAt(i)
                row.requireViewById<TextView>(R.id.propertyLabel).text.toString() to row.requireViewById<EditText>(R.id.property_value_et)
            }
            // A label may show either a display name or the raw field name, so every lookup
            // accepts both forms. The hidden field must appear under neither form, and the key
            // list serves as the failure message.
            assertFalse(rows.keys.toString(), rows.keys.any { key -> key.startsWith("Parent Record") || key == "parentRecordId" })
            val resource = rows.entries.first { (k, _) -> k.startsWith("Resource") || k == "resource" }.value
            assertEquals("Chiller 1", resource.text.toString())
            // Resource is disabled even though neither rule passed here names it.
            assertFalse(resource.isEnabled)
            assertFalse(rows.entries.first { (k, _) -> k.startsWith("Parent Module") || k == "parentModuleId" }.value.isEnabled)
            // Only the description is edited. Saving finishes the activity, so isFinishing marks
            // the end of the save.
            rows.entries.first { (k, _) -> k.startsWith("Description") || k == "description" }.value.setText("Standby chiller")
            it.requireViewById<Button>(R.id.properties_save).performClick()
            waitUntil { it.isFinishing }
        }
        assertEquals(Activity.RESULT_OK, scenario.result.resultCode)
        val saved = record("multiResource", 951)
        // The edited field holds its new text while the disabled parentModuleId still reads 1.
        assertEquals("Standby chiller", saved["description"].asString)
        assertEquals(1, saved["parentModuleId"].asInt)
    }

    @Test
    fun approvalCardApprovesAndAsksForARefresh() {
        launchAssets().onActivity {
            // Set by the listener and read by waitUntil, so it signals that the card asked for a
            // refresh.
            var refreshed = false
            val card = CyvalixApprovalCardView(it)
            // The card is attached to the activity's window so it can inflate and lay out its
            // buttons.
            it.addContentView(card, LinearLayout.LayoutParams(1080, 400))
            card.setListener(object : CyvalixApprovalCardListener {
                override fun refresh() {
                    refreshed = true
                }
            })
            // The buttons for work order 303 are added only once the server answers, hence the
            // wait for two children.
            card.loadApproval("workorder", 303)
            val buttons = card.requireViewById<LinearLayout>(R.id.approval_buttons)
            waitUntil { buttons.childCount == 2 }
            assertEquals(listOf("Approve", "Reject"), (0 until 2).map { i -> (buttons.getChildAt(i) as Button).text.toString() })
            // Approve is the first button. After the tap, the card calls refresh and then hides
            // itself.
            buttons.getChildAt(0).performClick()
            waitUntil { refreshed }
            assertEquals(android.view.View.GONE, card.visibility)
        }
        // The server's record 303 now carries status Approved under approvalStatus.
        assertEquals("Approved", record("workorder", 303)["approvalStatus"].asJsonObject["status"].asString)
    }

    @Test
    fun selectionPicksAndDropsIds() {
        // toggleSelection returns true when it adds an id and false when it removes one. In multi
        // mode ids keep the order they were added, so 5 and 7 become [5, 7], and toggling 5 again
        // leaves [7]. In single mode the one id replaces the whole selection, leaving [9].
        val model = ModuleListViewModel()
        assertTrue(model.toggleSelection(5, single = false))
        model.toggleSelection(7, single = false)
        assertArrayEquals(longArrayOf(5, 7), model.selectedList.value)
        assertFalse(model.toggleSelection(5, single = false))
        assertArrayEquals(longArrayOf(7), model.selectedList.value)
        model.toggleSelection(9, single = true)
        assertArrayEquals(longArrayOf(9), model.selectedList.value)
    }
}
