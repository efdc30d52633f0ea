/*
 * Inflates the wo_summary_item_type1 row, binds one SummaryItem at a time through
 * CyvalixSummaryVH.map, and reads what the row shows. The text helper returns one of three things:
 * null for a hidden view, the text of a TextView, or the pipe-joined non-empty texts of a group's
 * descendants. That lets a multi-view area such as the currency layout be compared as one string.
 * The tests cover plain, date, lookup, currency, multi-currency, large-text and URL rows. They
 * also check what a tap starts: an activity, a popup or an action sheet.
 */
package com.cyvalix.mobile.cyvalixPortal.customViews.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalixCore.currency.model.Currency
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixOverview.ShowDescPopupView
import com.cyvalix.mobile.cyvalixPortal.drillActivity.DrillDownActivity
import com.cyvalix.mobile.cyvalix_ui.customActionSheet.ActionBottomSheet
import com.cyvalix.mobile.fc_module_android.data.model.LookupStatus
import com.cyvalix.mobile.fc_module_android.data.model.SummaryItem
import com.google.gson.Gson
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** Summary rows as CyvalixSummaryVH shows them, for the values SummaryDetailsUtil builds. */
@RunWith(RobolectricTestRunner::class)
class CyvalixSummaryVHTest {
    /**
     * One activity serves the whole test, and each bind replaces its content view, so only the
     * latest row is attached. AppTheme is set so the theme's colours and styles resolve.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get().apply { setTheme(R.style.AppTheme) }

    private fun bind(item: SummaryItem): CyvalixSummaryVH {
        // Inflated with no parent. It gets a fixed 200-pixel width when set as the content view.
        val view = LayoutInflater.from(activity).inflate(R.layout.wo_summary_item_type1, null)
        activity.setContentView(view, ViewGroup.LayoutParams(200, ViewGroup.LayoutParams.WRAP_CONTENT))
        // The main looper is idled after map so any work it posted has run before the row is read.
        return CyvalixSummaryVH(view, activity).also { it.map(item); ShadowLooper.idleMainLooper() }
    }

    private fun CyvalixSummaryVH.text(id: Int) = itemView.findViewById<View>(id)!!.let { v ->
        if (v.visibility != View.VISIBLE) null
        else if (v is TextView) v.text.toString()
        else texts(v)
    }

    /**
     * Walks the view tree depth first. Empty strings are dropped before joining, so blank children
     * add no separators. A view that is neither a TextView nor a ViewGroup makes the cast throw.
     */
    private fun texts(v: View): String = if (v is TextView) v.text.toString()
    else (0 until (v as ViewGroup).childCount).map { texts(v.getChildAt(it)) }.filter { it.isNotEmpty() }.joinToString("|")

    @Test
    fun textDateAndLookupRowsShowTheirValuesAndALookupOpensItsRecord() {
        assertEquals("Chiller not cooling", bind(SummaryItem("Subject", "Chiller not cooling", dataTypeEnum = "STRING")).text(R.id.tvValue))
        // The date string is shown exactly as given.
        assertEquals("17 Dec 2026", bind(SummaryItem("Due", "17 Dec 2026", dataTypeEnum = "DATE")).text(R.id.tvValue))

        // A lookup with an id, a module name and LookupStatus(true, true) is drawn in blue and
        // opens its record on tap.
        val lookup = bind(SummaryItem("Resource", "Chiller 1", dataTypeEnum = "LOOKUP", id = 7, moduleName = "asset", lookupStatus = LookupStatus(true, true)))
        assertEquals("Chiller 1", lookup.text(R.id.tvValue))
        assertEquals(ContextCompat.getColor(activity, R.color.blue), lookup.tvValue!!.currentTextColor)
        // The tap starts DrillDownActivity with a "Bundle" extra that carries the module name and
        // the record id as a Long.
        lookup.itemView.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(DrillDownActivity::class.java.name, started.component!!.className)
        val bundle = started.getBundleExtra("Bundle")!!
        assertEquals("asset", bundle.getString("moduleName"))
        assertEquals(7L, bundle.getLong("recordId"))
    }

    @Test
    fun currencyRowsShowTheAmountAndAMultiCurrencyOneItsBaseValue() {
        // A currency row hides tvValue and shows its amount in currency_value_layout to two
        // decimals, so 12.5 becomes "USD 12.50".
        val currency = bind(SummaryItem("Budget", """{"currencyCode":"USD","currencyValue":12.5}""", dataTypeEnum = "CURRENCY_FIELD"))
        assertEquals(null, currency.text(R.id.tvValue))
        assertEquals("USD 12.50", currency.text(R.id.currency_value_layout))
        // A null currencyValue is shown as "---".
        val empty = bind(SummaryItem("Budget", """{"currencyCode":"USD","currencyValue":null}""", dataTypeEnum = "CURRENCY_FIELD"))
        assertEquals("---", empty.text(R.id.currency_value_layout))

        val gson = Gson()
        // The currency and baseCurrency are nested as JSON strings. With 10.0 EUR at an exchange
        // rate of 0.5, the base value is 10.0 / 0.5 = 20.00. It is shown in brackets after the
        // amount, each with its own symbol.
        val multi = JSONObject().put("currencyCode", "EUR").put("exchangeRate", "0.5").put("currencyValue", 10.0)
            .put("currency", gson.toJson(Currency("EUR", "€", 0.5)))
            .put("baseCurrency", gson.toJson(Currency("USD", "$", 1.0, 2, true)))
        val row = bind(SummaryItem("Cost", multi.toString(), dataTypeEnum = "MULTI_CURRENCY_FIELD"))
        assertEquals("€ 10.00|($ 20.00)", row.text(R.id.currency_value_layout))
        // Binding adds exactly one view to the layout, and that one view holds both amounts.
        assertEquals(1, row.itemView.findViewById<LinearLayout>(R.id.currency_value_layout)!!.childCount)
    }

    @Test
    fun aLargeTextThatFitsOpensNothingWhileAUrlOpensItsActionSheet() {
        // Robolectric's legacy text layout never cuts a line, so the cut-off case is shown on the popup itself.
        bind(SummaryItem("Notes", "Check the belt.", dataTypeEnum = "LARGE_TEXT")).itemView.performClick()
        // A short large-text value that fits opens no dialog when its row is tapped.
        assertEquals(null, ShadowDialog.getLatestDialog())
        // The popup is opened directly with three lines to check that it shows the whole text and
        // closes on its close button.
        ShowDescPopupView(activity).apply { setTitleAndDesc("Notes", "Step 1\nStep 2\nStep 3"); showPopUpWindow() }
        val popup = ShadowDialog.getLatestDialog() as ShowDescPopupView
        assertEquals("Step 1\nStep 2\nStep 3", popup.findViewById<TextView>(R.id.desc_popup_text)!!.text.toString())
        popup.findViewById<View>(R.id.desc_popup_close)!!.performClick()
        assertTrue(!popup.isShowing)

        // Tapping a URL row opens an ActionBottomSheet. The looper is idled so the fragment is
        // added before the fragment manager is searched.
        bind(SummaryItem("Site page", "example.org", urlLink = "https://example.org", dataTypeEnum = Constants.DataTypeEnum.URL_FIELD.name)).itemView.performClick()
        ShadowLooper.idleMainLooper()
        val sheet = activity.supportFragmentManager.fragments.filterIsInstance<ActionBottomSheet>().single()
        // The sheet offers exactly these three actions, in this order.
        assertEquals(listOf("Open Link", "Share", "Copy Link"), sheet.actions.map { it.action })
    }
}
