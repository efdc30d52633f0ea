/*
 * Two coroutines on the activity's lifecycle scope drive the screen. One fetches the bureau
 * details, then fills both the reasons field and the single-choice list. The other runs when
 * Inhibit is tapped and posts the id of the reason at the list's checked position. reasons is the
 * state they share: its order matches the adapter's rows, so a list position indexes it directly.
 */
package com.cyvalix.mobile.cyvalixPortal.flaggedEvent.inhibit.activity

import android.app.Activity
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalixCore.base.BaseActivity
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.flaggedEvent.list.model.CloseReasonListData
import com.cyvalix.mobile.cyvalixPortal.flaggedEvent.viewmodel.FlaggedAlarmViewModel
import com.cyvalix.mobile.facilioutil.utilities.get
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.mobile.facilio.fc_network_android.fcNetwork.model.ResultWrapper
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

/**
 * Inhibits the flagged alarm in ARG_DATA_ID: lists its bureau's configured inhibit reasons, and
 * Inhibit sends the one chosen; the screen then ends with RESULT_OK.
 */
@AndroidEntryPoint(BaseActivity::class)
class InhibitActivity : Hilt_InhibitActivity() {

    /**
     * Lazy, so the provider is built on first use, after the activity is attached; the factory
     * always builds a plain FlaggedAlarmViewModel.
     */
    private val viewModel by lazy {
        ViewModelProvider(this, FlaggedAlarmViewModel.FlaggedAlarmVMFactory())[FlaggedAlarmViewModel::class.java]
    }
    /**
     * Starts empty and is replaced once the details load; entry i is row i of the list.
     */
    private var reasons: List<CloseReasonListData> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_inhibit_reason)
        // -1 when the extra is missing; both requests still go out with that id.
        val id = intent.getLongExtra("ARG_DATA_ID", -1L)
        val list = findViewById<ListView>(R.id.inhibit_reason_list)!!
        val inhibit = findViewById<Button>(R.id.inhibit_btn)!!
        // Inhibit needs a chosen reason, so it is enabled by the first row tap rather than when
        // the list loads.
        list.setOnItemClickListener { _, _, _, _ -> inhibit.isEnabled = true }
        inhibit.setOnClickListener {
            lifecycleScope.launch {
                // The checked position is read at tap time, so the request follows the latest
                // choice.
                when (val response = viewModel.inhibit(id, reasons[list.checkedItemPosition].id)) {
                    is ResultWrapper.Success -> {
                        // RESULT_OK tells the opener the alarm was inhibited. On an error the
                        // screen stays open with a toast, so the user can try again.
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                    is ResultWrapper.Error -> Toast.makeText(this@InhibitActivity, response.error.message, Toast.LENGTH_SHORT).show()
                }
            }
        }
        lifecycleScope.launch {
            when (val response = viewModel.getEvaluationTeamDetails(id, Constants.ModuleNames.FLAGGED_EVENT_ACTIONS)) {
                is ResultWrapper.Success -> {
                    // The reasons sit at data, then the actions key, then
                    // configuredinhibitReasonList in the response body.
                    val configured = JsonParser.parseString(response.body.string())["data"][Constants.ModuleNames.FLAGGED_EVENT_ACTIONS]["configuredinhibitReasonList"]
                    // Anything other than a JSON array leaves no reasons, for example a null
                    // value. Gson maps each element onto id and name.
                    reasons = if (configured.isJsonArray) configured.asJsonArray.map { Gson().fromJson(it, CloseReasonListData::class.java) } else emptyList()
                    // Rows show the names in the same order as reasons, which keeps the
                    // position-to-reason lookup aligned.
                    list.adapter = ArrayAdapter(this@InhibitActivity, android.R.layout.simple_list_item_single_choice, reasons.map { it.name })
                }
                is ResultWrapper.Error -> Toast.makeText(this@InhibitActivity, response.error.message, Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun updateAnalyticsTracker() {
        trackerUtil.postScreenName("flaggedAlarm.Inhibit")
    }
}
