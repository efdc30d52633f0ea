/*
 * Reuses the inspection summary screen for inductions: the Hilt-generated base extends
 * InspectionSummaryFragment, and only the config button's path and label are overridden, with the
 * label falling back to the conduct_induction string.
 */
package com.cyvalix.mobile.cyvalixPortal.summary.induction.fragments

import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.summary.inspection.fragments.InspectionSummaryFragment
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(InspectionSummaryFragment::class)
class InductionSummaryFragment : Hilt_InductionSummaryFragment() {

    override var configBtnPath: String = "induction"

    // Read when the button is shown, once the fragment has its context.
    override var btnName: String? = null
        get() = field ?: context?.resources?.getString(R.string.conduct_induction)


    companion object {

        fun newInstance(): InductionSummaryFragment {
            return InductionSummaryFragment()
        }
    }
}
