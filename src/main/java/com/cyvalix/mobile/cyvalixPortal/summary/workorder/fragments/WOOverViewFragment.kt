/*
 * Shows the overview tab of a work order summary by inflating a data-bound layout, keeping
 * references to its cards and rebuilding those cards each time the shared summary LiveData
 * delivers a successful response. Each delivery is parsed once; id, moduleId, idText and siteId
 * are stored in fields, and the header, resource, cost, task, time, multi-asset, quote, survey,
 * attachment and comment cards are then filled or hidden, several of them through their own
 * coroutine requests that read those stored fields. Uploads, multi-asset edits and quote screens
 * come back through onActivityResult request codes that reload only the affected card. Embedded
 * widgets read or refresh the cached summary JSON through getData, deleteData and updateData under
 * the key "SUMMARY_DATA".
 */
package com.cyvalix.mobile.cyvalixPortal.summary.workorder.fragments

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import androidx.compose.ui.platform.ComposeView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.base.AlertUtil
import com.cyvalix.mobile.cyvalixCore.form.FormList
import com.cyvalix.mobile.cyvalixCore.model.CustomButton
import com.cyvalix.mobile.cyvalixCore.model.Location
import com.cyvalix.mobile.cyvalixCore.model.Resources
import com.cyvalix.mobile.cyvalixCore.model.WebTabGroupItem
import com.cyvalix.mobile.cyvalixCore.model.WebTabItem
import com.cyvalix.mobile.cyvalixCore.model.getModuleName
import com.cyvalix.mobile.cyvalixCore.util.AttachmentPickerUtil
import com.cyvalix.mobile.cyvalixCore.util.PermissionCheckUtil
import com.cyvalix.mobile.cyvalixCore.v2ViewList.V2ViewList
import com.cyvalix.mobile.cyvalixCore.v3.model.DefaultListAndSummary
import com.cyvalix.mobile.cyvalixCore.v3.model.V3RelatedList
import com.cyvalix.mobile.cyvalixCore.v3.model.V3SupportData
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.bottomList.DMLBottomViewModel
import com.cyvalix.mobile.cyvalixPortal.comments.widget.CommentCardWidget
import com.cyvalix.mobile.cyvalixPortal.customViews.adapters.AttachmentsViewModel
import com.cyvalix.mobile.cyvalixPortal.customViews.adapters.ImageItem
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixApprovals.CyvalixApprovalCardView
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixAttachments.AttachmentDeleteListener
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixAttachments.CyvalixAttachmentView
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixComments.CyvalixCommentView
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixComments.CyvalixCommentsAttachmentListener
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixOverview.CyvalixOverviewCostView
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixOverview.CyvalixOverviewResourceView
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixOverview.CyvalixOverviewTaskView
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixOverview.CyvalixOverviewTimeView
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixOverview.CyvalixWOOverviewView
import com.cyvalix.mobile.cyvalixPortal.databinding.LayoutWoOverviewFragmentBinding
import com.cyvalix.mobile.cyvalixPortal.drillActivity.DrillDownActivity
import com.cyvalix.mobile.cyvalixPortal.cyvalixMultiAsset.CyvalixMultiAssetView
import com.cyvalix.mobile.cyvalixPortal.cyvalixMultiAsset.MultiAssetCardListener
import com.cyvalix.mobile.cyvalixPortal.cyvalixMultiAsset.MultiAssetListActivity
import com.cyvalix.mobile.cyvalixPortal.cyvalixMultiAsset.MultiAssetUtil
import com.cyvalix.mobile.cyvalixPortal.cyvalixMultiAsset.list.MultiAssetList
import com.cyvalix.mobile.cyvalixPortal.cyvalixSummaryWidget.defaultSummaryCard.FcSummaryCardWidget
import com.cyvalix.mobile.cyvalixPortal.formactivity.activities.ModuleCreateActivity
import com.cyvalix.mobile.cyvalixPortal.fsm.widgets.domain.FsmLocationWidget
import com.cyvalix.mobile.cyvalixPortal.pagebuilder.widgets.CommentWidget
import com.cyvalix.mobile.cyvalixPortal.properties.PropertiesActivity
import com.cyvalix.mobile.cyvalixPortal.summary.quote.OnQuoteItemClickListener
import com.cyvalix.mobile.cyvalixPortal.summary.quote.OnQuoteListener
import com.cyvalix.mobile.cyvalixPortal.summary.quote.QuoteUtil
import com.cyvalix.mobile.cyvalixPortal.summary.quote.activity.QuoteListActivity
import com.cyvalix.mobile.cyvalixPortal.summary.quote.activity.QuoteSummaryActivity
import com.cyvalix.mobile.cyvalixPortal.summary.quote.view.QuoteSummaryView
import com.cyvalix.mobile.cyvalixPortal.summary.quote.viewmodel.QuoteSummaryViewModel
import com.cyvalix.mobile.cyvalixPortal.summary.base.BaseSummaryFragment
import com.cyvalix.mobile.cyvalixPortal.summary.summaryFields.SummaryDetailsUtil
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.data.WORelatedList
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.viewmodel.WOViewModel
import com.cyvalix.mobile.cyvalixPortal.survey.widget.SurveyWidget
import com.cyvalix.mobile.cyvalixPortal.util.AppUtil
import com.cyvalix.mobile.cyvalixPortal.util.BuildConfigUtil
import com.cyvalix.mobile.cyvalixPortal.custombutton.CustomButtonBottomSheet
import com.cyvalix.mobile.cyvalixPortal.util.CyvalixListUtil
import com.cyvalix.mobile.cyvalixPortal.util.hide
import com.cyvalix.mobile.cyvalixPortal.util.show
import com.cyvalix.mobile.facilioframework.list.viewmodel.ModuleListViewModel
import com.cyvalix.mobile.facilioutil.utilities.contains
import com.cyvalix.mobile.facilioutil.utilities.get
import com.cyvalix.mobile.facilioutil.utilities.getDouble
import com.cyvalix.mobile.facilioutil.utilities.getInt
import com.cyvalix.mobile.facilioutil.utilities.getLong
import com.cyvalix.mobile.facilioutil.utilities.getString
import com.cyvalix.mobile.facilioutil.utilities.getSubModuleValue
import com.cyvalix.mobile.facilioutil.utilities.isNotEmptyOrNull
import com.cyvalix.mobile.fc_base.fcWidget.CacheDataWrapper
import com.cyvalix.mobile.fc_base.fcWidget.model.WidgetModifier
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.cyvalix.mobile.fc_module_android.data.model.SummaryItem
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import org.json.JSONObject
import javax.inject.Inject

/**
 * The annotation names BaseSummaryFragment as the real superclass while the class extends Hilt's
 * Hilt_WOOverViewFragment, so injected fields such as multiAssetListViewModel are set before
 * onCreate. The fragment itself is handed out as the listener for the attachment card, the
 * resource card, the multi-asset card and the quote card, which is why it implements all of these
 * interfaces.
 */
