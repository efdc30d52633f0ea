/*
 * Shows the line items of one inventory request that are not yet reserved and lets the user
 * reserve the chosen ones. Its ids come from the arguments bundle in onCreate, and the views are
 * bound in onCreateView. onViewCreated then starts the selection observer, loads the filtered list
 * and wires the buttons. The list's selection reaches this fragment through the injected
 * ModuleListViewModel's selectedList flow. Reserve passes the selection to the reservation summary
 * screen, and a RESULT_OK from that screen finishes the host activity with RESULT_OK too.
 */
package com.cyvalix.mobile.cyvalixPortal.summary.inventoryRequest.fragments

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
import androidx.lifecycle.lifecycleScope

import com.cyvalix.mobile.cyvalixCore.base.BaseFragment
import com.cyvalix.mobile.cyvalixCore.model.MetaFields
import com.cyvalix.mobile.cyvalixCore.util.FilterFieldUtil
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.databinding.FragmentReserveItemsBinding
import com.cyvalix.mobile.cyvalixPortal.summary.inventoryRequest.InventoryReqReserveItemList
import com.cyvalix.mobile.cyvalixPortal.summary.inventoryRequest.activity.InventoryRequestReservationSummaryActivity
import com.cyvalix.mobile.facilioframework.list.ui.views.CyvalixBaseListView
import com.cyvalix.mobile.facilioframework.list.viewmodel.ModuleListViewModel

import dagger.hilt.android.AndroidEntryPoint

import java.io.Serializable

import javax.inject.Inject

import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

@AndroidEntryPoint(BaseFragment::class)
class InventoryRequestReserveItemsFragment : Hilt_InventoryRequestReserveItemsFragment() {

    private lateinit var viewBinding: FragmentReserveItemsBinding
    private lateinit var listView: CyvalixBaseListView
    private lateinit var reserveBtn: Button
    private lateinit var cancelBtn: Button
    /**
     * Both ids stay null until onCreate reads the arguments; Bundle.getLong yields 0 for a missing
     * key.
     */
    private var id: Long? = null
    private var woId: Long? = null
    val moduleName = "inventoryrequestlineitems"

    @Inject
    lateinit var moduleListModel: ModuleListViewModel

    /**
     * Registered as a field initializer so registration happens before the fragment is started.
     * Only RESULT_OK closes the host activity, passing OK upward; any other result leaves this
     * list open.
     */
    var getResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                requireActivity().setResult(Activity.RESULT_OK)
                requireActivity().finish()
            }
        }

    companion object {
        const val ID = "id"
        const val WORK_ORDER_ID = "workorderId"

        /**
         * The ids go into arguments rather than fields so onCreate can read them back after the
         * fragment is recreated.
         */
        @JvmStatic
        fun newInstance(id: Long, woId: Long) =
            InventoryRequestReserveItemsFragment().apply {
                arguments = Bundle().apply {
                    putLong(ID, id)
                    putLong(WORK_ORDER_ID, woId)
                }
            }
    }

    /**
     * Replaced wholesale by the observer; while it is empty, Reserve shows a toast instead of
     * opening the summary.
     */
    var selectedList: LongArray = longArrayOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            id = it.getLong(ID)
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
        // The collection is tied to viewLifecycleOwner, so it stops when the view is destroyed and
        // restarts with a new view.
        attachObservers()
        setupListView()
        setupButtonListeners()
    }

    private fun setupButtonListeners() {
        reserveBtn.setOnClickListener {
            if (selectedList.isNotEmpty()) {
                val intent =
                    Intent(
                        requireActivity(),
                        InventoryRequestReservationSummaryActivity::class.java
                    )
                intent.putExtra("selectedList", selectedList)
                // The cast makes the nullable Long use the Serializable overload of putExtra, so a
                // null woId is still sent as an extra.
                intent.putExtra("work_order_id", woId as Serializable?)
                getResult.launch(intent)
            } else {
                Toast.makeText(requireContext(), resources.getString(R.string.no_items_msg), Toast.LENGTH_SHORT).show()
            }
        }

        cancelBtn.setOnClickListener {
            // Cancel goes through the activity's normal back handling instead of finishing it
            // directly.
            requireActivity().onBackPressed()
        }
    }

    private fun setupListView() {
        listView.setListType(InventoryReqReserveItemList())
        listView.setPreFilters(getFilters())
        listView.setList(moduleName, true)
    }

    private fun attachObservers() {
        viewLifecycleOwner.lifecycleScope.launch {
            // onEach copies each emitted selection into selectedList, and collect drives the flow
            // for as long as the scope lives.
            moduleListModel.selectedList
                .onEach { selectedList = it }.collect()
        }
    }

    /**
     * Builds two AND-style prefilters for the list. For id 42, the first matches
     * inventoryRequestId against ["42"] and the second matches isReserved against ["false"]. Each
     * filter uses the same list for its values and its display values.
     */
    private fun getFilters(): MutableList<MetaFields> {
        val list = mutableListOf<MetaFields>()
        val idList = mutableListOf<String>()
        val reservedStatusList = mutableListOf<String>()
        idList.add(id.toString())
        list.add(
            FilterFieldUtil.constructFilter(
                "inventoryrequest",
                "inventoryRequestId",
                9,
                "is",
                idList,
                idList
            )
        )
        reservedStatusList.add(false.toString())
        list.add(
            FilterFieldUtil.constructFilter(
                "Reserved",
                "isReserved",
                9,
                "is",
                reservedStatusList,
                reservedStatusList
            )
        )
        return list
    }

    override fun updateAnalyticsTracker() {

    }

}
