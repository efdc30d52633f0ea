/*
 * Pages a module view's records through BaseListViewModel.getRecords against a fresh BackendServer
 * and checks page sizes, the total count and filtering. It then parses records with a prototype
 * item and binds them to row view holders. page() is the shared call. rows() parses every record
 * of the first page through parser(), and row() inflates a layout under the app theme for binding.
 */
package com.cyvalix.mobile.cyvalixPortal.list

import android.view.ContextThemeWrapper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.model.MetaFields
import com.cyvalix.mobile.cyvalixCore.util.FilterFieldUtil
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.list.assetList.AssetItem
import com.cyvalix.mobile.cyvalixPortal.list.baseList.BaseItem
import com.cyvalix.mobile.cyvalixPortal.list.baseList.BaseListViewModel
import com.cyvalix.mobile.cyvalixPortal.list.baseList.ListPage
import com.cyvalix.mobile.cyvalixPortal.list.baseList.inflate
import com.cyvalix.mobile.cyvalixPortal.list.customDefaultList.CustomDefaultItem
import com.cyvalix.mobile.cyvalixPortal.list.servicerequestlist.ServiceRequestViewHolder
import com.cyvalix.mobile.cyvalixPortal.list.workRequestList.WorkRequestItem
import com.cyvalix.mobile.cyvalixPortal.list.workRequestList.WorkRequestViewHolder
import com.cyvalix.mobile.cyvalixPortal.stateflow.startStandIn
import com.cyvalix.mobile.cyvalixPortal.summary.quote.model.QuoteListItem
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A module view's records paged from the stand-in, parsed into their list rows and bound. */
@RunWith(RobolectricTestRunner::class)
class ModuleRowsTest {
    private lateinit var server: BackendServer
    /**
     * A single ViewModel per test instance, constructed directly rather than through a
     * ViewModelProvider. runBlocking in page() waits on its suspending getRecords.
     */
    private val viewModel = BaseListViewModel()

    @Before
    fun setUp() {
        server = startStandIn()
    }

    @After
    fun tearDown() = server.stop()

    /**
     * The three empty strings and the "all" view are fixed for every call. The cast assumes
     * Success and throws on any other answer.
     */
    private fun page(module: String, page: Int = 1, perPage: Int = 50, filters: List<MetaFields> = emptyList()) = runBlocking {
        (viewModel.getRecords(module, "all", page, "", "", "", filters, perPage) as ResponseWrapper.Success<ListPage>).body
    }

    private fun <T : BaseItem> rows(module: String, parser: BaseItem): List<T> =
        @Suppress("UNCHECKED_CAST") page(module).records.map { parser.parser(it, null, null, null, true) as T }

    private fun row(layout: Int) =
        FrameLayout(ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.AppTheme)).inflate(layout)

    @Test
    fun viewIsPagedWithItsTotalCount() {
        // With three work orders and perPage 2, page 1 holds 2 records and page 2 holds the last
        // 1. totalCount stays 3 whatever the page size.
        val first = page("workorder", perPage = 2)
        assertEquals(3L, first.totalCount)
        assertEquals(2, first.records.size)
        assertEquals(1, page("workorder", 2, 2).records.size)
        val chiller = FilterFieldUtil.constructFilter("Subject", "subject", 5, "contains", listOf("chiller"), listOf("chiller"))
        // The contains filter on subject narrows the view to the one work order with id 301.
        assertEquals(listOf(301L), page("workorder", filters = listOf(chiller)).records.map { it.id })
    }

    @Test
    fun serviceRequestRowShowsStateSiteAndRequester() {
        // For service requests, CustomDefaultItem carries the subject in field3 and the state in
        // field2.
        val sr = rows<CustomDefaultItem>("serviceRequest", CustomDefaultItem()).first { it.id == 501L }
        assertEquals("Water leak near pantry", sr.field3)
        assertEquals("Open", sr.field2)
        val view = row(R.layout.service_request_summay_item)
        ServiceRequestViewHolder(view).map(sr)
        assertEquals("#501", view.findViewById<TextView>(R.id.id_tv)!!.text)
        assertEquals("North Campus", view.findViewById<TextView>(R.id.site_tv)!!.text)
        assertEquals(View.VISIBLE, view.findViewById<TextView>(R.id.requester_tv)!!.visibility)
    }

    @Test
    fun workOrderInBriefShowsSubjectDescriptionAndPriority() {
        val wo = rows<WorkRequestItem>("workorder", WorkRequestItem()).first { it.id == 301L }
        val holder = WorkRequestViewHolder(row(R.layout.work_request_item))
        holder.map(wo)
        assertEquals("Chiller not cooling", holder.itemView.findViewById<TextView>(R.id.work_request_title)!!.text)
        // The view named for the subject shows the work order's description text, and the subject
        // itself appears in the title view.
        assertEquals("Supply water at 14C.", holder.itemView.findViewById<TextView>(R.id.work_request_subject)!!.text)
        assertEquals("Assigned", wo.work_request_status)
        assertEquals("High", wo.work_request_urgency)
    }

    @Test
    fun assetAndQuoteRowsReadTheirOwnFields() {
        val asset = rows<AssetItem>("asset", AssetItem()).first { it.id == 21L }
        assertEquals("Chiller 1", asset.asset_name)
        assertEquals("Plant Room 1", asset.asset_space)
        // The quote total is kept as a string with two decimals and compared exactly.
        assertEquals("2400.00", rows<QuoteListItem>("quote", QuoteListItem()).single().totalCost)
    }
}
