/*
 * Fills an asset's maintenance card from an AssetMaintenanceViewModel bound to this fragment and
 * keyed by the record id from the host's navigator. Observers on the view model's six LiveData
 * fields are attached first. Each successful summary from the host then passes the asset name to
 * the view model and starts all six requests, whose results update the text views as they arrive.
 * The four counts are kept in counts, so every arriving count redraws both count lines with the
 * latest known values.
 */
package com.cyvalix.mobile.cyvalixPortal.summary.asset

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.model.Error
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.summary.asset.viewmodel.AssetMaintenanceViewModel
import com.cyvalix.mobile.cyvalixPortal.summary.defaultSummary.SummaryActivity
import com.cyvalix.mobile.facilioutil.utilities.getString
import com.google.gson.JsonParser
import dagger.hilt.android.AndroidEntryPoint

/** An asset's maintenance card in its summary screen: next scheduled and last closed maintenance, open and closed work order counts. */
@AndroidEntryPoint(Fragment::class)
class AssetSummaryOverviewFragment : Hilt_AssetSummaryOverviewFragment() {

    /**
     * Slots: 0 planned open, 1 planned closed, 2 unplanned open, 3 unplanned closed. Each stays 0
     * until its answer arrives.
     */
    private val counts = IntArray(4)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.asset_maintenance_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val host = requireActivity() as SummaryActivity
        // The view model lives in this fragment's store. The id is -1 when the host has no
        // navigator.
        val vm = ViewModelProvider(this, AssetMaintenanceViewModel.AssetMaintenanceVMFactory(host.summaryViewModel.getNavigator()?.id ?: -1))[AssetMaintenanceViewModel::class.java]
        // A failed or empty list leaves the text as the layout has it; several scheduled work
        // orders show one subject per line.
        vm.nextSchPMWO.observe(viewLifecycleOwner) { result ->
            if (result is ResponseWrapper.Success && !result.body.isNullOrEmpty())
                view.findViewById<TextView>(R.id.assetNextScheduled)!!.text = result.body!!.joinToString("\n") { it.subject }
        }
        vm.closedPMWO.observe(viewLifecycleOwner) { result ->
            if (result is ResponseWrapper.Success && !result.body.isNullOrEmpty())
                // Only the first item of the closed list is shown, in the order the answer gives.
                view.findViewById<TextView>(R.id.assetLastClosed)!!.text = result.body!!.first().subject
        }
        showCount(view, vm.pmOpenWOCount, 0)
        showCount(view, vm.pmClosedWOCount, 1)
        showCount(view, vm.unplannedOpenWOCount, 2)
        showCount(view, vm.unplannedClosedWOCount, 3)
        host.summaryViewModel.summaryData.observe(viewLifecycleOwner) { response ->
            if (response is ResponseWrapper.Success) {
                // Every successful summary, including a reload, sets the name and starts all six
                // requests again.
                vm.setAssetName(JsonParser.parseString(response.body.response).getString("name"))
                vm.getNextScheduledPM()
                vm.getClosedPM()
                vm.getPlannedOpenWOCount()
                vm.getPlannedClosedWOCount()
                vm.getUnplannedOpenWOCount_2()
                vm.getUnplannedClosedWOCount_2()
            }
        }
    }

    /**
     * Both count lines are rewritten on every result, so one observer per slot keeps the text in
     * step with counts.
     */
    private fun showCount(view: View, data: LiveData<ResponseWrapper<Int?, Error>>, index: Int) {
        data.observe(viewLifecycleOwner) { result ->
            if (result is ResponseWrapper.Success) counts[index] = result.body ?: 0
            view.findViewById<TextView>(R.id.assetPlannedCounts)!!.text = getString(R.string.asset_planned_counts, counts[0], counts[1])
            view.findViewById<TextView>(R.id.assetUnplannedCounts)!!.text = getString(R.string.asset_unplanned_counts, counts[2], counts[3])
        }
    }
}
