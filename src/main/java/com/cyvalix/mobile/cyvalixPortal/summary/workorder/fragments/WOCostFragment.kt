/*
 * Shows a work order's costs and lets the user add one. Once the view exists, the add button is
 * wired and load fetches the planned costs and then the actual costs for the id held by the
 * activity-shared summary view model. Each list is rendered as plain text rows, and the actual
 * amounts are summed into the total line. An added cost is posted as a JSON body tagged with its
 * module and parent id, and both lists are then loaded again.
 */
package com.cyvalix.mobile.cyvalixPortal.summary.workorder.fragments

import android.app.AlertDialog
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.model.WOCost
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.summary.CommonSummaryViewModel
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.data.DataSourceRemote
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.Locale

/**
 * The work order's Cost tab, which the overview's cost card opens: the planned cost by kind, the
 * actual cost records and their total; Add cost stores another actual cost (workorderCost).
 */
class WOCostFragment : Fragment() {

    /**
     * Shared with the activity, so this tab reads the same work order id as the rest of the
     * summary.
     */
    private val summaryViewModel: CommonSummaryViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_wo_cost, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.wo_cost_add)!!.setOnClickListener { askCost() }
        load()
    }

    private fun load() = viewLifecycleOwner.lifecycleScope.launch {
        val id = summaryViewModel.data.id
        // The planned list is labelled by cost type and the actual list by name. The two requests
        // run one after the other in the view's lifecycle scope, so they stop when the view is
        // destroyed.
        show(R.id.wo_cost_planned_list, DataSourceRemote.getPlannedCost(id)) { it.type }
        val actual = DataSourceRemote.getActualsCost(id)
        show(R.id.wo_cost_actual_list, actual) { it.name }
        // The total appears only when the actual costs loaded; any other result clears it. For
        // example, costs 10.5 and 2.25 give "12.75" inside the wo_actuals_cost string.
        requireView().findViewById<TextView>(R.id.wo_cost_total)!!.text = (actual as? ResponseWrapper.Success)
            ?.let { getString(R.string.wo_actuals_cost, money(it.body.sumOf { cost -> cost.cost })) }.orEmpty()
    }

    private fun show(listId: Int, costs: ResponseWrapper<out List<WOCost>, *>, label: (WOCost) -> String) {
        val list = requireView().findViewById<LinearLayout>(listId)!!
        list.removeAllViews()
        // An error becomes a single row holding its message, which is blank if the error isn't a
        // core Error. Loading or any other result leaves the list empty.
        val rows = when (costs) {
            is ResponseWrapper.Success -> costs.body.map { "${label(it)}: ${money(it.cost)}" }
            is ResponseWrapper.Error -> listOf((costs.error as? com.cyvalix.mobile.cyvalixCore.model.Error)?.message.orEmpty())
            else -> emptyList()
        }
        rows.forEach { list.addView(TextView(requireContext()).apply { text = it; setPadding(0, 6, 0, 6) }) }
    }

    /**
     * Locale.US keeps the decimal separator a dot whatever the device locale; for example, 3.456
     * becomes "3.46".
     */
    private fun money(value: Double) = String.format(Locale.US, "%.2f", value)

    /** Asks the cost's name and amount, then stores it for the work order and reads the costs again. */
    private fun askCost() {
        val name = EditText(requireContext()).apply { setHint(R.string.cost_name) }
        val amount = EditText(requireContext()).apply {
            setHint(R.string.cost_value)
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        }
        AlertDialog.Builder(requireContext()).setTitle(R.string.wo_cost_add)
            .setView(LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL; addView(name); addView(amount) })
            .setPositiveButton(R.string.wo_cost_add) { _, _ -> addCost(name.text.toString(), amount.text.toString().toDoubleOrNull()) }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    private fun addCost(name: String, cost: Double?) {
        // A blank name, or an amount that doesn't parse as a Double (such as "abc"), shows a toast
        // and sends nothing.
        if (name.isBlank() || cost == null) return Toast.makeText(requireContext(), R.string.wo_cost_missing, Toast.LENGTH_SHORT).show()
        viewLifecycleOwner.lifecycleScope.launch {
            val data = JSONObject().put("name", name).put("cost", cost).put("costType", COST_TYPE_OTHER)
                .put("parentId", JSONObject().put("id", summaryViewModel.data.id))
            val response = DataSourceRemote.addCost(JSONObject().put("moduleName", "workorderCost").put("data", data))
            if (response is ResponseWrapper.Error) Toast.makeText(requireContext(), response.error.message, Toast.LENGTH_SHORT).show()
            // The reload runs after both success and failure, so the lists are read again from the
            // server either way.
            load()
        }
    }

    companion object {
        /** The kind of a cost added by hand (1-3 are the items', tools' and labour's). */
        const val COST_TYPE_OTHER = 4

        fun newInstance() = WOCostFragment()
    }
}
