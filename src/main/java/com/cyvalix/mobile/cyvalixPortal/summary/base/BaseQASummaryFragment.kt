package com.cyvalix.mobile.cyvalixPortal.summary.base

import androidx.lifecycle.ViewModelProvider
import com.cyvalix.mobile.cyvalixCore.model.CustomButton
import com.cyvalix.mobile.cyvalixPortal.summary.SummaryViewModel
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.cyvalix.mobile.fc_module_android.data.repos.FcSummaryRepo
import com.cyvalix.mobile.fc_module_android.fcSummary.viewmodel.FcSummaryVM

/**
 * Base of the inspection and induction response tabs, in the form their fragments override
 * (getStateflowView()/getApprovalView() as functions, getData(), getFcSummaryVM()): the host's
 * record and SummaryViewModel; the state flow, approval card and custom buttons come from
 * SummaryActionsFragment.
 */
abstract class BaseQASummaryFragment : SummaryActionsFragment() {

    override var id: Long = -1
    override var parentModuleName = ""
    open var idArray = arrayListOf<Long>()
    override var siteId: Long = -1

    override fun updateAnalyticsTracker() {
        trackerUtil.postScreenName("$parentModuleName.Summary")
    }

    fun getData(): Navigator =
        arguments?.getParcelable("NAVIGATOR") ?: requireActivity().intent.getParcelableExtra("NAVIGATOR") ?: Navigator()

    override val summaryViewModel: SummaryViewModel
        get() = ViewModelProvider(requireActivity(), SummaryViewModel.SummaryVMFactory(getData()))[SummaryViewModel::class.java]

    fun getFcSummaryVM(): FcSummaryVM =
        ViewModelProvider(requireActivity(), FcSummaryVM.FcSummaryVMFactory(FcSummaryRepo.getInstance()))[FcSummaryVM::class.java]

    /** Reading it asks the server for the record's open custom buttons; the menu shows them when they arrive. */
    val customButtons: List<CustomButton>
        get() {
            loadButtons()
            return buttons
        }
}
