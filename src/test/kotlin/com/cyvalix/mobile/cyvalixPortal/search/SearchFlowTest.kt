/*
 * Walks the sort and filter flow the way a user taps through it. ApplySortFilterActivity lists the
 * module's fields. Tapping a field starts SortPickerActivity or FilterPickerActivity, the picker's
 * result is handed back to the list screen, and OK returns the applied sort or filter. Each picker
 * is launched as its own ActivityScenario from the intent its caller started, and runPicker
 * forwards the picker's result through the caller's shadow. One test then passes the returned
 * filters to ListSearchViewModel to count matching records on the BackendServer. awaitTrue, at the
 * end of the file, polls the main looper until the server has answered.
 */
package com.cyvalix.mobile.cyvalixPortal.search

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import backend.BackendServer
import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalixCore.model.MetaFields
import com.cyvalix.mobile.cyvalixCore.model.Operator
import com.cyvalix.mobile.cyvalixCore.util.FilterFieldUtil
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.stateflow.startStandIn
import com.cyvalix.mobile.cyvalixPortal.search.activities.ApplySortFilterActivity
import com.cyvalix.mobile.cyvalixPortal.search.activities.FilterPickerActivity
import com.cyvalix.mobile.cyvalixPortal.search.activities.OperatorPickerActivity
import com.cyvalix.mobile.cyvalixPortal.search.activities.SortPickerActivity
import com.cyvalix.mobile.cyvalixPortal.search.viewModel.ListSearchViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The sort and filter screens driven as a user would, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class SearchFlowTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = startStandIn()
    }

    @After
    fun tearDown() = server.stop()

    private fun openSortFilter(type: Constants.SearchTypes, applied: ArrayList<MetaFields>? = null): ActivityScenario<ApplySortFilterActivity> {
        val intent = Intent(androidx.test.core.app.ApplicationProvider.getApplicationContext(), ApplySortFilterActivity::class.java)
            .putExtra("moduleName", "workorder").putExtra("searchType", type)
        // The appliedFilter extra is set only when applied filters are given.
        applied?.let { intent.putParcelableArrayListExtra("appliedFilter", it) }
        return ActivityScenario.launchActivityForResult(intent)
    }

    /** Taps the listed field with this display name and returns the screen it started. */
    private fun tapField(scenario: ActivityScenario<ApplySortFilterActivity>, displayName: String): Intent {
        var started: Intent? = null
        scenario.onActivity { activity ->
            val list = activity.findViewById<RecyclerView>(R.id.rv_sort_filter)!!
            // Waits for the field list to load from the server.
            awaitTrue { (list.adapter?.itemCount ?: 0) > 0 }
            list.measure(0, 0)
            // measure(0, 0) leaves both directions unspecified. The 1080 by 5000 layout gives room
            // for the view holders to be created, so findViewHolderForAdapterPosition can return
            // them.
            list.layout(0, 0, 1080, 5000)
            // The adapter position is taken as the index among fields that have a display name.
            // This holds only if the adapter shows exactly those fields in the same order.
            val position = activity.fieldsList.filter { it.displayName != null }.indexOfFirst { it.displayName == displayName }
            list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
            // peek leaves the started request in the queue, so runPicker can still take it with
            // nextStartedActivityForResult.
            started = shadowOf(activity).peekNextStartedActivityForResult().intent
        }
        return started!!
    }

    /** Runs a picker screen from the intent its caller built, and hands its result back to the caller. */
    private fun <T : Activity> runPicker(caller: Activity, intent: Intent, drive: (T) -> Unit) {
        // Takes the request recorded when the field was tapped, so receiveResult can answer that
        // exact request.
        val request = shadowOf(caller).nextStartedActivityForResult
        val picker = ActivityScenario.launchActivityForResult<T>(intent)
        picker.onActivity(drive)
        // The picker's result code and data reach the caller's onActivityResult for that request.
        shadowOf(caller).receiveResult(request.intent, picker.result.resultCode, picker.result.resultData)
    }

    @Test
    fun pickedSortIsReturnedOnApply() {
        val scenario = openSortFilter(Constants.SearchTypes.SORT)
        val pickerIntent = tapField(scenario, "Due Date")
        assertEquals(SortPickerActivity::class.java.name, pickerIntent.component!!.className)
        scenario.onActivity { activity ->
            runPicker<SortPickerActivity>(activity, pickerIntent) {
                it.findViewById<android.widget.RadioButton>(R.id.sort_desc)!!.performClick()
                it.findViewById<android.widget.Button>(R.id.select_sort)!!.performClick()
            }
            activity.findViewById<android.widget.Button>(R.id.dialog_ok_sort_filter)!!.performClick()
        }
        assertEquals(Activity.RESULT_OK, scenario.result.resultCode)
        val sort = scenario.result.resultData.getParcelableArrayListExtra<MetaFields>("appliedSort")!!.single()
        assertEquals("dueDate" to "desc", sort.name to sort.orderType)
    }

    @Test
    fun pickedOperatorAndValueBecomeAnAppliedFilterThatNarrowsTheList() {
        val scenario = openSortFilter(Constants.SearchTypes.FILTER)
        val pickerIntent = tapField(scenario, "Subject")
        scenario.onActivity { activity ->
            runPicker<FilterPickerActivity>(activity, pickerIntent) { picker ->
                assertEquals("contains", picker.viewBinding.operatorName.text.toString())
                picker.viewBinding.operatorName.performClick()
                val operators = shadowOf(picker).nextStartedActivityForResult
                val operatorPicker = ActivityScenario.launchActivityForResult<OperatorPickerActivity>(operators.intent)
                operatorPicker.onActivity {
                    val list = it.findViewById<RecyclerView>(R.id.rv_operators)!!
                    list.measure(0, 0)
                    list.layout(0, 0, 1080, 5000)
                    // The position of starts with is looked up in the operator list sent to the
                    // picker, which the test takes to be the adapter's order.
                    val names = operators.intent.getParcelableArrayListExtra<Operator>("operatorsMap")!!.map { op -> op.displayName }
                    list.findViewHolderForAdapterPosition(names.indexOf("starts with"))!!.itemView.performClick()
                }
                // The operator picker's result is delivered back to the filter picker before the
                // value is typed.
                shadowOf(picker).receiveResult(operators.intent, operatorPicker.result.resultCode, operatorPicker.result.resultData)
                picker.viewBinding.valueContent.setText("Lift")
                picker.viewBinding.dialogOkFilterPicker.performClick()
            }
            activity.findViewById<android.widget.Button>(R.id.dialog_ok_sort_filter)!!.performClick()
        }
        val filters = scenario.result.resultData.getParcelableArrayListExtra<MetaFields>("appliedFilter")!!
        val filter = filters.single().appliedFilter!!
        // The filter carries the field name, the chosen operator's id and name, and the typed
        // value as its only value.
        assertEquals(listOf("subject", 7, "starts with", listOf("Lift")), listOf(filter.fieldName, filter.operatorId, filter.operatorValue, filter.values))

        val counts = mutableListOf<Long>()
        ListSearchViewModel("workorder").apply {
            // observeForever needs no lifecycle owner, and it collects every count that
            // totalRecords posts.
            totalRecords.observeForever { counts.add(it) }
            getTotalRecord("all", "", "", filters, "")
        }
        awaitTrue { counts.isNotEmpty() }
        // Exactly one count is posted, and it is 1: one work order's subject starts with Lift.
        assertEquals(listOf(1L), counts)
    }

    @Test
    fun appliedFiltersAreNotOfferedAgainUntilRemoved() {
        // A contains filter for lift on subject, passed in as already applied.
        val search = FilterFieldUtil.constructFilter("Subject", "subject", 5, "contains", listOf("lift"), listOf("lift"))
        val scenario = openSortFilter(Constants.SearchTypes.FILTER, arrayListOf(search))
        scenario.onActivity { activity ->
            awaitTrue { activity.fieldsList.isNotEmpty() }
            // A field with an applied filter is left out of the fields on offer.
            assertEquals(false, activity.fieldsList.any { it.name == "subject" })
            val applied = activity.findViewById<RecyclerView>(R.id.rv_applied_sort_filter)!!
            applied.measure(0, 0)
            applied.layout(0, 0, 1080, 2000)
            // Removing the applied filter puts subject back at the top of the field list, with its
            // appliedFilter cleared.
            applied.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.ic_remove_icon)!!.performClick()
            assertEquals("subject" to null, activity.fieldsList[0].name to activity.fieldsList[0].appliedFilter)
            activity.findViewById<android.widget.Button>(R.id.dialog_ok_sort_filter)!!.performClick()
        }
        // After the removal, OK returns an empty list of applied filters.
        assertEquals(0, scenario.result.resultData.getParcelableArrayListExtra<MetaFields>("appliedFilter")!!.size)
    }
}

/** Runs the main looper until the stand-in has answered and [done] holds. */
fun awaitTrue(done: () -> Boolean) {
    // At most 250 rounds with a 20 ms sleep each, about 5 seconds, before the test fails.
    repeat(250) {
        ShadowLooper.idleMainLooper()
        // done() is checked after idling, so a result that was posted to the main thread is seen
        // in the same round.
        if (done()) return
        Thread.sleep(20)
    }
    throw AssertionError("no answer from the stand-in")
}
