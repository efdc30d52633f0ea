/*
 * A single-choice picker. It fetches all records of the moduleName extra, narrowed by the filters
 * extra, and shows their names in a ListView while keeping their ids in a parallel list. The
 * button maps the checked row's position to an id, returns it with RESULT_OK and finishes.
 * InspectionTpSummaryFragment reads the id under SELECTED_ID.
 */
package com.cyvalix.mobile.cyvalixPortal.summary.inspectionTemplate.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.cyvalix.mobile.cyvalixCore.api.API
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.model.MetaFields
import com.cyvalix.mobile.cyvalixCore.util.UrlBuilder
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.summary.inspectionTemplate.fragments.InspectionTpSummaryFragment
import com.cyvalix.mobile.facilioutil.utilities.get
import com.cyvalix.mobile.facilioutil.utilities.getLong
import com.cyvalix.mobile.facilioutil.utilities.getString
import com.google.gson.JsonParser
import kotlinx.coroutines.launch

/**
 * Picks one record of "moduleName" (the "filters" extra narrows the list): a tap selects a row, the
 * button ("buttonName") returns its id under "selectedId" (none when nothing was picked).
 */
class SingleLookupDialog : AppCompatActivity() {

    /**
     * Kept in the same order as the names in the list, so row N maps to ids[N]; it stays empty
     * until the fetch succeeds.
     */
    private var ids = listOf<Long>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_single_lookup)
        title = intent.getStringExtra("title")
        findViewById<TextView>(R.id.lookupLabel)!!.text = intent.getStringExtra("label")
        val list = findViewById<ListView>(R.id.lookupList)!!
        list.choiceMode = ListView.CHOICE_MODE_SINGLE
        findViewById<Button>(R.id.lookupButton)!!.apply {
            text = intent.getStringExtra("buttonName")
            setOnClickListener {
                // With no row checked the position is -1, and before loading ids is empty; in both
                // cases getOrNull gives null and the result carries no id, yet it is still
                // RESULT_OK.
                val picked = ids.getOrNull(list.checkedItemPosition)
                setResult(Activity.RESULT_OK, Intent().apply { picked?.let { putExtra(InspectionTpSummaryFragment.SELECTED_ID, it) } })
                finish()
            }
        }
        val module = intent.getStringExtra("moduleName").orEmpty()
        val filters = intent.getParcelableArrayListExtra<MetaFields>("filters").orEmpty()
        lifecycleScope.launch {
            val response = API.newApiSource().get(UrlBuilder.getV3TrailingUrl(CyvalixUtil.getInstance().portalAppType, "all", module, filters = filters))
            // On failure the list stays empty, so the button returns no id.
            if (response !is ResponseWrapper.Success) return@launch
            // The records sit under data, in an array keyed by the module name.
            val records = JsonParser.parseString(response.body.string())["data"][module].asJsonArray
            ids = records.map { it.getLong("id") }
            list.adapter = ArrayAdapter(this@SingleLookupDialog, android.R.layout.simple_list_item_single_choice, records.map { it.getString("name") })
        }
    }
}
