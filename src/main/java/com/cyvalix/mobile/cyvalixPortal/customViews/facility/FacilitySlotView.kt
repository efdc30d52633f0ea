/*
 * Builds a facility slot card by inflating its layout into this vertical LinearLayout and wiring
 * two RecyclerViews: a key/value adapter for the slot details and a TableItemAdapter for the
 * weekday rows. Callers then push data through setSlotList, setCostList and setChargeable, and
 * call hideLoading when done. The details adapter needs the injected activity, so the init block
 * relies on the generated Hilt base having injected it in the super constructor.
 */
package com.cyvalix.mobile.cyvalixPortal.customViews.facility

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.ContentLoadingProgressBar
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.customViews.adapters.CyvalixKeyListAdapter
import com.cyvalix.mobile.cyvalixPortal.customViews.adapters.facility.TableItemAdapter
import com.cyvalix.mobile.cyvalixPortal.customViews.adapters.facility.TableRowItem
import com.cyvalix.mobile.cyvalixPortal.util.hide
import com.cyvalix.mobile.cyvalixPortal.util.show
import com.cyvalix.mobile.fc_module_android.data.model.SummaryItem
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * A facility's slot card: its booking rules as key/value rows, then the weekday table of hours,
 * with a cost column only when the facility is chargeable.
 */
@AndroidEntryPoint(LinearLayout::class)
class FacilitySlotView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : Hilt_FacilitySlotView(context, attrs, defStyleAttr) {

    /**
     * Used only to build the details adapter in init.
     */
    @Inject
    lateinit var activity: FragmentActivity

    private val detailsAdapter: CyvalixKeyListAdapter
    /**
     * Starts with no rows; setCostList fills it.
     */
    private val costAdapter = TableItemAdapter(null)
    private val tableHeader: LinearLayout
    private val costHeader: TextView
    private val emptyCost: TextView
    private val progressBar: ContentLoadingProgressBar

    init {
        orientation = VERTICAL
        // attachToRoot is true, so the layout's views become children of this view; the lookups
        // below only work after this call.
        LayoutInflater.from(context).inflate(R.layout.layout_facility_slot_info, this, true)
        detailsAdapter = CyvalixKeyListAdapter(null, activity)
        // The !! makes a layout without this id fail at construction, not later when data arrives.
        findViewById<RecyclerView>(R.id.slotInfo)!!.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = detailsAdapter
        }
        findViewById<RecyclerView>(R.id.rvSlots)!!.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = costAdapter
        }
        tableHeader = findViewById(R.id.slotTblHeader)!!
        costHeader = findViewById(R.id.slotCostTxt)!!
        emptyCost = findViewById(R.id.slotEmpty)!!
        progressBar = findViewById(R.id.progressBar)!!
    }

    fun setSlotList(items: List<SummaryItem>) {
        detailsAdapter.submitList(items)
    }

    /** Without a charge the table shows day and hours only. */
    fun setChargeable(chargeable: Boolean) {
        // The header's weight total follows the number of columns shown: three with the cost
        // column, two without it.
        tableHeader.weightSum = if (chargeable) 3f else 2f
        if (chargeable) costHeader.show() else costHeader.hide()
    }

    fun setCostList(rows: List<TableRowItem>) {
        costAdapter.submitList(rows)
        // An empty list shows the empty message in place of rows; a later non-empty list hides it
        // again.
        if (rows.isEmpty()) emptyCost.show() else emptyCost.hide()
    }

    fun hideLoading() {
        // Nothing in this class shows the bar; it is only hidden, once the caller has its data.
        progressBar.hide()
    }
}
