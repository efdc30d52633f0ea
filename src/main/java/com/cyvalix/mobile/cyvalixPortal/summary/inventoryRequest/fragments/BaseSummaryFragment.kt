package com.cyvalix.mobile.cyvalixPortal.summary.inventoryRequest.fragments

import androidx.databinding.ViewDataBinding
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import com.cyvalix.mobile.cyvalixPortal.stateflow.data.model.StateFlowState
import com.cyvalix.mobile.cyvalixPortal.summary.SummaryViewModel
import com.cyvalix.mobile.cyvalixPortal.summary.base.SummaryActionsFragment
import com.cyvalix.mobile.fc_module_android.data.repos.FcSummaryRepo
import com.cyvalix.mobile.fc_module_android.fcSummary.viewmodel.FcSummaryVM

/**
 * Base of a record's summary tab: the host's SummaryViewModel and the transition last taken; the
 * state flow, approval card and custom buttons come from SummaryActionsFragment.
 */
abstract class BaseSummaryFragment<B : ViewDataBinding> : SummaryActionsFragment() {

    abstract var idArray: ArrayList<Long>
    abstract var stateTransitionId: Long

    override val summaryViewModel: SummaryViewModel by activityViewModels()

    val fcSummaryVM: FcSummaryVM by lazy {
        ViewModelProvider(requireActivity(), FcSummaryVM.FcSummaryVMFactory(FcSummaryRepo.getInstance()))[FcSummaryVM::class.java]
    }

    override fun executeTransition(state: StateFlowState) {
        stateTransitionId = state.id ?: -1
        super.executeTransition(state)
    }

    /** Fetches the custom buttons open for this record; they show in the options menu. */
    fun getCustomButtons() = loadButtons()
}
