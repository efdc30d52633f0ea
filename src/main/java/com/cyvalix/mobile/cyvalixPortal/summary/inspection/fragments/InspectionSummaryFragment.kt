/*
 * Shows the summary screen for one inspection response, filling its approval, config and
 * question-and-answer cards each time the shared summary view model publishes a result. A
 * successful result is forwarded to the flow-based summary view model and parsed with Gson, then
 * feeds three paths. The Q&A card loads the first page's questions through a child-module request.
 * The config card lists site, asset, dates, id, category and conductor and decides whether the
 * conduct button shows. The approval card gets this fragment as its listener. The conduct button
 * opens a web view for the response, and coming back from it reloads the summary, which runs the
 * whole chain again.
 */
package com.cyvalix.mobile.cyvalixPortal.summary.inspection.fragments

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.db.model.baseModel.BaseModule
import com.cyvalix.mobile.cyvalixCore.model.Error
import com.cyvalix.mobile.cyvalixCore.model.QuestionPage
import com.cyvalix.mobile.cyvalixCore.sites.SiteDataSource
import com.cyvalix.mobile.cyvalixCore.util.DateFilterUtil
import com.cyvalix.mobile.cyvalixCore.v3.model.DefaultListAndSummary
import com.cyvalix.mobile.cyvalixCore.v3.model.V3SupportData
import com.cyvalix.mobile.cyvalixCore.v3.model.V3UnrelatedSummary
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixApprovals.CyvalixApprovalCardView
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixInspection.cyvalixConfig.CyvalixConfigListener
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixInspection.cyvalixConfig.CyvalixConfigView
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixQA.CyvalixQAPageListener
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixQA.CyvalixQAPageView
import com.cyvalix.mobile.cyvalixPortal.summary.activities.CommonWebViewActivity
import com.cyvalix.mobile.cyvalixPortal.summary.base.BaseQASummaryFragment
import com.cyvalix.mobile.facilioutil.utilities.contains
import com.cyvalix.mobile.facilioutil.utilities.get
import com.cyvalix.mobile.facilioutil.utilities.getBoolean
import com.cyvalix.mobile.facilioutil.utilities.getInt
import com.cyvalix.mobile.facilioutil.utilities.getLong
import com.cyvalix.mobile.facilioutil.utilities.getString
import com.cyvalix.mobile.facilioutil.utilities.getSubModuleValue
import com.cyvalix.mobile.fc_base.fcWidget.CacheDataWrapper
import com.cyvalix.mobile.fc_module_android.data.model.SummaryItem
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import dagger.hilt.android.AndroidEntryPoint
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Hilt generates Hilt_InspectionSummaryFragment on top of BaseQASummaryFragment, so the base
 * fragment's members such as summaryViewModel and getData are reached through that generated
 * class.
 */
