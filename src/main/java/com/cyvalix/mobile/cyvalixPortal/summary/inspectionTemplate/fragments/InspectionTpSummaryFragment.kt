/*
 * Fills a CyvalixConfigView with a template's details and lets the user run the template for one
 * site. onViewCreated observes the summaryData of its host, so the host must be a SummaryActivity.
 * Each success sets id and templateName, redraws the card, then passes the creationType meta field
 * and the record to updateConfigCardBody. The button opens SingleLookupDialog on sites;
 * onActivityResult checks the picked id, and run posts a new record to the response module derived
 * from the host's module name.
 */
package com.cyvalix.mobile.cyvalixPortal.summary.inspectionTemplate.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.cyvalix.mobile.cyvalixCore.api.API
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.meta.MetaUseCase
import com.cyvalix.mobile.cyvalixCore.util.FilterFieldUtil
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixInspection.cyvalixConfig.CyvalixConfigListener
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixInspection.cyvalixConfig.CyvalixConfigView
import com.cyvalix.mobile.cyvalixPortal.summary.defaultSummary.SummaryActivity
import com.cyvalix.mobile.facilioutil.utilities.getLong
import com.cyvalix.mobile.facilioutil.utilities.getString
import com.cyvalix.mobile.facilioutil.utilities.getSubModuleValue
import com.google.gson.JsonParser
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * An inspection template's config card (creation type, space/asset, site) in its summary screen.
 * Its button runs the template for one site, picked in SingleLookupDialog: a response of the
 * template is created for that site.
 */
@AndroidEntryPoint(Fragment::class)
open class InspectionTpSummaryFragment : Hilt_InspectionTpSummaryFragment(), CyvalixConfigListener {

    /**
     * Record id from the latest successful summary; -1 until the first one arrives.
     */
    var id: Long = -1
    var creationType = ""
    var assignmentTypeId = -1
    /**
     * Site ids the template applies to; configBtnFunction turns each entry into a string for the
     * site filter.
     */
    var siteList = JSONArray()
    /**
     * Sent by run as the parent id of the new response.
     */
    var qAndATemplateId: Long = -1
    var spaceCategoryId: Long = -1
    var assetCategoryId: Long = -1
    /**
     * When true the site picker gets no filter and lists every site.
     */
    var siteApplyTo = false
    lateinit var inspectTpConfigV: CyvalixConfigView
    /**
     * Name given to the new response in run, taken from the record's name.
     */
    private var templateName = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        inspectTpConfigV = CyvalixConfigView(requireActivity())
        return inspectTpConfigV
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val host = requireActivity() as SummaryActivity
        host.summaryViewModel.summaryData.observe(viewLifecycleOwner) { response ->
            if (response !is ResponseWrapper.Success) return@observe
            val record = JsonParser.parseString(response.body.response)
            id = record.getLong("id")
            templateName = record.getString("name")
            // Set on each success, so the card's callbacks reach this fragment.
            inspectTpConfigV.listener = this
            inspectTpConfigV.setId("#$id")
            inspectTpConfigV.setStatus(record.getSubModuleValue("moduleState", "displayName"))
            inspectTpConfigV.setButtonTxt(getString(R.string.execute_trigger))
            inspectTpConfigV.setBtnAvail(true)
            inspectTpConfigV.showProgressIndication()
            viewLifecycleOwner.lifecycleScope.launch {
                // The meta lookup uses the module name from the host's navigator, or an empty name
                // when there is no navigator.
                updateConfigCardBody(MetaUseCase.getMetaFieldsByName(host.summaryViewModel.getNavigator()?.moduleName.orEmpty(), listOf("creationType")), record)
            }
        }
    }

    /** The button picks the site to run the template for, among the template's sites unless it applies to every site. */
    override fun configBtnFunction() {
        val intent = Intent(requireActivity(), com.cyvalix.mobile.cyvalixPortal.summary.inspectionTemplate.activities.SingleLookupDialog::class.java)
            .putExtra("buttonName", getString(com.cyvalix.mobile.cyvalix_ui.R.string.save))
            .putExtra("label", getString(R.string.sites))
            .putExtra("title", getString(R.string.execute_trigger))
            .putExtra("moduleName", "site")
            .putExtra("isInspection", true)
            .putExtra("siteApplyTo", siteApplyTo)
        if (!siteApplyTo) {
            // Each site entry becomes a string filter value, e.g. siteList [3, 8] gives "3" and
            // "8".
            val siteIds = (0 until siteList.length()).map { siteList.get(it).toString() }
            intent.putParcelableArrayListExtra("filters", arrayListOf<Parcelable>(FilterFieldUtil.constructFilter("ID", "id", 36, "is", siteIds, siteIds)))
        }
        // The picked site returns to onActivityResult under RUN_REQUEST.
        startActivityForResult(intent, RUN_REQUEST)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes and cancelled pickers are ignored.
        if (requestCode != RUN_REQUEST || resultCode != Activity.RESULT_OK) return
        // No data, or no SELECTED_ID extra, gives -1; any id of 0 or less shows pick_a_site
        // instead of running.
        val siteId = data?.getLongExtra(SELECTED_ID, -1L) ?: -1L
        if (siteId <= 0) {
            Toast.makeText(requireContext(), R.string.pick_a_site, Toast.LENGTH_SHORT).show()
            return
        }
        run(siteId)
    }

    /** Creates the template's response for the site. */
    private fun run(siteId: Long) {
        // The new response is named after the template, set to the picked site, and given
        // qAndATemplateId as its parent.
        val body = JSONObject().put("data", JSONObject().put("name", templateName)
            .put("site", JSONObject().put("id", siteId)).put("parent", JSONObject().put("id", qAndATemplateId)))
        lifecycleScope.launch {
            // inspectionTemplate runs make inspectionResponse records, inductionTemplate ones inductionResponse records.
            val responseModule = (requireActivity() as SummaryActivity).summaryViewModel.getNavigator()?.moduleName.orEmpty().replace("Template", "Response")
            val response = API.newApiSource().post("/${CyvalixUtil.getInstance().portalAppType}/api/v3/modules/$responseModule",
                body.toString().toRequestBody("application/json".toMediaType()))
            // Only a success shows template_run; the response body is never read.
            val message = if (response is ResponseWrapper.Success) R.string.template_run else R.string.error
            Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
        }
    }

    companion object {
        /**
         * Request code that onActivityResult matches the picker's result against.
         */
        const val RUN_REQUEST = 70
        /**
         * Extra key under which SingleLookupDialog returns the picked id.
         */
        const val SELECTED_ID = "selectedId"
    }
}
