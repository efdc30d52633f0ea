/*
 * Lists the asset units of one rotating item or tool as checkboxes and returns the ticked ones.
 * onCreate seeds selectedIds from the earlier pick and starts loadUnits, which fetches the assets
 * in the background and passes them to showUnits. Each checkbox adds or removes its id in
 * selectedIds, and Done returns that list. Going back through the action bar finishes without
 * setting a result.
 */
package com.cyvalix.mobile.cyvalixPortal.summary.workorder.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.cyvalix.mobile.cyvalixCore.api.API
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.base.BaseActivity
import com.cyvalix.mobile.cyvalixCore.util.FilterFieldUtil
import com.cyvalix.mobile.cyvalixCore.util.UrlBuilder
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.activities.AddWorkOrderItemActivity.Companion.INVENTORY_ID
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.activities.AddWorkOrderItemActivity.Companion.INVENTORY_NAME
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.activities.AddWorkOrderItemActivity.Companion.SELECTED_ID_LIST
import com.cyvalix.mobile.facilioutil.utilities.get
import com.cyvalix.mobile.facilioutil.utilities.getLong
import com.cyvalix.mobile.facilioutil.utilities.getString
import com.google.gson.JsonParser
import kotlinx.coroutines.launch

/**
 * Picks the units (assets) of a rotating item or tool (extras inventory_id, inventory_name,
 * cost_type "items" or "tools", sel_ids_list: the units picked before). Done returns RESULT_OK
 * with inventory_id and the picked unit ids in sel_ids_list.
 */
class IndividualInventoryTrackingActivity : BaseActivity() {

    /**
     * This list holds the pick: it is seeded from the intent, changed by checkbox toggles and sent
     * back on Done. If the activity is recreated, onCreate seeds it again from the intent.
     */
    private val selectedIds = ArrayList<Long>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_individual_inventory_tracking)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        title = intent.getStringExtra(INVENTORY_NAME).orEmpty()
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        (intent.getSerializableExtra(SELECTED_ID_LIST) as? ArrayList<Long>)?.let { selectedIds.addAll(it) }
        findViewById<View>(R.id.tracking_done)!!.setOnClickListener {
            // The inventory id is returned from the incoming intent (-1 if absent), so the caller
            // can match the units to their record.
            setResult(RESULT_OK, Intent().putExtra(INVENTORY_ID, intent.getLongExtra(INVENTORY_ID, -1))
                .putExtra(SELECTED_ID_LIST, selectedIds))
            finish()
        }
        loadUnits()
    }

    /** The assets that are units of this item (rotatingItem) or tool (rotatingTool). */
    private fun loadUnits() {
        val id = intent.getLongExtra(INVENTORY_ID, -1).toString()
        // Any cost_type other than "tools", including none, filters on rotatingItem.
        val field = if (intent.getStringExtra("cost_type") == "tools") "rotatingTool" else "rotatingItem"
        val filter = FilterFieldUtil.constructFilter(field, field, 36, "is", listOf(id), listOf(id))
        // The assets come from the "all" view and are filtered so the chosen field equals the
        // inventory id.
        val url = UrlBuilder.getV3TrailingUrl(CyvalixUtil.getInstance().portalAppType, "all", "asset", filters = listOf(filter))
        // lifecycleScope cancels the request when the activity is destroyed.
        lifecycleScope.launch {
            // On success the units are read from data.asset. An Error shows its message as a short
            // toast, and any other result leaves the screen as it was.
            when (val response = API.newApiSource().get(url)) {
                is ResponseWrapper.Success -> showUnits(JsonParser.parseString(response.body.string())["data"]["asset"].asJsonArray.toList())
                is ResponseWrapper.Error -> Toast.makeText(this@IndividualInventoryTrackingActivity, response.error.message, Toast.LENGTH_SHORT).show()
                else -> {}
            }
        }
    }

    private fun showUnits(units: List<com.google.gson.JsonElement>) {
        val list = findViewById<LinearLayout>(R.id.tracking_list)!!
        val empty = findViewById<TextView>(R.id.tracking_empty)!!
        // title is the inventory name set in onCreate.
        empty.text = getString(R.string.no_units_to_track, title)
        empty.visibility = if (units.isEmpty()) View.VISIBLE else View.GONE
        // The list is cleared before rebuilding, so a second load does not duplicate rows.
        list.removeAllViews()
        for (unit in units) {
            val unitId = unit.getLong("id")
            val row = layoutInflater.inflate(R.layout.individual_tracking_item, list, false) as CheckBox
            row.text = unit.getString("name")
            // Units picked before start ticked. For example, selectedIds [4, 9] ticks the rows
            // whose ids are 4 and 9.
            row.isChecked = unitId in selectedIds
            // The listener is set after isChecked, so the initial tick does not add the id a
            // second time. Unticking removes one occurrence of the id.
            row.setOnCheckedChangeListener { _, checked -> if (checked) selectedIds.add(unitId) else selectedIds.remove(unitId) }
            list.addView(row)
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    override fun updateAnalyticsTracker() {
        trackerUtil.postScreenName("workOrder.Inventory.IndividualTracking")
    }
}
