/*
 * Shows the planned tools of one work order that are not reserved yet, lets the user select some
 * and sends the selected ids to a reservation summary screen. onCreate reads the work order id
 * from the arguments, and getFilters later uses it to build the list pre-filters. onViewCreated
 * first mirrors the view model's selection into selectedList, then sets up the list and its
 * filters, then wires the buttons. When the summary screen reports RESULT_OK, the host activity
 * also returns RESULT_OK and finishes.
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
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.cyvalix.mobile.cyvalixCore.meta.MetaUseCase
import com.cyvalix.mobile.cyvalixCore.model.MetaFields
import com.cyvalix.mobile.cyvalixCore.util.FilterFieldUtil
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.databinding.FragmentReserveItemsBinding
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.woInventory.woPlans.reservation.ToolsReservationSummaryActivity
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.woInventory.woPlans.ui.listTypes.PlannedToolsList
import com.cyvalix.mobile.facilioframework.list.ui.views.CyvalixBaseListView
import com.cyvalix.mobile.facilioframework.list.viewmodel.ModuleListViewModel
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach

@AndroidEntryPoint(Fragment::class)
class ReserveToolsFragment : Hilt_ReserveToolsFragment() {

    @Inject
    lateinit var moduleListModel: ModuleListViewModel

    /**
     * Used both as the list's module and as the module whose field metadata is looked up in
     * setupListView.
     */
    val moduleName = "workOrderPlannedTools"
    private lateinit var viewBinding: FragmentReserveItemsBinding
    var listView: CyvalixBaseListView? = null
    private var reserveBtn: Button? = null
    private var cancelBtn: Button? = null
    private var woId: Long? = null
    /**
     * Registered in init because registerForActivityResult has to be called before the fragment
     * reaches the created state.
     */
    var getResult: ActivityResultLauncher<Intent>
    /**
     * Starts empty, so Reserve shows the no-items toast until the view model emits a selection.
     */
    var selectedList: LongArray = longArrayOf()

    init {
        getResult =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == Activity.RESULT_OK) {
                    // Passes the summary screen's success up to whoever started the host activity.
                    requireActivity().setResult(Activity.RESULT_OK)
                    requireActivity().finish()
                }
            }
    }

    companion object {

        const val WORK_ORDER_ID = "workorderId"

        @JvmStatic
        fun newInstance(woId: Long): ReserveToolsFragment {
            val reserveToolsFragment = ReserveToolsFragment()
            val args = Bundle()
            args.putLong(WORK_ORDER_ID, woId)
            reserveToolsFragment.arguments = args
            return reserveToolsFragment
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Bundle.getLong returns 0 when the key is absent.
            woId = it.getLong(WORK_ORDER_ID)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_reserve_items,
            container,
            false
        )
        listView = viewBinding.unreservedListView
        reserveBtn = viewBinding.reserve
        cancelBtn = viewBinding.cancel
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        attachObservers()
        setupListView()
        setupButtonListeners()
    }

    private fun setupButtonListeners(){
        reserveBtn?.setOnClickListener {
            // An empty selection never opens the summary screen.
            if (selectedList.isNotEmpty()) {
                val i = Intent(requireActivity(), ToolsReservationSummaryActivity::class.java)
                // The whole array of selected ids is passed under the "selectedList" key.
                i.putExtra("selectedList", selectedList)
                getResult.launch(i)
            } else {
                Toast.makeText(
                    requireContext(),
                    resources.getString(R.string.no_items_msg),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        cancelBtn?.setOnClickListener {
            requireActivity().onBackPressed()
        }
    }
    private fun setupListView() {
        listView?.setListType(PlannedToolsList())
        listView?.setFragment(childFragmentManager, moduleName, false)
        // The filters are applied at once, so the list is restricted before any metadata arrives.
        listView?.setPreFilters(getFilters())
        // Runs in the fragment's lifecycleScope and stops when the fragment is destroyed.
        lifecycleScope.launch {
            MetaUseCase.getFieldByName(moduleName, "reservationType")
                .onEach {
                    // Each emission of the reservationType field metadata rebuilds the same
                    // filters and sets them again.
                    listView?.setPreFilters(getFilters())
                }.collect()
        }
    }

    private fun attachObservers() {
        lifecycleScope.launch {
            // Each emission replaces the whole array rather than merging it.
            moduleListModel.selectedList.onEach {
                selectedList = it
            }.collect()
        }
    }

    // Only the tools of this work order that are not reserved yet
    private fun getFilters(): List<MetaFields> {

        val filterList = mutableListOf<MetaFields>()
        val workOrderArray = mutableListOf<String>()
        // For example, woId 42 gives ["42"], which is passed as both value lists of the filter.
        workOrderArray.add(woId.toString())
        val workOrderFilter = FilterFieldUtil.constructFilter(
            "Work order",
            "workOrder", 36, "is", workOrderArray, workOrderArray
        )
        filterList.add(workOrderFilter)
        val reservedArray = mutableListOf<String>()
        // The value is the string "false" and is passed as both value lists, the same way as the
        // work order filter.
        reservedArray.add("false")
        val reservedFilter = FilterFieldUtil.constructFilter(
            "Reserved",
            "isReserved", 15, "is", reservedArray, reservedArray
        )
        filterList.add(reservedFilter)
        return filterList
    }

}