@AndroidEntryPoint(BaseQASummaryFragment::class)
open class InspectionSummaryFragment : Hilt_InspectionSummaryFragment(), CyvalixConfigListener,
    CyvalixQAPageListener {

    /**
     * Handed to the base class through getStateflowView; it stays unset until onCreateView runs.
     */
    private lateinit var inspectionStateflowView: LinearLayout
    private lateinit var inspect_facv: CyvalixApprovalCardView
    /**
     * Stays -1 until the first successful summary. The config URL and the Q&A page request both
     * read it, so both must run after a summary has arrived.
     */
    override var id = -1L
    // The module name always comes from the loaded summary data.
    override var parentModuleName = ""
        get() = getData().moduleName
    /**
     * Cleared and refilled on every summary result, so it holds only the current response id.
     */
    override var idArray: ArrayList<Long> = ArrayList()
    override var siteId = -1L
    /**
     * Request code for the conduct web view. onActivityResult refreshes on this code whatever the
     * result code is.
     */
    private val CONDUCT_INSPECTION_CODE = 3
    private lateinit var inspect_config: CyvalixConfigView
    /**
     * Path segment placed between /webview/qanda/ and the id in configBtnFunction; it is open so a
     * subclass can target another web view route.
     */
    open var configBtnPath = "inspection"
    private lateinit var inspect_qa: CyvalixQAPageView
    /**
     * A null or empty value means the default label from getBtnName is shown.
     */
    protected open var btnName: String? = ""
    private lateinit var inspect_srl: SwipeRefreshLayout

    /**
     * Replaced with the parent's pages array on each summary that carries pages.
     */
    private var qaPages: JsonArray = JsonArray()
    /**
     * Holds the last child-summary result for a Q&A page, whether it succeeded or failed.
     */
    private var qaData: ResponseWrapper<out BaseModule, Error>? = null
    /**
     * Worked out synchronously in updateConfigCard, but read only at the end of that method's
     * coroutine by showConductBtn().
     */
    private var showConductBtn = false


    companion object {
        @JvmStatic
        fun newInstance() = InspectionSummaryFragment()

        private const val TAG = "InspectionSummary"
    }


    /**
     * The protected btnName property already produces JVM methods named getBtnName and setBtnName,
     * so these explicit functions need other JVM names to avoid a signature clash.
     */
    @JvmName("putBtnName")
    fun setBtnName(btnName: String?) {
        this.btnName = btnName
    }

    // Falls back to the inspection label when no other button name was set.
    @JvmName("btnNameOrDefault")
    fun getBtnName(): String? {
        if (!btnName.isNullOrEmpty()) {
            return btnName
        }
        // Returns null when the fragment is not attached to a context.
        return context?.resources?.getString(R.string.conduct_inspection)
    }

    override fun getStateflowView(): LinearLayout {
        return inspectionStateflowView
    }

    override fun getApprovalView(): CyvalixApprovalCardView {
        return inspect_facv
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(getLayout(), container, false)
        // Each lookup below is forced non-null, so inflation fails fast if getLayout's layout
        // lacks any of these ids.
        inspectionStateflowView = view.findViewById<LinearLayout>(R.id.inspect_fsfv) as LinearLayout
        // Keeps this container's layout transition from also animating its parent layouts when its
        // children change.
        inspectionStateflowView.layoutTransition.setAnimateParentHierarchy(false)
        inspect_facv = view.findViewById(R.id.inspect_facv)!!
        inspect_config = view.findViewById(R.id.inspect_config)!!
        inspect_qa = view.findViewById(R.id.inspect_qa)!!
        inspect_srl = view.findViewById(R.id.inspect_srl)!!
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        parentModuleName = parentModuleName
        // Bound to the view lifecycle, so results stop arriving once the view is destroyed and
        // start again for a recreated view.
        summaryViewModel.summaryData.observe(viewLifecycleOwner, Observer { responseWrapper ->
            when (responseWrapper) {
                is ResponseWrapper.Success -> {
                    // Passes the raw response string on before any parsing here, so flow-based
                    // observers get it even if the parsing below throws.
                    getFcSummaryVM().emitInFlow(CacheDataWrapper.Success(responseWrapper.body.response))
                    val responseObject = JsonParser.parseString(responseWrapper.body.response)

                    id = responseObject.getLong("id")
                    val parentObject = responseObject.get("parent")
                    if (idArray.isNotEmpty()) {
                        idArray.clear()
                    }
                    idArray.add(id)
                    siteId = responseObject.getLong("siteId")
                    // An approvalFlowId of -1 means the record has no approval flow, and
                    // executeApprovalCard gets false.
                    isApprovalStatusAvailable = responseObject.getLong("approvalFlowId") != -1L
                    // Gson JsonObject equality compares members, so only a pages value that is an
                    // empty object skips the Q&A card. An array never equals a JsonObject and
                    // always goes through.
                    if (parentObject.get("pages") != JsonObject()) {
                        updateQaPagesCard(parentObject)
                    }
                    updateConfigCard(responseObject)

                    inspect_facv.listener = this
                    // executeApprovalCard gets the listener read back from the card; the log
                    // covers the case where the card holds none.
                    inspect_facv.listener?.let {
                        executeApprovalCard(isApprovalStatusAvailable, it)
                    } ?: Log.i(TAG, "Approval listener is null...")

                    customButtons
                }

                is ResponseWrapper.Error -> {
                    // Only the error message goes on; the cards keep whatever they last showed.
                    getFcSummaryVM().emitInFlow(CacheDataWrapper.Error(responseWrapper.error.message))
                }
                is ResponseWrapper.Loading -> {}
            }
        })

        inspect_srl.setProgressBackgroundColorSchemeColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
        inspect_srl.setColorSchemeColors(Color.WHITE)
        inspect_srl.setOnRefreshListener {
            refresh()
            // Turned off right after refresh() returns, so the spinner does not wait for the
            // reloaded summary.
            inspect_srl.isRefreshing = false
        }

    }

    /**
     * Receives the summary's parent element. The cast assumes pages is a JSON array by the time
     * this runs.
     */
    private fun updateQaPagesCard(responseObject: JsonElement?) {
        inspect_qa.setTotalPages(responseObject.getInt("totalPages"))

        qaPages = responseObject.get("pages") as JsonArray

        inspect_qa.setQaPages(qaPages)
        inspect_qa.listener = this

        // With three pages, navigation is shown, currentPage becomes 1 (one-based, while the array
        // index is 0) and the first page's questions load by that page's id. With no pages, the
        // card shows its empty state and nothing loads.
        if (qaPages.size() > 0) {
            if (qaPages.size() > 1) {
                inspect_qa.showNavigation()
            }
             val page  = qaPages.get(0)
            inspect_qa.currentPage = 1
            inspect_qa.pageName?.text = page.getString("name")
            updateQAPageNumber(page.getLong("id"))
        } else {
            inspect_qa.setNoPages(true)
        }
    }

    /**
     * The argument is used as the page record id in both request forms. Runs in lifecycleScope, so
     * a request still in flight is cancelled with the lifecycle.
     */
    override fun updateQAPageNumber(pageNum: Long) {

        lifecycleScope.launch {
            inspect_qa.showProgressIndication()
            val v3UnrelatedSummary = V3UnrelatedSummary(parentModuleName, "qandaPage", pageNum)
            var paramMap = HashMap<String, String>()
            paramMap.put("response", id.toString())
            val supportSummary= V3SupportData(params = paramMap)

            val data = DefaultListAndSummary("qandaPage", pageNum, id)
            // Picks the older list-and-summary request or the V3 unrelated-summary request. The V3
            // form also sends the response id as the "response" param, so the page is loaded for
            // this response.
            val responseWrapper = if(!Constants.localV3Check())
                summaryViewModel.getChildModuleSummary(data)
            else
                summaryViewModel.getChildModuleSummary(v3UnrelatedSummary, supportSummary)

            qaData = responseWrapper
            // Only a success renders questions. On error the progress indicator is hidden and the
            // card keeps its previous content.
            if (qaData is ResponseWrapper.Success) {
                val responseObject = JsonParser.parseString((qaData as ResponseWrapper.Success<BaseModule>).body.response)

                val allQuestions = responseObject.get("questions")
                // An empty questions object means the page has none. Otherwise the whole response
                // maps onto QuestionPage and is shown in response mode.
                if (allQuestions != JsonObject()) {
                    val page = Gson().fromJson(responseObject, QuestionPage::class.java)
                    inspect_qa.setPageType(Constants.QAPageTypeEnum.QA_RESPONSE)
                    inspect_qa.init(page)
                } else {
                    inspect_qa.setNoQuestions(true)
                }
            }
            inspect_qa.hideProgressIndication()
        }
    }

    private fun updateConfigCard(responseObject: JsonElement) {

        inspect_config.showProgressIndication()
        // The id element's JSON text is prefixed, e.g. a numeric id 42 shows as "#42".
        inspect_config.setId("#" + responseObject.get("id"))
        inspect_config.setStatus(responseObject.getSubModuleValue("moduleState", "displayName"))
        inspect_config.listener = this
        val userId =
            CyvalixUtil.getInstance().preference.getUserID()
        val responseStatus = responseObject.getString("responseStatus")
        // Only responses in status 2 or 3 can still be conducted.
        if (responseStatus == "2" || responseStatus == "3") {
            // Checked in order: a deleted parent or a parent whose status is missing or false
            // hides the button, even when the user is assigned. Otherwise the assignee id is
            // matched against the user id, then the people id against the stored people id.
            // Example: responseStatus "3", parent status true, assignee not the user, people.id
            // "17" and stored people id 17 gives a visible button.
            if (responseObject.get("parent").contains("deleted") &&
                responseObject.get("parent").getBoolean("deleted")
            ) {
                showConductBtn = false
            } else if (!responseObject.get("parent").contains("status") ||
                !responseObject.get("parent").getBoolean("status")
            ) {
                showConductBtn = false
            } else if (responseObject.getSubModuleValue("assignedTo", "id") == userId) {
                showConductBtn = true
            } else {
                val peopleId =
                    CyvalixUtil.getInstance().preference.getPeopleId()
                        .toString()
                if (responseObject.getSubModuleValue("people", "id") == peopleId) {
                    showConductBtn = true
                } else {
                    showConductBtn = false
                }
            }
        } else {
            showConductBtn = false
        }

        // The rows, the picklist label and the button state are set only after this coroutine's
        // lookups finish, and the progress indicator is hidden last.
        lifecycleScope.launch {
            val values = arrayListOf<SummaryItem>()
            var key = requireContext().resources.getString(R.string.site)
            // Only the first matching site is shown; with no match the site row is left out rather
            // than filled with a placeholder.
            val sites = SiteDataSource.selectedSite(responseObject.getLong("siteId"))
            if(sites.isNotEmpty()){
            values.add(
                SummaryItem(
                    key,
                    sites[0].siteName
                )
            )}

            var value = responseObject.getSubModuleValue("resource", "primaryValue", "---")
            key = requireContext().resources.getString(R.string.space_asset)
            values.add(SummaryItem(key, value))
            // Uses the organisation's time format pattern, with the given pattern as fallback, in
            // the organisation's time zone, so created and completed times match the org settings
            // rather than the device's.
            val dateFormat = SimpleDateFormat(
                DateFilterUtil.getOrgTimeFormatPattern("MMM-dd-yyyy hh:mm:ss a"),
                Locale.getDefault()
            )
            dateFormat.timeZone = TimeZone.getTimeZone(CyvalixUtil.getInstance().preference.getOrgTimeZone() ?: "")
            key = requireContext().resources.getString(R.string.created_at)
            value = dateFormat.format(responseObject.getLong("createdTime"))
            values.add(SummaryItem(key, value))
            key = requireContext().resources.getString(R.string.completedKey)
            // A positive actualWorkEnd is treated as completed; zero or a negative value shows the
            // not-applicable text.
            if (responseObject.getLong("actualWorkEnd") > 0)
            {
                value = dateFormat.format(responseObject.getLong("actualWorkEnd"))
                values.add(SummaryItem(key, value))
            }
            else{
                value = requireContext().resources.getString(R.string.not_applicable)
                values.add(SummaryItem(key, value))
            }
            key = requireContext().resources.getString(R.string.id)
            value = "#" + responseObject.get("id").toString()
            values.add(SummaryItem(key, value))
            key = requireContext().resources.getString(R.string.category)
            value = responseObject.getSubModuleValue("category", "primaryValue")
            if(TextUtils.isEmpty(value)){
                value =  "---"
            }
            values.add(SummaryItem(key, value))
            key = requireContext().resources.getString(R.string.conductedBy)
            // Conductor falls back from the assignee's name to the people name, and then to "---".
            value = responseObject.getSubModuleValue("assignedTo", "name")
            if(TextUtils.isEmpty(value)){
                value = responseObject.getSubModuleValue("people", "name")
            }
            if(TextUtils.isEmpty(value)){
                value = "---"
            }
            values.add(SummaryItem(key, value))
            inspect_config.setList(values)

            // The picklist meta model's enum map turns the response's picklist value into a label.
            // Any label other than "Inspection" switches the button text to the audit string,
            // which getBtnName then returns.
            val model = (summaryViewModel.getMetaModel("picklist"))
            if(model != null) {
                val enumMap = model.getEnumMap()
                val submap = JSONObject(enumMap!!)
                if (submap.getString(responseObject.get("picklist").toString()) != "Inspection") {
                     setBtnName(requireContext().resources.getString(R.string.conduct_audit))
                }
            }
            // Runs after the possible rename above, so the button shows the final label.
            showConductBtn()
            inspect_config.hideProgressIndication()
        }
    }

    private fun showConductBtn() {
        if (showConductBtn) {
            inspect_config.setBtnAvail(true)
            inspect_config.setButtonTxt(getBtnName())
        } else {
            inspect_config.setBtnAvail(false)
        }
    }

    /**
     * Only asks for a new summary. The result comes back through the summaryData observer, which
     * rebuilds every card.
     */
    override fun refresh() {
        summaryViewModel.getSummary()
    }

    fun getLayout(): Int {
        return R.layout.inspection_summary_fragment
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == CONDUCT_INSPECTION_CODE) {
            refresh()
        }
    }

    /**
     * With configBtnPath "inspection", id 42 and portal type "P", the path is
     * "/webview/qanda/inspection/42?appName=P"; with an empty portal type the query is left off.
     */
    override fun configBtnFunction() {
        val portalAppType = CyvalixUtil.getInstance().getPortalAppType()
        val i = Intent(requireContext(), CommonWebViewActivity::class.java)
        i.putExtra("configUrlPath", if(portalAppType.isNotEmpty()) "/webview/qanda/$configBtnPath/$id?appName=$portalAppType"else "/webview/qanda/$configBtnPath/$id")
        startActivityForResult(i, CONDUCT_INSPECTION_CODE)
    }
}
