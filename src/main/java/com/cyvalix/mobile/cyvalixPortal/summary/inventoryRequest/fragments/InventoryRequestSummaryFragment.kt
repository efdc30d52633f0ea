/*
 * Shows the summary screen for one inventory request. The request id arrives through the fragment
 * arguments and is read in onCreate. onCreateView inflates the layout and binds its views, and
 * onViewCreated starts observing the summary view model's LiveData. On success, the JSON body goes
 * to fcSummaryVM's flow, is parsed and written into the text views, and then the site id, the id
 * list and the approval flag are set before the approval card and custom buttons load. Error and
 * other responses hide the progress bar and show a toast. The lateinit view fields can only be
 * read after onCreateView has assigned them.
 */
package com.cyvalix.mobile.cyvalixPortal.summary.inventoryRequest.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.util.DateFilterUtil
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixApprovals.CyvalixApprovalCardListener
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixApprovals.CyvalixApprovalCardView
import com.cyvalix.mobile.cyvalixPortal.databinding.FragmentInventoryRequestSummaryBinding
import com.cyvalix.mobile.cyvalixPortal.util.hide
import com.cyvalix.mobile.cyvalixPortal.util.show
import com.cyvalix.mobile.facilioutil.utilities.get
import com.cyvalix.mobile.facilioutil.utilities.getInt
import com.cyvalix.mobile.facilioutil.utilities.getLong
import com.cyvalix.mobile.facilioutil.utilities.getString
import com.cyvalix.mobile.facilioutil.utilities.getSubModuleValue
import com.cyvalix.mobile.facilioutil.utilities.isNotEmptyOrNull
import com.cyvalix.mobile.fc_base.fcWidget.CacheDataWrapper
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import java.util.ArrayList

/**
 * The fragment acts as its own approval card listener and registers itself on facV once a summary
 * arrives.
 */
class InventoryRequestSummaryFragment: BaseSummaryFragment<FragmentInventoryRequestSummaryBinding>(), CyvalixApprovalCardListener {

    companion object {
        @JvmStatic
        fun newInstance(data: Navigator): InventoryRequestSummaryFragment = InventoryRequestSummaryFragment().apply {
            arguments = Bundle().apply {
                putLong("irId", data.id)
            }
        }
    }

    lateinit var irStateflowView: LinearLayout
    lateinit var facV: CyvalixApprovalCardView
    lateinit var pbIrSummary: ProgressBar
    lateinit var tvIrID: TextView
    lateinit var tvIrStatus: TextView
    lateinit var tvIrSubject: TextView
    lateinit var tvIrDescription: TextView
    lateinit var tvIrRequestDate: TextView
    lateinit var tvIrRequestTime: TextView
    lateinit var tvIrRequiredDate: TextView
    lateinit var tvIrRequiredTime: TextView
    lateinit var tvIrRequestBy: TextView
    lateinit var tvIrTransactionType: TextView
    lateinit var tvIrStoreRoom: TextView
    lateinit var tvIrWorkorder: TextView
    lateinit var inventoryRequestSummaryBinding: FragmentInventoryRequestSummaryBinding
    private lateinit var requestedDateLineView: View
    private lateinit var requiredDateLineView: View
    /**
     * Module name used for this summary screen.
     */
    override var parentModuleName: String = "inventoryrequest"
    /**
     * Refilled on each successful response so that it holds exactly the current request id.
     */
    override var idArray: ArrayList<Long> = arrayListOf()
    /**
     * Stays -1 until a successful response supplies "siteId".
     */
    override var siteId: Long = -1L
    override var stateTransitionId: Long = 0L
    /**
     * Stays -1 when the fragment has no arguments bundle.
     */
    override var id: Long = -1L

    override fun getStateflowView(): LinearLayout {
        return irStateflowView
    }

    override fun getApprovalView(): CyvalixApprovalCardView {
        return facV
    }

    override fun refresh() {
        summaryViewModel.getSummary()
    }

