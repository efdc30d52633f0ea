/*
 * Loads the chosen line items by id, lists them as plain text rows, and on Reserve sends one bulk
 * patch that sets isReserved on every chosen id. onCreate wires the views and starts loading right
 * away. Once loading succeeds, Reserve is enabled only if at least one item came back. Both
 * requests run in lifecycleScope, so they are cancelled when the activity is destroyed. A failed
 * load or reserve shows a toast with the server's message or a generic error, and a failed reserve
 * enables the button again so the user can retry.
 */
package com.cyvalix.mobile.cyvalixPortal.summary.inventoryRequest.activity

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.cyvalix.mobile.cyvalixCore.api.API
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.base.BaseActivity
import com.cyvalix.mobile.cyvalixCore.util.UrlBuilder
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.summary.inventoryRequest.LineItem
import com.cyvalix.mobile.facilioutil.utilities.get
import com.cyvalix.mobile.facilioutil.utilities.getInt
import com.cyvalix.mobile.facilioutil.utilities.getJsonArray
import com.cyvalix.mobile.facilioutil.utilities.getString
import com.google.gson.JsonParser
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import java.text.DecimalFormat

/**
 * Reviews the picked line items (extra "selectedList", their ids) before reserving them; Reserve
 * marks them reserved on the server and returns RESULT_OK.
 */
class InventoryRequestReservationSummaryActivity : BaseActivity() {

    /**
     * These ids are what both the load filter and the reserve patch use. The array is empty when
     * the extra is missing.
     */
    private var selectedList = longArrayOf()
    private lateinit var listLayout: LinearLayout
    private lateinit var progress: ProgressBar
    private lateinit var reserveBtn: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ir_reservation_summary)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        title = getString(R.string.ir_reservation_summary)
        selectedList = intent.getLongArrayExtra("selectedList") ?: longArrayOf()
        listLayout = findViewById(R.id.ir_reservation_list)!!
        progress = findViewById(R.id.ir_reservation_pb)!!
        reserveBtn = findViewById(R.id.ir_reservation_reserve)!!
        reserveBtn.setOnClickListener { reserve() }
        findViewById<Button>(R.id.ir_reservation_cancel)!!.setOnClickListener { finish() }
        loadItems()
    }

    private fun loadItems() = lifecycleScope.launch {
        // Matches records whose id is in the chosen set, with ids sent as strings. For ids 12 and
        // 15 it builds {"id":{"operatorId":9,"value":["12","15"]}}.
        val filters = JSONObject().put("id", JSONObject().put("operatorId", 9).put("value", JSONArray(selectedList.map { it.toString() })))
        val response = API.newApiSource().get(UrlBuilder.getReservationSummary(selectedList.toList(), MODULE, filters))
        // The spinner is hidden whatever the outcome.
        progress.visibility = View.GONE
        if (response !is ResponseWrapper.Success) {
            // A response that is neither Success nor Error has no message here, so it shows the
            // generic error.
            showError((response as? ResponseWrapper.Error)?.error?.message)
            return@launch
        }
        // Rows are read from data.inventoryrequestlineitems through LineItem.from, so name,
        // quantity and store room follow the same rules as the line item list.
        val items = JsonParser.parseString(response.body.string())["data"].getJsonArray(MODULE).map(LineItem::from)
        items.forEach { item ->
            listLayout.addView(TextView(this@InventoryRequestReservationSummaryActivity).apply {
                // A row with no store room shows the not_applicable string instead.
                text = getString(R.string.ir_reservation_row, item.itemName, DecimalFormat("0.##").format(item.quantity), item.storeRoom.ifEmpty { getString(R.string.not_applicable) })
                setPadding(0, 12, 0, 12)
            })
        }
        reserveBtn.isEnabled = items.isNotEmpty()
    }

    private fun reserve() = lifecycleScope.launch {
        // The button is disabled first so a second tap cannot send another patch while this one
        // runs.
        reserveBtn.isEnabled = false
        // Only the ids and the flag are sent. For ids 12 and 15, data is
        // [{"id":12,"isReserved":true},{"id":15,"isReserved":true}].
        val data = JSONArray(selectedList.map { JSONObject().put("id", it).put("isReserved", true) })
        val body = JSONObject().put("moduleName", MODULE).put("data", data).toString()
            .toRequestBody("application/json; charset=utf-8".toMediaType())
        val response = API.newApiSource().patch(UrlBuilder.bulkPatchUrl(), body)
        // result is null when the call failed or the body could not be read. A parsed body still
        // counts as a failure unless its code reads as 0.
        val result = (response as? ResponseWrapper.Success)?.body?.string()?.let(JsonParser::parseString)
        if (result == null || result.getInt("code", 0) != 0) {
            reserveBtn.isEnabled = true
            // The message in the body is used before the transport error's message, and when both
            // are missing the generic text is shown.
            showError(result?.getString("message") ?: (response as? ResponseWrapper.Error)?.error?.message)
            return@launch
        }
        Toast.makeText(this@InventoryRequestReservationSummaryActivity, R.string.ir_reserved_msg, Toast.LENGTH_SHORT).show()
        // RESULT_OK is set only here; Cancel and Up finish without setting a result.
        setResult(RESULT_OK)
        finish()
    }

    private fun showError(message: String?) {
        // A null or empty message becomes the generic error string.
        Toast.makeText(this, message.takeUnless { it.isNullOrEmpty() } ?: getString(R.string.error), Toast.LENGTH_SHORT).show()
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    override fun updateAnalyticsTracker() {
        trackerUtil.postScreenName("InventoryRequestReservationSummaryActivity", "inventoryrequest")
    }

    companion object {
        private const val MODULE = "inventoryrequestlineitems"
    }
}
