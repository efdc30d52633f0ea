/*
 * Robolectric tests for the search screens' sort and filter parts, run against a BackendServer
 * that setUp starts before each test and tearDown stops after it. The picker tests use launch to
 * start an activity for result, click its views, and read the code and extras of the result
 * Intent. The view-model tests call a load method and then poll with awaitFirst until a flow's
 * replayCache or an observed LiveData holds a value. The answers arrive on other threads and
 * through the main looper. The expected counts, options and operator ids are those the backend
 * returns for the named modules.
 */
package com.cyvalix.mobile.cyvalixPortal.search

import android.app.Activity
import android.content.Intent
import android.widget.Button
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.cyvalix.mobile.cyvalixCore.Constants.DataTypeEnum
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.model.MetaFields
import com.cyvalix.mobile.cyvalixCore.model.Operator
import com.cyvalix.mobile.cyvalixCore.util.FilterFieldUtil
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.stateflow.startStandIn
import com.cyvalix.mobile.cyvalixPortal.search.activities.OperatorPickerActivity
import com.cyvalix.mobile.cyvalixPortal.search.activities.SortPickerActivity
import com.cyvalix.mobile.cyvalixPortal.search.viewModel.ListSearchViewModel
import com.cyvalix.mobile.cyvalixPortal.search.viewModel.SortFilterViewModel
import com.cyvalix.mobile.cyvalixCore.v2ViewList.DataSourceRemote
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class SortFilterTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = startStandIn()
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Builds an explicit Intent for cls on the application context and lets build add extras. It
     * starts the activity with launchActivityForResult so that scenario.result can later give back
     * the result code and data the activity set.
     */
    private fun <T : Activity> launch(cls: Class<T>, build: Intent.() -> Unit) =
        ActivityScenario.launchActivityForResult<T>(Intent(ApplicationProvider.getApplicationContext(), cls).apply(build))

    @Test
    fun sortPickerReturnsTheFieldWithTheChosenOrder() {
        // A DATE_TIME field is passed as a Parcelable extra under "field"; the picker is expected
        // to return this field with orderType set.
        val field = MetaFields(name = "dueDate", displayName = "Due Date", dataType = DataTypeEnum.DATE_TIME)
        val scenario = launch(SortPickerActivity::class.java) { putExtra("field", field) }
        scenario.onActivity {
            // The ascending radio must be checked before select_sort is tapped, because the
            // returned orderType is expected to read "asc".
            it.findViewById<RadioButton>(R.id.sort_asc)!!.performClick()
            it.findViewById<Button>(R.id.select_sort)!!.performClick()
        }
        assertEquals(Activity.RESULT_OK, scenario.result.resultCode)
        // The whole MetaFields comes back under "appliedSort", so its name and chosen order are
        // compared as one pair.
        val sort = scenario.result.resultData.getParcelableExtra<MetaFields>("appliedSort")!!
        assertEquals("dueDate" to "asc", sort.name to sort.orderType)
    }

    @Test
    fun sortPickerWithoutAnOrderStaysOpen() {
        // No order radio is checked here, so select_sort has no order to return and the activity
        // is expected to stay open.
        val scenario = launch(SortPickerActivity::class.java) { putExtra("field", MetaFields(name = "subject")) }
        scenario.onActivity {
            it.findViewById<Button>(R.id.select_sort)!!.performClick()
            // The check runs inside onActivity, right after the click, because an activity that
            // stays open gives no result to read.
            assertTrue(!it.isFinishing)
        }
    }

    @Test
    fun operatorPickerReturnsTheTappedOperator() {
        // The test taps adapter position 1, so the second operator, id 1, is the one that must
        // come back.
        val operators = arrayListOf(Operator(true, "is", 36, true), Operator(false, "is empty", 1))
        val scenario = launch(OperatorPickerActivity::class.java) { putParcelableArrayListExtra("operatorsMap", operators) }
        scenario.onActivity {
            val list = it.findViewById<RecyclerView>(R.id.rv_operators)!!
            // Robolectric does no layout by itself, so the list is measured and laid out by hand.
            // Without this no view holder exists, findViewHolderForAdapterPosition returns null,
            // and the !! fails.
            list.measure(0, 0)
            list.layout(0, 0, 1000, 1000)
            list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        }
        // The parcelled result under "selected-operator" is compared with a freshly built Operator
        // that has the same constructor values.
        assertEquals(Operator(false, "is empty", 1), scenario.result.resultData.getParcelableExtra<Operator>("selected-operator"))
    }

    @Test
    fun filterFieldsCarryOptionsAndEachTypeHasADefaultOperator() {
        val viewModel = SortFilterViewModel()
        // A single getFilterFields call fills both the operators and the fields flows, and each is
        // read from its own replayCache.
        viewModel.getFilterFields("serviceRequest")
        // Only ResponseWrapper.Success is expected; an error value fails the cast with
        // ClassCastException instead of an assertion.
        val operators = (awaitFirst { viewModel.operators.replayCache } as ResponseWrapper.Success).body.operators!!
        val fields = (awaitFirst { viewModel.fields.replayCache } as ResponseWrapper.Success).body
        val urgency = fields.single { it.name == "urgency" }
        assertEquals(DataTypeEnum.ENUM, urgency.dataType)
        assertEquals(listOf("1" to "Not Urgent", "2" to "Urgent", "3" to "Emergency"), urgency.options!!.map { it.value to it.label })
        assertEquals("site", fields.single { it.name == "site" }.lookupModule?.name)
        // Filtering and then mapping keeps every match, so the list equals [5] only when exactly
        // one STRING operator is marked defaultSelection.
        assertEquals(listOf(5), operators[DataTypeEnum.STRING]!!.filter { it.defaultSelection == true }.map { it.operatorId })
        // The LOOKUP default is operator 36, the id the scanned-asset test below uses to build its
        // lookup filter.
        assertEquals(listOf(36), operators[DataTypeEnum.LOOKUP]!!.filter { it.defaultSelection == true }.map { it.operatorId })
    }

    @Test
    fun sortFieldsLeaveOutLookups() {
        val viewModel = SortFilterViewModel()
        // getSortFields emits into the same fields flow that getFilterFields uses.
        viewModel.getSortFields("workorder")
        val fields = (awaitFirst { viewModel.fields.replayCache } as ResponseWrapper.Success).body
        assertTrue(fields.any { it.name == "dueDate" })
        // The sort list must hold dueDate but no field of type LOOKUP.
        assertNull(fields.firstOrNull { it.dataType == DataTypeEnum.LOOKUP })
    }

    @Test
    fun searchTextNarrowsTheCount() {
        val viewModel = ListSearchViewModel("workorder")
        val counts = mutableListOf<Long>()
        // observeForever needs no lifecycle owner, so every total the view model posts is appended
        // in order; counts records the history of totalRecords.
        viewModel.totalRecords.observeForever { counts.add(it) }
        // The first request has no filters and no search text over the "all" view.
        viewModel.getTotalRecord("all", "", "", emptyList(), "")
        // takeIf yields null until the list has exactly one entry, so awaitFirst waits for the
        // first total; the second request then waits for a size of 2.
        awaitFirst { counts.takeIf { it.size == 1 } }
        // A subject filter with operator 5 "contains" and the single value "chiller", used both as
        // value and label.
        val search = FilterFieldUtil.constructFilter("Subject", "subject", 5, "contains", listOf("chiller"), listOf("chiller"))
        viewModel.getTotalRecord("all", "", "", listOf(search), "")
        awaitFirst { counts.takeIf { it.size == 2 } }
        // The totals go from 3 without the filter to 1 with it.
        assertEquals(listOf(3L, 1L), counts)
    }

    @Test
    fun scannedAssetBecomesAFilterOnTheSearchedModulesLookup() {
        // getResourceScanResults suspends, so runBlocking waits for it; the raw body is then
        // parsed as JSON.
        val response = runBlocking { DataSourceRemote.getResourceScanResults("ASSET-21", "workorder", emptyList()) }
        val data = JsonParser.parseString((response as ResponseWrapper.Success).body.string()).asJsonObject["data"].asJsonObject
        // single() also asserts that the scan maps to exactly one workorder field.
        val field = data["fields"].asJsonArray.single().asJsonObject
        assertEquals("resource" to 21L, field["name"].asString to data["resource"].asJsonObject["id"].asLong)
        // The filter is built from the scan answer: the field's displayName, the field resource,
        // operator 36 "is", and the value "21" with its label.
        val scanned = FilterFieldUtil.constructFilter(field["displayName"].asString, "resource", 36, "is", listOf("21"), listOf("Chiller 1"))
        val viewModel = ListSearchViewModel("workorder")
        val counts = mutableListOf<Long>()
        viewModel.totalRecords.observeForever { counts.add(it) }
        viewModel.getTotalRecord("all", "", "", listOf(scanned), "")
        // The first total posted for the scanned filter must be 1.
        assertEquals(1L, awaitFirst { counts })
    }

    /** Runs the main looper until the stand-in has answered and [read] has something. */
    private fun <T> awaitFirst(read: () -> List<T>?): T {
        // At most 200 rounds with 20 ms sleeps each, about four seconds plus looper time, before
        // the AssertionError. Idling delivers results posted to the main thread, and sleeping
        // gives background work time to finish.
        repeat(200) {
            ShadowLooper.idleMainLooper()
            // The return leaves awaitFirst from inside the lambda, which works because repeat is
            // inline.
            read()?.firstOrNull()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("no answer from the stand-in")
    }
}
