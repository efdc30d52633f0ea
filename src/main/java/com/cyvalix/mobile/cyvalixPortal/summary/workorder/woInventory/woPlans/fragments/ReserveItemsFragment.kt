/*
 * Shows one work order's planned items that are not yet reserved, lets the user pick some and
 * opens a reservation summary for the picked ids. newInstance puts the work order id in the
 * arguments, onCreate reads it back, and onCreateView inflates the layout and keeps the list view
 * and both buttons. onViewCreated then starts collecting the view model's selection, sets up the
 * list with work-order and not-reserved prefilters, and wires the buttons. The selection collector
 * writes selectedList and the reserve button reads it. When the summary screen returns RESULT_OK,
 * the host activity also returns RESULT_OK and finishes.
 */
package com.cyvalix.mobile.cyvalixPortal.summary.workorder.woInventory.woPlans.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import com.cyvalix.mobile.cyvalixCore.meta.MetaUseCase
import com.cyvalix.mobile.cyvalixCore.model.MetaFields
import com.cyvalix.mobile.cyvalixCore.util.FilterFieldUtil
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.databinding.FragmentReserveItemsBinding
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.woInventory.woPlans.reservation.ReservationSummaryActivity
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.woInventory.woPlans.ui.listTypes.PlannedItemList
import com.cyvalix.mobile.facilioframework.list.ui.views.CyvalixBaseListView
import com.cyvalix.mobile.facilioframework.list.viewmodel.ModuleListViewModel

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

@AndroidEntryPoint(Fragment::class)
class ReserveItemsFragment : Hilt_ReserveItemsFragment() {

    companion object {
        const val WORK_ORDER_ID = "workorderId"

        /**
         * Use this factory so the work order id reaches onCreate through the arguments bundle.
         */
        @JvmStatic
        fun newInstance(woId: Long) =
            ReserveItemsFragment().apply {
                arguments = Bundle().apply {
                    putLong(WORK_ORDER_ID, woId)
                }
            }
    }

    private var viewBinding: FragmentReserveItemsBinding? = null
    var listView: CyvalixBaseListView? = null
    private var reserveBtn: Button? = null
    private var cancelBtn: Button? = null
    /**
     * Stays null when the fragment has no arguments, and getFilters then puts the text "null" in
     * the work-order filter.
     */
    private var woId: Long? = null

    @Inject
    lateinit var moduleListModel: ModuleListViewModel

    val moduleName = "workOrderPlannedItems"

    /**
     * Registered as a property initializer, so it exists before the fragment starts, as the
     * Activity Result API needs. Result codes other than RESULT_OK leave this screen open.
     */
    var getResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // Passes success on to whoever started the host activity before closing it.
            requireActivity().setResult(Activity.RESULT_OK)
            requireActivity().finish()
        }
    }

    /**
     * Starts empty so the reserve button shows the no-items toast until the view model emits a
     * selection.
     */
    var selectedList = LongArray(0)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            woId = it.getLong(WORK_ORDER_ID)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewBinding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_reserve_items,
            container,
            false
        )
        // These references are null if inflation produced no binding, so every later use goes
        // through safe calls.
        listView =  viewBinding?.unreservedListView
        reserveBtn =  viewBinding?.reserve
        cancelBtn =  viewBinding?.cancel
        return viewBinding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        attachObservers()
        setupListView()
        setupButtonListeners()
    }

    private fun setupButtonListeners() {
        reserveBtn?.setOnClickListener {
            // An empty selection shows a toast and launches nothing.
            if(selectedList.isNotEmpty()) {
                val reserveIntent = Intent(requireActivity(), ReservationSummaryActivity::class.java)
                // Sent as a LongArray extra under the key "selectedList".
                reserveIntent.putExtra("selectedList", selectedList)
                getResult.launch(reserveIntent)
            }
            else{
                Toast.makeText(requireContext(), resources.getString(R.string.no_items_msg), Toast.LENGTH_SHORT).show()
            }
        }
        cancelBtn?.setOnClickListener {
            // Leaves through the activity's normal back handling, so no result is set here.
            requireActivity().onBackPressed()
        }
    }

    private fun setupListView() {
        listView?.setListType(PlannedItemList())
        listView?.setFragment(childFragmentManager, moduleName, false)
        // Prefilters are set after the list type and fragment manager are in place.
        listView?.setPreFilters(getFilters())

        // Hand the reservation type field meta to the planned item list
        lifecycleScope.launch {
            // Each emitted field is stored on the list type only when it is a PlannedItemList; the
            // safe cast makes other types a no-op.
            MetaUseCase.getFieldByName(moduleName, "reservationType")
                .onEach { reservationTypeField ->
                    (listView?.listType as? PlannedItemList)?.reservationTypeField = reservationTypeField
                }
                .collect()
        }
    }

    private fun attachObservers() {
        // Keep the ids picked in the list in sync for the reserve action
        lifecycleScope.launch {
            // Runs in the fragment's lifecycleScope, so it keeps collecting until the fragment
            // itself is destroyed, not only its view.
            moduleListModel.selectedList
                .onEach { selectedIds ->
                    selectedList = selectedIds
                }
                .collect()
        }
    }

    /**
     * Builds two "is" filters, each passing the same value list twice. For woId 42 these are
     * workOrder ["42"] and isReserved ["false"].
     */
    private fun getFilters(): MutableList<MetaFields> {
        val prefilters: MutableList<MetaFields> = mutableListOf()
        val filterValue: MutableList<String> = mutableListOf()
        val reservedFilterValue: MutableList<String> = mutableListOf()
        filterValue.add(woId.toString())
        prefilters.add(
            FilterFieldUtil.constructFilter(
                "Work order", "workOrder", 36,
                "is", filterValue, filterValue
            )
        )
        reservedFilterValue.add(false.toString())
        prefilters.add(
            FilterFieldUtil.constructFilter(
                "Reserved", "isReserved", 15,
                "is", reservedFilterValue, reservedFilterValue
            )
        )
        return prefilters
    }
}
