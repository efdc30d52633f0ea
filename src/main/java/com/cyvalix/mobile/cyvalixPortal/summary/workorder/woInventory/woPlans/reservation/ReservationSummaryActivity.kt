/*
 * Fetches a reservation summary for the picked ids and lists one text row per record, built from
 * the record's type, quantity and store room lookups. Reserve posts every picked id as reserved,
 * then finishes with RESULT_OK. The three open properties are the only thing a subclass changes;
 * the tools subclass swaps the module, the summary name and the type field. Failed calls show the
 * server's message, or a generic error when none is given.
 */
package com.cyvalix.mobile.cyvalixPortal.summary.workorder.woInventory.woPlans.reservation

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.base.BaseActivity
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.data.DataSourceRemote
import com.cyvalix.mobile.facilioutil.utilities.getLookUp
import com.google.gson.JsonParser
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/**
 * Reviews the work order's picked planned items (extra "selectedList", their ids) before reserving
 * them; Reserve marks them reserved on the server and returns RESULT_OK.
 */
open class ReservationSummaryActivity : BaseActivity() {

    /** The planned module, and the name the reserve summary is asked under. */
    protected open val moduleName = "workOrderPlannedItems"
    /**
     * The lookup field whose first value labels each row.
     */
    protected open val summaryName = "PlannedItem"
    protected open val typeField = "itemType"

    /**
     * Stays empty when the intent has no "selectedList", which leads to an empty summary and a
     * disabled Reserve.
     */
    private var selectedList = longArrayOf()
    private lateinit var listLayout: LinearLayout
    private lateinit var reserveBtn: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ir_reservation_summary)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        title = getString(R.string.ir_reservation_summary)
        selectedList = intent.getLongArrayExtra("selectedList") ?: longArrayOf()
        listLayout = findViewById(R.id.ir_reservation_list)!!
        reserveBtn = findViewById(R.id.ir_reservation_reserve)!!
        reserveBtn.setOnClickListener { reserve() }
        findViewById<Button>(R.id.ir_reservation_cancel)!!.setOnClickListener { finish() }
        loadItems()
    }

    /**
     * The spinner is hidden whether the call succeeds or fails; on failure no rows are added.
     */
    private fun loadItems() = lifecycleScope.launch {
        // The ids go into an "id" filter as strings, alongside the id list itself, with the
        // operatorId given here.
        val filters = JSONObject().put("id", JSONObject().put("operatorId", 9).put("value", JSONArray(selectedList.map { it.toString() })))
        val response = DataSourceRemote.getReservationSummary(selectedList.toList(), summaryName, filters)
        findViewById<ProgressBar>(R.id.ir_reservation_pb)!!.visibility = View.GONE
        if (response !is ResponseWrapper.Success) {
            showError((response as? ResponseWrapper.Error)?.error?.message)
            return@launch
        }
        response.body.forEach { record ->
            val json = JsonParser.parseString(record.response)
            listLayout.addView(TextView(this@ReservationSummaryActivity).apply {
                text = getString(R.string.ir_reservation_row, json.getLookUp(typeField).first, json.getLookUp("quantity").first,
                    json.getLookUp("storeRoom").first)
                /**
                 * Padding is in pixels, not dp.
                 */
                setPadding(0, 12, 0, 12)
            })
        }
        // Reserve is enabled only when the summary returned at least one record.
        reserveBtn.isEnabled = response.body.isNotEmpty()
    }

    private fun reserve() = lifecycleScope.launch {
        // Disabled while the request runs, so repeated taps do not post twice; a failure
        // re-enables it.
        reserveBtn.isEnabled = false
        // Builds one entry per picked id; for ids 4 and 7 the data is
        // [{"id":4,"isReserved":true},{"id":7,"isReserved":true}].
        val data = JSONArray(selectedList.map { JSONObject().put("id", it).put("isReserved", true) })
        val response = DataSourceRemote.postReservation(JSONObject().put("moduleName", moduleName).put("data", data))
        if (response !is ResponseWrapper.Success) {
            reserveBtn.isEnabled = true
            showError((response as? ResponseWrapper.Error)?.error?.message)
            return@launch
        }
        Toast.makeText(this@ReservationSummaryActivity, R.string.ir_reserved_msg, Toast.LENGTH_SHORT).show()
        // RESULT_OK is set only after a successful post; cancelling or going back leaves the
        // result unset.
        setResult(RESULT_OK)
        finish()
    }

    private fun showError(message: String?) {
        // A null or empty message falls back to the generic error string.
        Toast.makeText(this, message.takeUnless { it.isNullOrEmpty() } ?: getString(R.string.error), Toast.LENGTH_SHORT).show()
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    override fun updateAnalyticsTracker() {
        // The runtime class name is used, so the tools subclass reports under its own name.
        trackerUtil.postScreenName(javaClass.simpleName, moduleName)
    }
}

/** The same for the work order's planned tools. */
class ToolsReservationSummaryActivity : ReservationSummaryActivity() {
    /**
     * Keeps the base flow and changes only what is asked for and posted.
     */
    override val moduleName = "workOrderPlannedTools"
    override val summaryName = "PlannedTool"
    override val typeField = "toolType"
}
