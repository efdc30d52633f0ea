/*
 * Covers a work order's quotes against the test BackendServer. QuoteSummaryViewModel loads the
 * quotes, QuoteSummaryView renders them and forwards taps, QuoteListActivity opens a quote
 * summary, and V2ViewList looks up resources. The data is work order 301 with its one quote 901,
 * asset 21 and space 11.
 */
package com.cyvalix.mobile.cyvalixPortal.summary.workorder

import android.content.Intent
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.v2ViewList.V2ViewList
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.stateflow.startStandIn
import com.cyvalix.mobile.cyvalixPortal.stateflow.waitUntil
import com.cyvalix.mobile.cyvalixPortal.summary.quote.OnQuoteItemClickListener
import com.cyvalix.mobile.cyvalixPortal.summary.quote.OnQuoteListener
import com.cyvalix.mobile.cyvalixPortal.summary.quote.activity.QuoteListActivity
import com.cyvalix.mobile.cyvalixPortal.summary.quote.activity.QuoteSummaryActivity
import com.cyvalix.mobile.cyvalixPortal.summary.quote.view.QuoteSummaryView
import com.cyvalix.mobile.cyvalixPortal.summary.quote.viewmodel.QuoteSummaryViewModel
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The work order's quote card and quote list, and the resource lookup, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class WOQuoteCardTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() { server = startStandIn() }

    @After
    fun tearDown() = server.stop()

    @Test
    fun quoteCardShowsTheWorkOrdersQuotesAndPassesTaps() {
        val vm = QuoteSummaryViewModel()
        // Publishes a pair: the total quote count and the loaded quotes. Here that is 1 and a
        // single quote, "Chiller compressor repair".
        runBlocking { vm.getWorkOrderQuotes("workorder", 301, 3) }
        waitUntil { vm.quoteData.value != null }
        val data = (vm.quoteData.value as ResponseWrapper.Success).body
        assertEquals(1L, data.first)
        assertEquals("Chiller compressor repair", data.second[0].subject)

        val view = QuoteSummaryView(ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.AppTheme))
        // Both listeners append to events, so the final assert checks order as well as content.
        val events = mutableListOf<String>()
        view.setOnQuoteListener(object : OnQuoteListener {
            override fun onClickGotoList(workOrderId: String, parentModuleName: String) { events.add("list $workOrderId $parentModuleName") }
        })
        view.setOnQuoteItemClickListener(object : OnQuoteItemClickListener {
            override fun onItemClick(quoteId: Long) { events.add("quote $quoteId") }
        })
        // With a total of 1, matching the one quote listed, the title reads "Quotes (1)" and View
        // all is GONE. Tapping the only row reports quote 901.
        view.bindQuoteData(data.second, "workorder", 301, data.first.toInt())
        assertEquals("Quotes (1)", view.findViewById<TextView>(R.id.quote_title_tv)!!.text.toString())
        assertEquals(View.GONE, view.findViewById<View>(R.id.quote_view_all_tv)!!.visibility)
        view.findViewById<LinearLayout>(R.id.quote_items_layout)!!.getChildAt(0).performClick()

        // Rebound with a total of 4, View all reports the work order id as the String "301" along
        // with the module name.
        view.bindQuoteData(data.second, "workorder", 301, 4)
        view.findViewById<View>(R.id.quote_view_all_tv)!!.performClick()
        assertEquals(listOf("quote 901", "list 301 workorder"), events)
    }

    @Test
    fun quoteListOpensAQuoteSummary() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), QuoteListActivity::class.java)
            .putExtra("workOrderId", "301").putExtra("parentModuleName", "workorder")
        val activity = Robolectric.buildActivity(QuoteListActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.quote_list_rv)!!
        // Waits for both the adapter's item and an attached child row, since only a row that has
        // been laid out can be clicked.
        waitUntil { list.adapter!!.itemCount == 1 && list.childCount == 1 }
        list.getChildAt(0).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(QuoteSummaryActivity::class.java.name, started.component!!.className)
        // The started intent carries the quote's Navigator under NAVIGATOR, compared by equality.
        assertEquals(Navigator("quote", 901), started.getParcelableExtra<Navigator>("NAVIGATOR"))
    }

    @Test
    fun resourceLookupReadsTheAssetsSpaceAndTheBaseSpace() {
        // An asset lookup exposes the asset's space, and a space lookup exposes its base space;
        // both are Plant Room 1.
        val asset = runBlocking { V2ViewList.getResources(21, 2) } as ResponseWrapper.Success
        assertEquals("Plant Room 1", asset.body.asset!!.space!!.name)
        val space = runBlocking { V2ViewList.getResources(11, 1) } as ResponseWrapper.Success
        assertEquals("Plant Room 1", space.body.basespace!!.name)
    }
}