@AndroidEntryPoint(BaseSummaryFragment::class)
open class WOOverViewFragment : Hilt_WOOverViewFragment(), CyvalixCommentsAttachmentListener,
    CyvalixOverviewResourceView.AssetDrillDownListener, MultiAssetCardListener, OnQuoteListener,
    OnQuoteItemClickListener, AttachmentDeleteListener {

    /**
     * Set only by showFileChooserAfterCheck; onActivityResult reads a picked file only while this
     * is non-null, so a result with the picker's request code arriving before any chooser was
     * shown goes on to the other request-code checks instead.
     */
    private var attachmentPickerUtil: AttachmentPickerUtil.Builder? = null
    private var isV3 = false

    /**
     * Supplied by Hilt; attachMultiAssetObservers collects its click flow so a tapped multi-asset
     * row opens PropertiesActivity.
     */
    @Inject
    lateinit var multiAssetListViewModel: ModuleListViewModel

    /**
     * Scoped to the hosting activity, so any other fragment there that asks for WOViewModel gets
     * this same instance, including the siteId written after each summary load and the site lookup
     * that siteObserver watches.
     */
    private val woModel: WOViewModel by activityViewModels()

    /**
     * Fragment-scoped and created on first use; its result flow triggers a refresh of the
     * multi-asset card. It is open so a subclass can return a different instance.
     */
    protected open val dmlBottomViewModel: DMLBottomViewModel by lazy {
        ViewModelProvider(this)[DMLBottomViewModel::class.java]
    }

    /**
     * Fragment-scoped; getQuoteList asks it for quotes and attachObservers binds its quoteData
     * LiveData to the quote card.
     */
    protected open val quoteViewModel: QuoteSummaryViewModel by lazy {
        ViewModelProvider(this)[QuoteSummaryViewModel::class.java]
    }

    /**
     * The getter goes through the fragment's ViewModelStore on every read; after the first read
     * the provider returns the stored instance, so repeated reads in onAttachmentDelete reuse one
     * view model.
     */
    val attachmentsVm: AttachmentsViewModel
        get() = ViewModelProvider(viewModelStore, AttachmentsViewModel.BaseVMFactory())[AttachmentsViewModel::class.java]

    override fun setV3(areAPIsV3: Boolean) {
        isV3 = areAPIsV3
    }

    /**
     * Answers from the WO_STATE_TRANSITION_V3 permission each time, independent of the isV3 field
     * that setV3 writes.
     */
    override fun isV3(): Boolean {
        return CyvalixListUtil.checkPermission("WO_STATE_TRANSITION_V3")
    }

    /**
     * -1 until the first successful summary load writes the record id; getQuoteList,
     * getMultiAssets, addSpaceAsset, viewMore and getData all read it, so they only refer to the
     * real record after that load.
     */
    override var id: Long = -1
    /**
     * After each summary load this holds exactly one element, the current id, because it is
     * cleared before the id is added.
     */
    override var idArray = arrayListOf<Long>()
    override var siteId: Long = -1
    override var stateTransitionId: Long = 0
    /**
     * Written from the summary's moduleId; used for the UPDATE permission check, the multi-asset
     * filters and the extras of the multi-asset create and list screens.
     */
    private var moduleId: Long = -1

    private val TAG = "WorkRequestSummary"
    /**
     * String form of the id's JSON element, e.g. a numeric id 123 becomes "123"; used as the
     * record id when listing and uploading attachments.
     */
    var idText = ""
    /**
     * notesName is the attachment module handed to the new comment widget; attachmentName is the
     * module getAttachments lists.
     */
    var notesName = "ticketnotes"
    var attachmentName = "ticketattachments"
    override var parentModuleName = "workorder"
    /**
     * Raw summary JSON from the last successful load; it stays "" until then, and getData answers
     * only when it is non-empty.
     */
    private var summaryResponse: String? = ""
    private var locationWidget: FsmLocationWidget? = null
    private var commentCardWidget: CommentCardWidget? = null
    private val alertUtil = AlertUtil
    /**
     * These lateinit views are assigned in onCreateView; reading any of them earlier throws
     * UninitializedPropertyAccessException, so summary handling must wait for the view.
     */
    lateinit var woOverviewViewBinding: LayoutWoOverviewFragmentBinding
    lateinit var woStateflowView: LinearLayout
    lateinit var fwoverV: CyvalixWOOverviewView
    lateinit var forV: CyvalixOverviewResourceView
    lateinit var faV: CyvalixAttachmentView
    lateinit var srlWoL: SwipeRefreshLayout
    lateinit var foTimeV: CyvalixOverviewTimeView
    lateinit var foTaskV: CyvalixOverviewTaskView
    lateinit var focV: CyvalixOverviewCostView
    lateinit var fcV: CyvalixCommentView
    lateinit var surveyWidget: SurveyWidget
    lateinit var surveyLayout: LinearLayout
    private var woLocationV: LinearLayout? = null
    lateinit var facV: CyvalixApprovalCardView
    lateinit var multiAssetView: CyvalixMultiAssetView
    /**
     * Field on multi-resource records that points back to the work order; used both for the
     * related-list query and as the fieldName extra of the full list screen.
     */
    private val multiAssetFieldName = "parentRecordId"
    lateinit var quoteView: QuoteSummaryView


    override var isClose: Boolean = false
    /**
     * Mirrors the UPDATE module permission that getMultiAssets checks before showing the
     * multi-asset add button.
     */
    private var updateAllowed = false
    /**
     * These overrides give the base summary fragment the state flow container and approval card
     * that belong to this layout.
     */
    override val stateflowView: LinearLayout
        get() = woStateflowView


    override val approvalView: CyvalixApprovalCardView
        get() = facV


    override var requestPayLoad = JSONObject()
    private var parentComposeView: ComposeView? = null
    private var fcSummaryWidget: FcSummaryCardWidget? = null
    private var commentCardLayout: LinearLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // getLayout() lets a subclass swap the layout, but the cast requires that layout to
        // produce a LayoutWoOverviewFragmentBinding; any other binding fails here with
        // ClassCastException.
        woOverviewViewBinding =
            DataBindingUtil.inflate(inflater, getLayout(), container, false) as LayoutWoOverviewFragmentBinding

        woStateflowView = woOverviewViewBinding.woStateFlowView
        // Needs the container to have a LayoutTransition, which the layout provides through
        // animateLayoutChanges; with none set, this call throws. Turning off parent-hierarchy
        // animation keeps state flow button changes from animating the surrounding views.
        woStateflowView.layoutTransition.setAnimateParentHierarchy(false)

        facV = woOverviewViewBinding.facv
        fwoverV = woOverviewViewBinding.fwoverv
        forV = woOverviewViewBinding.forv
        faV = woOverviewViewBinding.fav
        srlWoL = woOverviewViewBinding.srlWO
        foTimeV = woOverviewViewBinding.fotimev
        foTaskV = woOverviewViewBinding.fotaskv
        focV = woOverviewViewBinding.focv
        multiAssetView = woOverviewViewBinding.multiAssetCard
        quoteView = woOverviewViewBinding.qsv
        parentComposeView = woOverviewViewBinding.composeView
        // Created once per view and reused: updateSurveyCard re-initializes it and re-adds its
        // view after every summary load.
        surveyWidget = SurveyWidget(
            requireActivity(), getNavigatorIntent(),
            getObserver(), this, this
        )
        // commentCardLayout and woLocationV are nullable but are dereferenced with !! later, so
        // the layout must contain both views.
        surveyLayout = woOverviewViewBinding.slv
        commentCardLayout = woOverviewViewBinding.llCommentBox
        woLocationV = woOverviewViewBinding.woLocationView
        return woOverviewViewBinding.root

    }

    /**
     * Called from onViewCreated; every observer is tied to viewLifecycleOwner, so it is dropped
     * when the view is destroyed and registered again for a new view.
     */
    private fun attachObservers() {
        attachMultiAssetObservers()

        // The success body is a pair: its second part goes to the card as quote data and its first
        // part is converted to Int for the same call. The progress bar is hidden on both success
        // and error, so a failed load leaves the earlier list in place.
        quoteViewModel.quoteData.observe(viewLifecycleOwner) {
            when (it) {
                is ResponseWrapper.Success -> {
                    quoteView.bindQuoteData(
                        it.body.second,
                        parentModuleName,
                        id,
                        it.body.first.toInt()
                    )
                    quoteView.hideProgressBar()
                }
                is ResponseWrapper.Error -> {
                    quoteView.hideProgressBar()
                }
                else -> {}
            }
        }
        // Main pipeline: every successful summary rewrites the stored identifiers first and only
        // then fills the cards, because cost, multi-asset, quote, attachment and comment loading
        // read id, moduleId, idText and siteId from fields rather than from the response.
        summaryViewModel.summaryData.observe(viewLifecycleOwner) {
            when (it) {
                is ResponseWrapper.Success -> {
                    summaryResponse = it.body.response
                    // Pushes the same raw JSON into the summary widget flow so widgets that read
                    // from fcSummaryVM see the data this fragment just received.
                    fcSummaryVM.emitInFlow(CacheDataWrapper.Success(summaryResponse!!))
                    val responseObject = JsonParser.parseString(summaryResponse)
                    id = responseObject.getLong("id")
                    moduleId = responseObject.getLong("moduleId")
                    if (idArray.size > 0) {
                        idArray.clear()
                    }
                    idArray.add(id)
                    // idText must be set before getAttachments is called below, since the
                    // attachment request uses it as the record id.
                    idText = responseObject["id"].toString()
                    fwoverV.setId("#" + responseObject["localId"])
                    fwoverV.setPrimaryField(responseObject.getString("subject"))
                    // The classic header card is shown and the compose summary view hidden;
                    // setUpCyvalixSummaryView then fills the header and starts the summary-field
                    // load.
                    if (summaryResponse?.isNotEmpty() == true) {
                        parentComposeView!!.visibility = View.GONE
                        fwoverV.visibility = View.VISIBLE
                        setUpCyvalixSummaryView(responseObject)
                    }
                    // Any approvalFlowId other than -1 counts as an approval flow, e.g. 42 makes
                    // this true, which also keeps the survey card hidden further down.
                    isApprovalStatusAvailable = responseObject.getLong("approvalFlowId") != -1L
                    facV.setListener(this@WOOverViewFragment)
                    facV.listener?.let {
                        executeApprovalCard(isApprovalStatusAvailable, it)
                    } ?: Log.i(TAG, "Approval listener is null...")
                    siteId = responseObject.getLong("siteId")
                    woModel.siteId = siteId
                    // When the response has a resource, its name and resourceTypeEnum are read
                    // first; if the enum comes back blank, it is read again directly from the
                    // resource object, keeping the blank value when the key is missing or JSON
                    // null.
                    var resourceInfo = responseObject["resource"]
                    var resourceType: String
                    if (resourceInfo.isJsonNull.not()) {
                        val resourceName = resourceInfo.getString("name", "")
                        resourceType = resourceInfo.getString("resourceTypeEnum", "")

                        if (resourceType == "" && responseObject.contains("resource") &&
                            responseObject["resource"].isJsonNull.not()
                        ) {
                            val resourceJson = responseObject["resource"].asJsonObject
                            resourceInfo = resourceJson
                            if (resourceJson.has("resourceTypeEnum") &&
                                resourceJson.get("resourceTypeEnum").isJsonNull.not()
                            ) {
                                resourceType = resourceJson.get("resourceTypeEnum").asString
                            }
                        }

                        // Turns the enum into a display label ignoring case: "SPACE" or "LOCATION"
                        // become R.string.space, "ASSET" becomes R.string.asset, "SITE" becomes
                        // R.string.site, and anything else, including blank, becomes
                        // R.string.space_asset. From here on resourceType holds that label, not
                        // the enum.
                        resourceType = when {
                            (resourceType.equals(
                                "SPACE",
                                true
                            ) || resourceType.equals("LOCATION", true)
                                ) -> {
                                requireActivity().resources.getString(R.string.space)
                            }
                            resourceType.equals("ASSET", true) -> {
                                requireActivity().resources.getString(R.string.asset)
                            }
                            resourceType.equals("SITE", true) -> {
                                requireActivity().resources.getString(R.string.site)
                            }
                            else -> {
                                requireActivity().resources.getString(R.string.space_asset)
                            }
                        }
                        // The card first gets just type and name; when online,
                        // updateWorkRequestResourceCard fetches details and binds the card again
                        // with category data.
                        forV.bindResource(resourceType, resourceName)
                        updateWorkRequestResourceCard(
                            resourceType,
                            resourceName,
                            resourceInfo,
                            resourceInfo.getInt("resourceType")
                        )

                    } else {
                        // Without a resource the card falls back to the site: a siteId starts
                        // woModel.getSite, whose answer siteObserver binds or hides, and a JSON
                        // null siteId shows "---" at once.
                        val siteInfo = responseObject["siteId"]

                        if (siteInfo.isJsonNull.not()) {
                            woModel.getSite(siteInfo.asLong)
                        } else {
                            forV.bindSiteCard("---")
                        }
                    }
                    updateWorkRequestCostCard(responseObject)
                    updateWorkRequestTaskCard(responseObject)
                    updateWorkRequestTimeCard(responseObject)
                    updateMultiAssetCard()
                    updateQuotationCard()
                    // The survey card needs both a connection and no approval flow; otherwise its
                    // container is hidden.
                    if (CyvalixUtil.getInstance().isOnline && !isApprovalStatusAvailable) {
                        updateSurveyCard()
                    } else {
                        surveyLayout.visibility = View.GONE
                    }
                    getAttachments()
                    addCommentBox()
                    faV.setListener(this@WOOverViewFragment as CyvalixCommentsAttachmentListener)
                    srlWoL.setProgressBackgroundColorSchemeColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.colorPrimary
                        )
                    )
                    srlWoL.setColorSchemeColors(Color.WHITE)
                    // Pull-to-refresh reloads the summary and quotes; the spinner is turned off as
                    // soon as refresh() returns, without waiting for the new summary to be
                    // observed.
                    srlWoL.setOnRefreshListener { refresh().also { srlWoL.isRefreshing = false }}
                    // Clears the progress dialog only after every card has been started, so it
                    // covers the whole rebuild on success.
                    alertUtil.hideProgressDialog()
                    getCustomButtons()
                }
                is ResponseWrapper.Error -> {
                    // On error only the summary widget flow gets the message; the cards keep what
                    // the previous load bound.
                    fcSummaryVM.emitInFlow(CacheDataWrapper.Error(it.error.message))
                }
                else -> {}
            }
        }
    }

    private fun setUpSummaryWidgetCard() {
        fcSummaryWidget = FcSummaryCardWidget(
            requireActivity(),
            Intent().putExtra("NAVIGATOR", data),
            getObserver(),
            this,
            this
        )
        fcSummaryWidget?.initialize(
            WidgetModifier(
                navigateId = data.id,
                navigateName = data.moduleName
            )
        )
        parentComposeView!!.setContent {
            fcSummaryWidget?.getComposeView()
        }

    }

    /**
     * Fills the header card from the summary JSON. A sourceType of zero or less is replaced by 1,
     * e.g. 0 or -3 become 1 while 4 stays 4, and the description is set only when non-empty.
     */
    private fun setUpCyvalixSummaryView(responseObject: JsonElement) {
        fwoverV.setId("#" + responseObject["localId"])
        fwoverV.setPrimaryField(responseObject.getString("subject"))
        if (responseObject.getString("description").isNotEmpty())
            fwoverV.setPrimaryFieldDesc(responseObject.getString("description"))

        // The status shows moduleState's displayName when moduleState is present, otherwise "---".
        if (responseObject.contains("moduleState"))
            fwoverV.setStatus(
                responseObject.getSubModuleValue(
                    "moduleState",
                    "displayName"
                )
            )
        else
            fwoverV.setStatus("---")

        val sourceType: Int = responseObject.getInt("sourceType")
        val sourceValue: String = responseObject.getString("sourceTypeVal", "")
        fwoverV.setSourceType(if (sourceType <= 0) 1 else sourceType)
        fwoverV.setSourceVal(sourceValue)

        fwoverV.setDueDate(responseObject.getLong("dueDate"))

        // Builds the same resource label as the summary observer, with the same blank-enum retry
        // and the same mapping of SPACE, LOCATION, ASSET and SITE.
        var resourceInfo = responseObject["resource"]
        var resourceType: String
        if (resourceInfo.isJsonNull.not()) {
            val resourceName = resourceInfo.getString("name", "")
            resourceType = resourceInfo.getString("resourceTypeEnum", "")

            if (resourceType == "" && responseObject.contains("resource") &&
                responseObject["resource"].isJsonNull.not()
            ) {
                val resourceJson = responseObject["resource"].asJsonObject
                resourceInfo = resourceJson
                if (resourceJson.has("resourceTypeEnum") &&
                    resourceJson.get("resourceTypeEnum").isJsonNull.not()
                ) {
                    resourceType = resourceJson.get("resourceTypeEnum").asString
                }
            }

            resourceType = when {
                (resourceType.equals("SPACE", true) || resourceType.equals(
                    "LOCATION",
                    true
                )
                    ) -> {
                    requireActivity().resources.getString(R.string.space)
                }
                resourceType.equals("ASSET", true) -> {
                    requireActivity().resources.getString(R.string.asset)
                }
                resourceType.equals("SITE", true) -> {
                    requireActivity().resources.getString(R.string.site)
                }
                else -> {
                    requireActivity().resources.getString(R.string.space_asset)
                }
            }

            fwoverV.setResourceType(resourceType)
            fwoverV.setResourceId(resourceInfo.getLong("id"))
            fwoverV.setSourceName(resourceName)
        }else{
            val resourceType = requireActivity().resources.getString(R.string.space_asset)

            fwoverV.setResourceType(resourceType)
            fwoverV.setResourceId(resourceInfo.getLong("id"))
            fwoverV.setSourceName("---")
        }

        // The summary field list loads in its own coroutine, so it fills in after the header
        // values set here.
        updateWorkRequestSummaryCard(responseObject)
        setAssignedToValue(responseObject)
    }

    /**
     * Builds "group/person" text with "---" for each missing part: a group named "HVAC" with no
     * assignee gives "HVAC/---", and neither present gives "---/---". A group that is JSON null or
     * serializes to "{}" also counts as missing.
     */
    private fun setAssignedToValue(responseObject: JsonElement) {
        val str = StringBuilder()

        if (responseObject.isNotEmptyOrNull("assignmentGroup")) {
            val assignmentInfo = responseObject["assignmentGroup"]
            if (assignmentInfo.isJsonNull.not() && assignmentInfo.toString() != "{}") {
                str.append(assignmentInfo.getString("name"))
                str.append("/")
            }else{
                str.append("---")
                str.append("/")
            }
        }else{
            str.append("---")
            str.append("/")
        }
        if (responseObject.isNotEmptyOrNull("assignedTo")) {
            val assignedInfo = responseObject["assignedTo"]
            if (assignedInfo.isNotEmptyOrNull("name")) {
                str.append(assignedInfo.getString("name"))
            }else{
                str.append("---")
            }
        }else{
            str.append("---")
        }
        fwoverV.setAssignedToValue(str.toString())
    }

    /**
     * Receives the site requested when the summary has no resource: success binds the site name to
     * the resource card, and every other state hides the card.
     */
    private fun siteObserver() {
        woModel.site.observe(viewLifecycleOwner) {
            when (it) {
                is ResponseWrapper.Success -> {
                    forV.bindSiteCard(it.body.siteName)
                }
                is ResponseWrapper.Error -> {
                    forV.hide()
                }
                else -> forV.hide()
            }
        }
    }

    /**
     * These collectors run in the view lifecycle's scope. They are cancelled when the view is
     * destroyed, and each call launches a new set.
     */
    private fun attachMultiAssetObservers() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Clicks that carry a Navigator open PropertiesActivity through showProperties; clicks
            // with no data are ignored.
            multiAssetListViewModel.onClick.onEach { it.data?.let(::showProperties) }
                .collect()
        }
        viewLifecycleOwner.lifecycleScope.launch {
            multiAssetListViewModel.onLongPress.onEach { }
                .collect()
        }
        viewLifecycleOwner.lifecycleScope.launch {
            multiAssetListViewModel.observeState.onEach { }
                .collect()
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Any result from the bottom list view model reloads the multi-asset list.
            dmlBottomViewModel.result.collect { multiAssetView.performRefresh() }
        }
    }

    /**
     * The multi-asset card appears only when the portal app type is "maintenance" and the
     * ROUTES_AND_MULTI_RESOURCE permission is held; otherwise it is hidden and no list request is
     * made.
     */
    private fun updateMultiAssetCard() {
        if (CyvalixUtil.getInstance().preference.portalAppType == "maintenance" &&
            CyvalixListUtil.checkPermission("ROUTES_AND_MULTI_RESOURCE")
        ) {
            multiAssetView.show()
            multiAssetView.setListener(this)
            getMultiAssets()
        } else {
            multiAssetView.hide()
        }
    }

    private fun getMultiAssets() {
        // Runs in the fragment's own lifecycleScope and reads moduleId and id, which the summary
        // observer writes before calling this.
        lifecycleScope.launch {
            val canUpdateModule =
                PermissionCheckUtil.checkModulePermission("UPDATE", moduleId)
            multiAssetView.setShowAddBtn(canUpdateModule)
            updateAllowed = canUpdateModule
            val filters = MultiAssetUtil.getFilters(moduleId, id)
            multiAssetView.setListType(MultiAssetList())
            // localV3Check chooses between querying the work order's related list by
            // parentRecordId and applying prebuilt filters; the filters are computed either way.
            if (Constants.localV3Check()) {
                multiAssetView.setRelatedList(parentModuleName, id, multiAssetFieldName)
            } else {
                multiAssetView.setPreFilters(filters)
            }
            multiAssetView.showProgress()
            // The list source is configured before this call, and setList with the module
            // "multiResource" is what starts the load.
            multiAssetView.listView?.setList("multiResource")
        }
    }

    /**
     * With the QUOTATION permission the list load starts before the listeners are attached;
     * without it the card is hidden and nothing is fetched.
     */
    private fun updateQuotationCard() {
        if(CyvalixListUtil.checkPermission("QUOTATION")) {
            quoteView.show()
            getQuoteList()
            quoteView.setOnQuoteListener(this)
            quoteView.setOnQuoteItemClickListener(this)
        } else {
            quoteView.hide()
        }

    }

    /**
     * Removing all views before re-adding the survey widget's view keeps repeated summary loads
     * from stacking copies of it in the container.
     */
    private fun updateSurveyCard() {
        surveyLayout.visibility = View.VISIBLE
        surveyLayout.removeAllViews()
        surveyWidget.initialize(
            WidgetModifier(
                navigateId = data.id,
                navigateName = data.moduleName
            )
        )
        surveyLayout.addView(surveyWidget.getView())
    }

    /**
     * Observers are registered here, after onCreateView, because they touch the card views and
     * need viewLifecycleOwner. setHasOptionsMenu(true) turns on the menu callbacks at the end of
     * this class.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)

        attachObservers()
        siteObserver()
        // The location widget exists only when AppUtil.isRevive() is true; updateResourceLocation
        // does nothing without it.
        if (AppUtil.isRevive()) {
            initializeLocationWidget()
        }
        // The cast selects the AttachmentDeleteListener overload. The
        // CyvalixCommentsAttachmentListener one is set again after every summary load.
        faV.setListener(this as AttachmentDeleteListener)
        // Enables the delete action whose callback is onAttachmentDelete.
        faV.showDeleteAttachment()
        forV.registerAssetDrillDownListener(this)
    }

    /**
     * Builds the location widget with the summary's navigator and a fragment summary type, then
     * replaces whatever the location container held with its view.
     */
    private fun initializeLocationWidget(){
        locationWidget = FsmLocationWidget(
            requireActivity(),
            Intent().putExtra("NAVIGATOR", data).putExtra("SUMMARY_TYPE", "FRAGMENT_SUMMARY"),
            getObserver(),
            this,
            this
        )
        locationWidget!!.initialize(
            WidgetModifier(
                navigateId = data.id,
                navigateName = data.moduleName
            )
        )
        woLocationV!!.removeAllViewsInLayout()
        woLocationV!!.addView(locationWidget?.getView())
    }

    /**
     * Revive builds always use the new comment widget; otherwise the NEW_COMMENTS permission picks
     * the new widget or the older CommentWidget. The container is emptied first in each path, so
     * repeated summary loads keep a single comment view.
     */
    private fun addCommentBox() {
        if (AppUtil.isRevive()){
            addNewCommentWidget()
        }
        else{
            if (CyvalixListUtil.checkPermission("NEW_COMMENTS")) {
                addNewCommentWidget()
            } else {
                val widgetA = CommentWidget(
                    requireActivity(),
                    getNavigatorIntent(),
                    getObserver(),
                    this,
                    this
                )
                widgetA.initialize(
                    WidgetModifier(
                        navigateId = data.id,
                        navigateName = data.moduleName
                    )
                )
                commentCardLayout!!.removeAllViews()
                // The older widget's own card frame is removed so it sits directly in the comment
                // container.
                widgetA.getView().removeCardView()
                commentCardLayout!!.addView(widgetA.getView())
            }
        }
    }

    /**
     * The new widget gets the notes module for attachments, shows three comments with a view-more
     * link and has nested scrolling turned off. It is kept in a field so onDestroy can clear its
     * data.
     */
    private fun addNewCommentWidget(){
        commentCardWidget = CommentCardWidget(
            requireActivity(),
            Intent().putExtra("attachment-module-name", notesName)
                .putExtra("content-size", 3)
                .putExtra("show-view-more", true)
                .putExtra("ARG_DISABLE_NESTED_SCROLL", true)
                .putExtra("NAVIGATOR", Navigator(data.moduleName, data.id)),
            getObserver(),
            null,
            null
        )
        commentCardWidget!!.initialize(
            WidgetModifier(
                navigateId = data.id,
                navigateName = data.moduleName
            )
        )
        commentCardLayout!!.removeAllViews()
        commentCardLayout!!.addView(commentCardWidget?.getView())
    }


    /**
     * Copies the raw time values from the summary into the time card. timerEnabled comes from
     * moduleState's timerEnabled value parsed with toBoolean, so only "true" in any case enables
     * it; a missing moduleState or any other value gives false.
     */
    private fun updateWorkRequestTimeCard(responseObject: JsonElement) {
        val actualWorkStartTime: Long = responseObject.getLong("actualWorkStart")
        val actualWorkEndTime: Long = responseObject.getLong("actualWorkEnd")
        val estimatedWorkStartTime: Long = responseObject.getLong("scheduledStart")
        val estimatedWorkEndTime: Long = responseObject.getLong("estimatedEnd")
        val resumedWorkStartTime: Long = responseObject.getLong("resumedWorkStart")
        val actualWorkDuration: Long = responseObject.getLong("actualWorkDuration")
        val estimatedDuration: Long = responseObject.getLong("estimatedWorkDuration")

        var timerEnabled = false
        // asJsonObject requires the summary to be a JSON object, which the field reads above
        // already assume.
        if (responseObject.asJsonObject.has("moduleState"))
                timerEnabled =
                    responseObject.getSubModuleValue(
                        "moduleState",
                        "timerEnabled"
                    )?.toBoolean() ?: false

        foTimeV.setActualWorkStartTime(actualWorkStartTime)
        foTimeV.setActualWorkEndTime(actualWorkEndTime)
        foTimeV.setEstimatedStartTime(estimatedWorkStartTime)
        foTimeV.setEstimatedEndTime(estimatedWorkEndTime)
        foTimeV.setResumedWorkStartTime(resumedWorkStartTime)
        foTimeV.setActualWorkDuration(actualWorkDuration)
        foTimeV.setEstimatedWorkDuration(estimatedDuration)
        foTimeV.bindWorkOrderData(timerEnabled)
        foTimeV.bindTicketStatusData(CyvalixUtil.getInstance().preference.ticketStatusMap)

    }

    /**
     * The task card shows closed tasks out of total tasks, e.g. 3 of 8, and reports its events to
     * the shared WOViewModel.
     */
    private fun updateWorkRequestTaskCard(responseObject: JsonElement) {
        foTaskV.setListener(woModel)
        val completedTasks = responseObject.getInt("noOfClosedTasks")
        foTaskV.setTasksCompleted(completedTasks)
        var totalTasks = responseObject.getInt("noOfTasks")
        foTaskV.setTotalTasks(totalTasks)
    }

    /**
     * The cost card is visible only with the INVENTORY permission and the build flag enabled; in
     * every case it still gets its listener and value.
     */
    private fun updateWorkRequestCostCard(responseObject: JsonElement) {
        if (CyvalixListUtil.checkPermission("INVENTORY")) {
            if (BuildConfigUtil.isWOoverViewCostViewEnabled()) {
                focV.visibility = View.VISIBLE
            } else {
                focV.visibility = View.GONE
            }
        } else {
            focV.visibility = View.GONE
        }
        // A missing or non-positive totalCost is shown as 0.0, e.g. -5.0 becomes 0.0, while 120.5
        // stays 120.5.
        val wOCost: Double? = responseObject.getDouble("totalCost")
        val finalWOCost: Double = if (wOCost != null && wOCost > 0) {
            wOCost.toDouble()
        } else {
            0.toDouble()
        }
        focV.setListener(woModel)
        focV.bindCost(finalWOCost)
    }

    /**
     * Works only online; offline the card keeps the basic type and name bound by the summary
     * observer. A resource id of -1 only hides the progress indicator.
     */
    private fun updateWorkRequestResourceCard(
        resourceType: String,
        resourceName: String,
        resourceObj: JsonElement,
        resourceTypeEnum: Int
    ) {
        if (CyvalixUtil.getInstance().isOnline) {
            lifecycleScope.launch {
                forV.showProgressIndicator()
                val getResourceId = resourceObj.getLong("id")
                if (getResourceId != -1L) {
                    val res = V2ViewList.getResources(getResourceId, resourceTypeEnum)
                    var category: Resources
                    var categoryId: Long = -1
                    if (res is ResponseWrapper.Success) {
                        forV.hideProgressIndicator()
                        val resourceResult = res.body
                        // resourceType arrives as the label chosen from string resources, so this
                        // branch is taken when that label reads exactly "Asset"; any other label
                        // takes the category from the base space.
                        category = if (resourceType == "Asset") {
                            resourceResult.asset?.space ?: Resources()
                        } else {
                            resourceResult.basespace ?: Resources()
                        }
                        // A category without a categoryId is bound with -1.
                        categoryId = category.categoryId ?: -1

                        // In revive builds the location sent to the location widget depends on the
                        // label: a site uses the site's location, a space falls back through its
                        // parents, and an asset uses its currentLocation text.
                        if (AppUtil.isRevive()){
                            var location:Location?=null
                            when(resourceType){
                                "Site"->{
                                    location=resourceResult.basespace?.site?.location
                                }
                                "Space"->{
                                    // Fall back from space to floor, building and site location
                                    location=resourceResult.basespace?.space?.location
                                        ?: resourceResult.basespace?.floor?.location
                                        ?: resourceResult.basespace?.building?.location
                                        ?: resourceResult.basespace?.site?.location
                                }
                                "Asset"->{
                                    resourceResult.asset?.currentLocation?.let {
                                        // currentLocation must hold exactly two comma-separated
                                        // numbers, e.g. "12.5,77.25" becomes Location(12.5,
                                        // 77.25); any other count of parts is skipped, and a part
                                        // that is not a number throws NumberFormatException.
                                        val coordinateAsset = it.split(",")
                                        if (coordinateAsset.size == 2) {
                                            updateResourceLocation(Location(coordinateAsset[0].toDouble(),coordinateAsset[1].toDouble()))
                                        }
                                    }
                                }
                            }
                            // For assets location stays null here, so only the inner call above
                            // sends a location.
                            location?.let {
                                updateResourceLocation(it)
                            }
                        }
                        // Replaces the basic binding with category, id and name so the card can
                        // offer drill-down to the resource.
                        forV.bindResource(
                            category,
                            resourceType,
                            resourceName,
                            null,
                            categoryId,
                            getResourceId
                        )
                    } else if (res is ResponseWrapper.Error) {
                        forV.hideProgressIndicator()
                        // On a failed detail request the card falls back to the basic type and
                        // name binding.
                        forV.bindResource(resourceType, resourceName)
                    }
                } else {
                    forV.hideProgressIndicator()
                }
            }
        }
    }

    /**
     * Loads the form's summary fields for this module, id and the summary's formId, then
     * SummaryDetailsUtil pairs those fields with values from the response. An error shows an empty
     * list, and the progress indication is hidden after either result.
     */
    private fun updateWorkRequestSummaryCard(responseObject: JsonElement) {
        lifecycleScope.launch {
            fwoverV.showProgressIndication()
            fwoverV.setListOrientation(LinearLayoutManager.VERTICAL)

            val form = FormList()

            when (val res = form.getSummaryFields(parentModuleName,id, responseObject.getLong("formId"))) {
                is ResponseWrapper.Success -> {
                    val result = SummaryDetailsUtil().getSummaryFields(
                        responseObject,
                        res.body.toMutableList()
                    )
                    fwoverV.setList(result)
                }
                is ResponseWrapper.Error -> {
                    fwoverV.setList(arrayListOf<SummaryItem>())
                }
                else -> {}
            }
            fwoverV.hideProgressIndication()
        }
    }

    /**
     * Open so a subclass can inflate another layout, which still has to produce
     * LayoutWoOverviewFragmentBinding for the cast in onCreateView.
     */
    open fun getLayout(): Int {
        return R.layout.layout_wo_overview_fragment
    }

    /**
     * The quote reload uses the id already stored, because the new summary is handled later by the
     * observer.
     */
    override fun refresh() {
        summaryViewModel.getSummary()
        getQuoteList()
    }

    /**
     * Progress is shown before the coroutine starts and hidden by the quoteData observer. Both
     * paths ask for three quotes: the V3 path queries the work order's related quote list, the
     * other filters quotes by the work order id.
     */
    private fun getQuoteList() {
        quoteView.showProgress()
        lifecycleScope.launch {
            if(Constants.localV3Check()) {
                val relatedList = V3RelatedList(
                    parentModuleName,
                    id,
                    "quote",
                    parentModuleName = parentModuleName
                )
                val data = V3SupportData(
                    moduleName = "quote",
                    perPage = 3
                )
                quoteViewModel.getQuoteList(relatedList, data)
            } else {
                val filters = QuoteUtil.getListFilters(id.toString())
                val data = V3SupportData(
                    moduleName = "quote",
                    metaFields = filters,
                    perPage = 3
                )
                val summary = DefaultListAndSummary("quote", -1L, id)
                quoteViewModel.getQuoteList(summary, data, parentModuleName)
            }
        }
    }


    /**
     * Lists attachments for attachmentName, idText and parentModuleName. The body is read once as
     * a string and the card is updated only when it parses to an object with an "attachments"
     * array; other responses leave the current list, and progress is hidden in every case.
     */
    fun getAttachments() {
        lifecycleScope.launch {
            faV.showProgress()
            val res = WORelatedList.getAttachments(attachmentName, idText, parentModuleName)
            if (res is ResponseWrapper.Success) {
                res.body.string().let {
                    val responseObject = JsonParser.parseString(it)
                    if (responseObject.isJsonObject) {
                        val json = responseObject.asJsonObject
                        json.getAsJsonArray("attachments")?.also {
                            if (it.isJsonArray)
                                faV.updateAttachments(it)
                        }
                    }
                }
            }
            faV.hideProgress()
        }
    }

    /**
     * When the camera permission check returns false, the chooser opens later from
     * onRequestPermissionsResult once handlePermissionResult reports success.
     */
    override fun showFileChooser() {
        if (checkAndRequestPermission(Manifest.permission.CAMERA)) {
            showFileChooserAfterCheck()
        }
    }

    /**
     * The builder is kept in a field because onActivityResult needs the same instance to read the
     * picked file.
     */
    fun showFileChooserAfterCheck() {
        attachmentPickerUtil = AttachmentPickerUtil.with(this)
        attachmentPickerUtil!!.showAttachmentChooser()
    }

    /**
     * Only a CAMERA entry in the granted request reopens the chooser; other permissions pass
     * through without action.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (handlePermissionResult(requestCode, permissions, grantResults)) {
            for (permission in permissions) {
                when (permission) {
                    Manifest.permission.CAMERA -> showFileChooserAfterCheck()
                }
            }
        }
    }

    /**
     * The flag is reset before refreshing, so returning to this screen after one change triggers a
     * single reload.
     */
    override fun onResume() {
        super.onResume()
        if (summaryViewModel.refreshSummary) {
            summaryViewModel.refreshSummaryTab(false)
            refresh()
        }

    }

    /**
     * The picker check comes first; the multi-asset and quote codes then need RESULT_OK, so a
     * cancelled screen reloads nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (attachmentPickerUtil != null && requestCode == AttachmentPickerUtil.REQUEST_CODE) {
            attachmentPickerUtil!!.getAttachmentResult(data)?.let { attachmentResult ->
                lifecycleScope.launch {
                    faV.showProgress()

                    // An unparsable content type gives a null media type, and the file part is
                    // then sent without one.
                    val mType = attachmentResult.contentType.toMediaTypeOrNull()

                    val writerBody: RequestBody = MultipartBody.Builder().apply {
                        setType(MultipartBody.FORM)
                        // These literals equal the defaults of attachmentName and
                        // parentModuleName; a subclass that changes those fields still uploads
                        // under these values.
                        addFormDataPart("module", "ticketattachments")
                        addFormDataPart("recordId", idText)
                        addFormDataPart("parentModuleName", "workorder")
                        addFormDataPart(
                            "attachment",
                            attachmentResult.fileName,
                            attachmentResult.attachmentFile.asRequestBody( mType)
                        )
                    }.build()
                    when (val res = WORelatedList.postAttachments(
                        writerBody
                    )) {
                        is ResponseWrapper.Success -> {
                            // A successful upload reloads the list through getAttachments, which
                            // also hides the progress shown above.
                            getAttachments()
                        }

                        is ResponseWrapper.Loading -> {
                            Toast.makeText(context, getString(R.string.loading), Toast.LENGTH_SHORT)
                                .show()
                        }
                        is ResponseWrapper.Error -> {
                            Toast.makeText(context, getString(R.string.file_upload_error), Toast.LENGTH_SHORT).show()
                        }
                        else -> {}
                    }
                }
            }
        } else if (requestCode == MULTI_ASSET_REQ_CODE && resultCode == Activity.RESULT_OK) {
            multiAssetView.performRefresh()
        } else if (requestCode == QUOTE_REQ_CODE && resultCode == Activity.RESULT_OK) {
            getQuoteList()
        }
    }

    /**
     * Only ids of 0 or more open the asset summary; -1 is the value used when no resource id
     * exists.
     */
    override fun onResourceClicked(resourceId: Long) {
        if (resourceId > -1) {
            val intent = Intent(requireActivity(), DrillDownActivity::class.java)
            val bundle = Bundle()
            bundle.putString("moduleName", "asset")
            bundle.putString("navigate", "summary")
            bundle.putString("viewName", "")
            bundle.putLong("recordId", resourceId)
            intent.putExtra("Bundle", bundle)
            requireActivity().startActivity(intent)
        }
    }

    private fun invokeAssetSummary(
        pairResult: Pair<HashMap<WebTabGroupItem, List<WebTabItem>>, List<WebTabItem>?>,
        assetId: Long
    ) {
        val tabItems = pairResult.second
        if (tabItems != null && tabItems.isNotEmpty()) {
            var assetModuleInfo: WebTabItem? = null
            for (data in tabItems) {
                if (data.getModuleName() == "asset") {
                    assetModuleInfo = data
                }
            }
            if (assetModuleInfo != null) {
                lifecycleScope.launch {
                }
            } else {
                val dialogBody =
                    resources.getString(R.string.no_module_found, "asset")
                showAlertDialog(dialogBody)
            }
        }
    }

    /**
     * Opens the create form for a multi-resource record linked to this work order through
     * parentModuleId and parentRecordId; a RESULT_OK return refreshes the multi-asset card.
     */
    override fun addSpaceAsset() {
        val obj = JSONObject()
            .put("parentModuleId", moduleId)
            .put("parentRecordId", id)

        val intent = Intent(activity, ModuleCreateActivity::class.java)
        intent.putExtra("moduleName", "multiResource")
        intent.putExtra("additionalInfo", obj.toString())
        startActivityForResult(intent, MULTI_ASSET_REQ_CODE)
    }

    /**
     * Opens the full multi-asset list for this record; it uses the same request code, so a
     * RESULT_OK return refreshes the card.
     */
    override fun viewMore() {
        val intent = Intent(context, MultiAssetListActivity::class.java)
        intent.putExtra("moduleId", moduleId)
        intent.putExtra("recordId", id)
        intent.putExtra("fieldName", multiAssetFieldName)
        intent.putExtra("parentModuleName", parentModuleName)
        startActivityForResult(intent, MULTI_ASSET_REQ_CODE)
    }

    override fun updateAnalyticsTracker() {
    }

    /**
     * Opens the properties screen for the record a multi-asset row points to, using the
     * multi-asset summary title.
     */
    fun showProperties(data: Navigator) {
        val intent = Intent(context, PropertiesActivity::class.java)
        intent.putExtra("moduleName", data.moduleName)
        intent.putExtra("recordId", data.id)
        intent.putExtra("title", context?.resources?.getString(R.string.multi_asset_summary_title))
        startActivity(intent)
    }

    /**
     * Quote list and quote summary screens both return with QUOTE_REQ_CODE, so a RESULT_OK return
     * reloads the quote card.
     */
    override fun onClickGotoList(workOrderId: String, parentModuleName: String) {
        val intent = Intent(context, QuoteListActivity::class.java)
        intent.putExtra("workOrderId", workOrderId)
        intent.putExtra("parentModuleName", parentModuleName)
        startActivityForResult(intent, QUOTE_REQ_CODE)
    }

    override fun onItemClick(quoteId: Long) {
        val intent = Intent(context, QuoteSummaryActivity::class.java)
        intent.putExtra(
            "NAVIGATOR", Navigator(
                moduleName = "quote",
                id = quoteId
            )
        )
        startActivityForResult(intent, QUOTE_REQ_CODE)
    }

    /**
     * super runs for every key first. For "SUMMARY_DATA" the callback gets the cached JSON only
     * when a summary has loaded and the navigator's id matches the current id, e.g. 55 against 55;
     * before the first load or on a mismatch it is never called.
     */
    override fun getData(
        key: String,
        params: Bundle,
        function: (CacheDataWrapper<String, String>) -> Unit
    ) {
        super.getData(key, params, function)
        when (key) {
            "SUMMARY_DATA" -> {
                val navigator = params.getParcelable<Navigator>("NAVIGATOR") ?: Navigator()
                lifecycleScope.launch {
                    val response = summaryResponse
                    if (!response.isNullOrEmpty() && navigator.id == id) {
                        function.invoke(CacheDataWrapper.Success(response))
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * Only "SUMMARY_DATA" is passed to the base implementation; for any other key the callback is
     * never invoked.
     */
    override fun getDataAsFlow(
        key: String,
        params: Bundle,
        function: (Flow<CacheDataWrapper<String, String>>) -> Unit
    ) {
        when (key) {
            "SUMMARY_DATA" -> {
                super.getDataAsFlow(key, params, function)
            }
            else -> {}
        }
    }

    /**
     * super runs first; for "SUMMARY_DATA" the summary is refreshed for the given navigator inside
     * a coroutine and the caller then gets an empty success.
     */
    override fun deleteData(
        key: String,
        params: Bundle,
        function: (CacheDataWrapper<String, String>) -> Unit
    ) {
        super.deleteData(key, params, function)
        when (key) {
            "SUMMARY_DATA" -> {
                val navigator = params.getParcelable<Navigator>("NAVIGATOR") ?: Navigator()
                lifecycleScope.launch {
                    fcSummaryVM.refreshSummary(navigator)
                    function.invoke(CacheDataWrapper.Success(""))
                }
            }

            else -> {}
        }
    }

    /**
     * Same as deleteData but without a coroutine: the refresh is requested and the empty success
     * returned on the calling thread.
     */
    override fun updateData(
        key: String,
        params: Bundle,
        function: (CacheDataWrapper<String, String>) -> Unit
    ) {
        super.updateData(key, params, function)
        when (key) {
            "SUMMARY_DATA" -> {
                val navigator = params.getParcelable<Navigator>("NAVIGATOR") ?: Navigator()
                fcSummaryVM.refreshSummary(navigator)
                function.invoke(CacheDataWrapper.Success(""))
            }
            else -> {}
        }
    }

    /**
     * The comment widget's data is cleared before the base class tears down.
     */
    override fun onDestroy() {
        commentCardWidget?.clearData()
        super.onDestroy()
    }

    /**
     * Does nothing unless the location widget was created, which happens only in revive builds.
     * The location's lat and lng must both be non-null, since !! throws otherwise.
     */
    private fun updateResourceLocation(location: Location) {
        locationWidget?.let {
            val bundle = Bundle().also{
                it.putDouble("lat", location.lat!!)
                it.putDouble("lng", location.lng!!)
            }
            it.executeAction(bundle)
        }
    }

    override fun onAttachmentDelete(item: ImageItem) {
        lifecycleScope.launch {
            faV.showProgress()
            // Deletes by the attachment's id; only success hides the item, any other result keeps
            // it, and progress is hidden either way.
            when(val res= attachmentsVm.deleteAttachment(item.attachmentInfo.id.toString())) {
                 is ResponseWrapper.Success ->{
                     faV.hideParticularItem(item.imageID)
                 }
                 else -> {}
             }
            faV.hideProgress()
        }

    }

    /** The work order's menu sheet (CustomButtonBottomSheet for a work order): its offline options, where the licence has offline support. */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_custom_button, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Runs each time the menu is prepared, so the button follows the current OFFLINE_SUPPORT
     * permission.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        menu.findItem(R.id.itemCustomButton)?.isVisible = CyvalixListUtil.checkPermission("OFFLINE_SUPPORT")
        super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Any other menu item goes to the default handling; this item opens the sheet with the
        // record's module name, id and site id, and the boolean under the WO key.
        if (item.itemId != R.id.itemCustomButton) return super.onOptionsItemSelected(item)
        CustomButtonBottomSheet.newInstance().apply {
            arguments = Bundle().apply {
                // The record's custom buttons stay in the options menu.
                putParcelableArrayList(CustomButtonBottomSheet.ARG_CUSTOM_BUTTON_LIST, arrayListOf<CustomButton>())
                putBoolean(WO, true)
                putString("moduleName", data.moduleName)
                putLong("recordId", data.id)
                putLong(CustomButtonBottomSheet.ARG_CUSTOM_BUTTON_SITE_ID, siteId)
            }
        }.show(childFragmentManager, CustomButtonBottomSheet.TAG)
        return true
    }

    /**
     * MULTI_ASSET_REQ_CODE and QUOTE_REQ_CODE are matched in onActivityResult after the picker
     * check, so they must differ from AttachmentPickerUtil.REQUEST_CODE. WO is the key of the
     * boolean put into the custom button sheet's arguments.
     */
    companion object {
        fun newInstance() = WOOverViewFragment()
        val CUSTOM_BUTTON_REQ_CODE_WO = 7
        val WO = "WO"
        val MULTI_ASSET_REQ_CODE = 24
        val QUOTE_REQ_CODE = 25
        val STATEFLOW_CREATE_CODE = 5
    }
}