    // Reads the inventory request id passed in the fragment arguments
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bundle.getLong returns a primitive that defaults to 0, so this check fails only when
        // arguments is null. A missing "irId" key still sets id to 0.
        if (arguments?.getLong("irId") != null) {
            id = arguments?.getLong("irId")!!
        }
    }

    // using the data binding the current view is being inflated
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        inventoryRequestSummaryBinding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_inventory_request_summary,
            container,
            false,
        )
        irStateflowView = inventoryRequestSummaryBinding.fsfv
        // Stops the LayoutTransition from animating the ancestor layouts when the stateflow view's
        // children change; only the stateflow view itself animates.
        irStateflowView.layoutTransition.setAnimateParentHierarchy(false)
        facV = inventoryRequestSummaryBinding.facv
        pbIrSummary = inventoryRequestSummaryBinding.pbIr
        tvIrID = inventoryRequestSummaryBinding.tvId
        tvIrStatus = inventoryRequestSummaryBinding.tvStatus
        tvIrSubject = inventoryRequestSummaryBinding.tvSubject
        tvIrDescription = inventoryRequestSummaryBinding.tvDescription
        tvIrRequestDate = inventoryRequestSummaryBinding.tvRequestedDate
        tvIrRequestTime = inventoryRequestSummaryBinding.tvRequestedTime
        tvIrRequiredDate = inventoryRequestSummaryBinding.tvRequiredDate
        tvIrRequiredTime = inventoryRequestSummaryBinding.tvRequiredTime
        requiredDateLineView = inventoryRequestSummaryBinding.viewRequiredDate
        requestedDateLineView = inventoryRequestSummaryBinding.viewRequestedDate
        tvIrRequestBy = inventoryRequestSummaryBinding.tvRequestedBy
        tvIrTransactionType = inventoryRequestSummaryBinding.tvTransactionType
        tvIrStoreRoom = inventoryRequestSummaryBinding.tvStoreroom
        tvIrWorkorder = inventoryRequestSummaryBinding.tvWorkorder
        return inventoryRequestSummaryBinding.root
    }

    // This method is invoked immediately after onCreateView
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tells the host that this fragment contributes options menu items.
        setHasOptionsMenu(true)
        observeIrSummaryDetail()
    }

    private fun observeIrSummaryDetail() {
        pbIrSummary.show()
        // Bound to viewLifecycleOwner, so callbacks stop when the view is destroyed. Each
        // refresh() call that emits again re-runs this block.
        summaryViewModel.summaryData.observe(viewLifecycleOwner) { response ->
            when (response) {
                is ResponseWrapper.Success -> {
                    val body = response.body.response
                    // The raw string is emitted before parsing, so collectors of fcSummaryVM
                    // receive the body even if populating the views later fails.
                    fcSummaryVM.emitInFlow(CacheDataWrapper.Success(body))
                    val data = JsonParser.parseString(body)
                    data?.let {
                        populateData(it)
                    }
                    // Site id comes from the parsed response, not from the navigator arguments.
                    siteId = data.getLong("siteId")
                    // Clearing before adding keeps a single entry. For example, two refreshes with
                    // id 42 leave [42] rather than [42, 42].
                    if (idArray.size > 0) {
                        idArray.clear()
                    }
                    idArray.add(id)
                    // An approvalFlowId of -1 is treated as the request having no approval flow.
                    isApprovalStatusAvailable = data.getLong("approvalFlowId") != -1L
                    facV.setListener(this)
                    // The listener is set first so the approval card can call back into this
                    // fragment as soon as it is built.
                    executeApprovalCard(isApprovalStatusAvailable, this)
                    // The progress bar is hidden before the custom buttons load, so the summary
                    // shows while buttons are still being fetched.
                    pbIrSummary.hide()
                    getCustomButtons()
                }

                is ResponseWrapper.Error -> {
                    pbIrSummary.hide()
                    fcSummaryVM.emitInFlow(CacheDataWrapper.Error(response.error.message))
                    Toast.makeText(requireActivity(), response.error.message, Toast.LENGTH_SHORT).show()
                }

                else -> {
                    // Covers any ResponseWrapper state other than Success and Error with a fixed
                    // message.
                    pbIrSummary.hide()
                    Toast.makeText(
                        requireActivity(), "Something went wrong", Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    private fun populateData(response: JsonElement) {
        response.let {
            if (it.isNotEmptyOrNull("id")) {
                // An id of 42 renders as "#42". A missing or empty id renders as "#0".
                tvIrID.text = "#${it.getInt("id")}"
            } else {
                tvIrID.text = "#0"
            }
            tvIrStatus.text = it.get("moduleState").getString("displayName")
            tvIrSubject.text = it.getString("name")
            tvIrDescription.text = it.getString("description")
            // A present value of -1 is treated like a missing one. The same timestamp is formatted
            // twice, as "dd MMM yyyy" for the date and "hh:mm aa" for the 12-hour time, with "---"
            // as the fallback.
            if (it.isNotEmptyOrNull("requestedTime") && it.getLong("requestedTime") != -1L) {
                tvIrRequestDate.text = DateFilterUtil.getFormattedDateTimeText(
                    "dd MMM yyyy",
                    it.getLong("requestedTime"),
                    "---",
                )
                tvIrRequestTime.text = DateFilterUtil.getFormattedDateTimeText(
                    "hh:mm aa",
                    it.getLong("requestedTime"),
                    "---",
                )
            } else {
                // Without a requested time, only the date slot shows a placeholder; the time view
                // and its divider line are hidden.
                tvIrRequestDate.text = "---"
                tvIrRequestTime.hide()
                requestedDateLineView.hide()
            }
            // Same presence and -1 checks as the requested time, applied to "requiredTime".
            if (it.isNotEmptyOrNull("requiredTime") && it.getLong("requiredTime") != -1L) {
                tvIrRequiredDate.text = DateFilterUtil.getFormattedDateTimeText(
                    "dd MMM yyyy",
                    it.getLong("requiredTime"),
                    "---",
                )
                tvIrRequiredTime.text = DateFilterUtil.getFormattedDateTimeText(
                    "hh:mm aa",
                    it.getLong("requiredTime"),
                    "---",
                )
                // Showing the time view and line again undoes a hide from an earlier response that
                // had no required time.
                tvIrRequiredTime.show()
                requiredDateLineView.show()
            } else {
                tvIrRequiredDate.text = "---"
                tvIrRequiredTime.hide()
                requiredDateLineView.hide()
            }
            // An empty requestedBy name falls back to "---". The value is read once for the check
            // and again for display.
            if (it.getSubModuleValue(
                    "requestedBy",
                    "name",
                ).isEmpty()
            ) {
                tvIrRequestBy.text = "---"
            } else {
                tvIrRequestBy.text = it.getSubModuleValue(
                    "requestedBy",
                    "name",
                )
            }
            // The storeroom name is shown as returned, with no placeholder fallback.
            tvIrStoreRoom.text = it.get("storeRoom").getString(
                "name",
            )
            // A null or empty workorder subject shows "---" instead of a blank field.
            if (it.get("workorder")
                    .getString("subject").isNullOrEmpty()
            ) {
                tvIrWorkorder.text = "---"
            } else {
                tvIrWorkorder.text = it.get("workorder").getString(
                    "subject",
                )
            }
        }
    }

    override fun updateAnalyticsTracker() {
        // Reports the fixed screen name for this summary to the tracker.
        trackerUtil.postScreenName("InventoryRequestSummaryFragment")
    }
}
