/*
 * Reuses the inspection template summary for induction templates and replaces only the config
 * button's action, which opens SingleLookupDialog to pick sites. siteApplyTo and siteList are
 * inherited state that updateConfigCardBody sets from the template response. Together they decide
 * whether the lookup is narrowed to the template's own sites. The chosen sites come back through
 * the activity result for request code 70.
 */
package com.cyvalix.mobile.cyvalixPortal.summary.inductionTemplate.fragment

import android.content.Intent
import android.os.Parcelable
import com.cyvalix.mobile.cyvalixCore.util.FilterFieldUtil
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.summary.inspectionTemplate.activities.SingleLookupDialog
import com.cyvalix.mobile.cyvalixPortal.summary.inspectionTemplate.fragments.InspectionTpSummaryFragment
import dagger.hilt.android.AndroidEntryPoint
import java.io.Serializable
import org.json.JSONArray

@AndroidEntryPoint(InspectionTpSummaryFragment::class)
class InductionTpSummaryFragment : Hilt_InductionTpSummaryFragment() {

    companion object {

        fun newInstance(): InductionTpSummaryFragment {
            return InductionTpSummaryFragment()
        }
    }


    override fun configBtnFunction() {
        invokeSiteSingleLookup(siteApplyTo)
    }

    private fun invokeSiteSingleLookup(siteApplyTo: Boolean) {
        // This list is always sent empty.
        val selectedId = ArrayList<Any>()

        val intent = Intent(requireActivity(), SingleLookupDialog::class.java)
        intent.putExtra("buttonName", getString(com.cyvalix.mobile.cyvalix_ui.R.string.save))
        intent.putExtra("label", getString(R.string.sites))
        intent.putExtra("title", getString(R.string.execute_trigger))
        intent.putExtra("moduleName", "site")
        intent.putExtra("selectedIdList", selectedId as Serializable)
        // When siteApplyTo is false, the ids in siteList become strings, so [5, 9] gives ["5",
        // "9"]. They go into one "is" filter on the id field, passed as both value lists. When it
        // is true, no filters extra is added at all.
        if (!siteApplyTo) {
            val selectedIdList: MutableList<String> = ArrayList()
            val siteList: JSONArray = this.siteList

            (0 until siteList.length()).forEach { position ->
                val anyData = siteList.get(position)
                selectedIdList.add(anyData.toString())
            }
            val filter = ArrayList<Parcelable>()
            filter.add(
                FilterFieldUtil.constructFilter(
                    "ID",
                    "id",
                    36,
                    "is",
                    selectedIdList,
                    selectedIdList
                )
            )
            intent.putParcelableArrayListExtra("filters", filter)
        }

        intent.putExtra("isInspection", false)
        intent.putExtra("siteApplyTo", siteApplyTo)
        startActivityForResult(
            intent,
            70
        )
    }
}
