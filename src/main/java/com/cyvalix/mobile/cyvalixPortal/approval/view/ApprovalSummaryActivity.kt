/*
 * Shows the approval screen for one record taken from the Navigator intent extra: its summary
 * card, approvers, approval actions, comments and attachments, and lets the user act on the
 * approval. onCreate binds the layout views, then initializeObservers wires the listeners, picks
 * the notes and attachment module names from the module name, and starts the attachment and
 * transition loads. A summary response from SummaryViewModel triggers the approval-details request
 * to ApprovalViewModel, whose reply fills the approvers card and the approval-rule fields. An
 * action button either patches the transition at once or first opens a form, whose result returns
 * through onActivityResult and is then patched.
 */
package com.cyvalix.mobile.cyvalixPortal.approval.view

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.setViewTreeViewModelStoreOwner
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.base.AlertUtil
import com.cyvalix.mobile.cyvalixCore.form.FormList
import com.cyvalix.mobile.cyvalixCore.meta.MetaUseCase
import com.cyvalix.mobile.cyvalixCore.model.EnumValue
import com.cyvalix.mobile.cyvalixCore.model.Field
import com.cyvalix.mobile.cyvalixCore.model.FormField
import com.cyvalix.mobile.cyvalixCore.model.PendingApprovalList
import com.cyvalix.mobile.cyvalixCore.permission.PermissionBaseActivity
import com.cyvalix.mobile.cyvalixCore.util.AttachmentPickerUtil
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.approval.ApproverListener
import com.cyvalix.mobile.cyvalixPortal.approval.model.ApprovalStates
import com.cyvalix.mobile.cyvalixPortal.approval.model.Approvers
import com.cyvalix.mobile.cyvalixPortal.approval.viewmodel.ApprovalViewModel
import com.cyvalix.mobile.cyvalixPortal.customViews.CyvalixApprovalSummaryView
import com.cyvalix.mobile.cyvalixPortal.customViews.CyvalixApproversView
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixAttachments.CyvalixAttachmentView
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixComments.CyvalixCommentView
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixComments.CyvalixCommentsAttachmentListener
import com.cyvalix.mobile.cyvalixPortal.databinding.ActivityApprovalSummaryBinding
import com.cyvalix.mobile.cyvalixPortal.drillActivity.DrillDownActivity
import com.cyvalix.mobile.cyvalixPortal.formactivity.activities.StateflowFormActivity
import com.cyvalix.mobile.cyvalixPortal.summary.SummaryViewModel
import com.cyvalix.mobile.cyvalixPortal.util.hide
import com.cyvalix.mobile.facilioutil.utilities.contains
import com.cyvalix.mobile.facilioutil.utilities.get
import com.cyvalix.mobile.facilioutil.utilities.getBoolean
import com.cyvalix.mobile.facilioutil.utilities.getInt
import com.cyvalix.mobile.facilioutil.utilities.getLong
import com.cyvalix.mobile.facilioutil.utilities.getString
import com.cyvalix.mobile.facilioutil.utilities.isNotEmptyOrNull
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.cyvalix.mobile.fc_module_android.data.model.SummaryItem
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale

/**
 * Hilt entry point built on PermissionBaseActivity through the generated
 * Hilt_ApprovalSummaryActivity base. The class also serves as the listener for the comment and
 * attachment views, for the summary card's "more" click, and for the approvers card's actions.
 */
@AndroidEntryPoint(PermissionBaseActivity::class)
class ApprovalSummaryActivity : CyvalixCommentsAttachmentListener, Hilt_ApprovalSummaryActivity(),
    CyvalixApprovalSummaryView.MoreClickListener, ApproverListener {

    /**
     * Built lazily with a factory that receives the Navigator extra, so the first access has to
     * come after the activity has its intent.
     */
    val summaryViewModel: SummaryViewModel by lazy {
        ViewModelProvider(
            viewModelStore,
            SummaryViewModel.SummaryVMFactory(intent.getParcelableExtra(KEY_NAVIGATOR))
        )[SummaryViewModel::class.java]
    }

    /**
     * These lateinit views are assigned from the binding in onCreate. Reading any of them before
     * that throws UninitializedPropertyAccessException.
     */
    lateinit var fcv: CyvalixCommentView
    lateinit var fav: CyvalixAttachmentView
    lateinit var approvalCard: CyvalixApprovalSummaryView
    lateinit var toolbarTitle: TextView
    lateinit var approverCard: CyvalixApproversView
    lateinit var swipeRefresh: SwipeRefreshLayout
    /**
     * Request code passed to startActivityForResult in invokeForm and matched in onActivityResult.
     * It has to differ from AttachmentPickerUtil.REQUEST_CODE, because that branch is checked
     * first.
     */
    private val ARG_APPROVAL_BUTTON_REQ = 567

    /**
     * Starts as an empty Navigator and is replaced in onCreate when the extra is present. Later
     * calls use data.id!! and data.moduleName!!, so both values must be present in the extra.
     */
    private var data: Navigator = Navigator()
    private lateinit var approvalSummaryBinding: ActivityApprovalSummaryBinding
    private var formList: MutableList<FormField> = ArrayList()
    private var approversList: MutableList<Approvers> = ArrayList()
    /**
     * Read from the approval rule (default 0) and passed to the approvers card before its list is
     * set.
     */
    private var approvalOrder = 0
    /**
     * Name of the approval rule. updateFields shows it as the "approval process" summary item.
     */
    private var approvalProcess = ""
    /**
     * Cleared and rebuilt on each successful transitions response, then handed to the approvers
     * card.
     */
    private var approvalStatesList: MutableList<ApprovalStates> = ArrayList()
    private val approvalViewModel: ApprovalViewModel by lazy {
        ViewModelProvider(this)[ApprovalViewModel::class.java]
    }

    private val alertUtil: AlertUtil = AlertUtil

    private lateinit var attachmentPickerUtil: AttachmentPickerUtil.Builder
    private var summaryResponse: JsonElement? = null
    /**
     * Status text read from the summary's approvalStatus object and compared with rejectedString.
     */
    var approvalStatus: String = ""
    var map: List<SummaryItem> = ArrayList()

    /**
     * notesName and attachmentName are set by module in initializeObservers. They are then used to
     * load comments, fetch attachments and tag uploads.
     */
    var notesName = ""
    var attachmentName = ""

    private val rejectedString = "Rejected"

    /**
     * Compared with the button type in patchStateTransition. Type 1 shows the "approved" toast and
     * any other type shows "rejected".
     */
    private val TYPE_APPROVED = 1

    /**
     * Sets this activity as the view tree ViewModelStoreOwner before the view is attached, so
     * custom views inside the layout can resolve ViewModels from the tree.
     */
    override fun setContentView(view: View?) {
        view?.setViewTreeViewModelStoreOwner(this as ViewModelStoreOwner)
        super.setContentView(view)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (intent.getParcelableExtra(KEY_NAVIGATOR) as? Navigator)?.also {
            data = it
        }

        approvalSummaryBinding = DataBindingUtil.setContentView(
            this,
            R.layout.activity_approval_summary
        )
        fcv = approvalSummaryBinding.commentView
        fav = approvalSummaryBinding.attachmentView
        approvalCard = approvalSummaryBinding.fac
        toolbarTitle = approvalSummaryBinding.title
        approverCard = approvalSummaryBinding.approverView
        swipeRefresh = approvalSummaryBinding.swipeContainer
        toolbarTitle.text = getString(R.string.approval_summary)
        setupToolbar()
        // DataBindingUtil.setContentView goes through the layout-id overload, so the root is
        // passed again here to go through the View override above and register the
        // ViewModelStoreOwner.
        setContentView(approvalSummaryBinding.root)
        showProgress()
        // Runs after every lateinit view is assigned, because it reads those views.
        initializeObservers()
    }

    private fun setupToolbar() {
        // The !! makes a layout without R.id.toolbar fail here. The toolbar becomes the support
        // action bar after its back icon and click handler are set.
        findViewById<Toolbar>(R.id.toolbar)!!.apply {
            navigationIcon = ResourcesCompat.getDrawable(
                resources,
                com.cyvalix.mobile.fc_dsm_android.R.drawable.ic_back_arrow_white, null
            )
            setNavigationOnClickListener {
                onBackPressedDispatcher.onBackPressed()
            }
            setSupportActionBar(this)
        }
    }

    /**
     * Observers are registered before their requests start, so no response is missed. The module
     * names are chosen before getAttachments reads attachmentName.
     */
    private fun initializeObservers() {
        observeApprovalSummaryDetails()
        attachApprovalObserver()
        fcv.setListener(this)
        fav.setListener(this)
        approvalCard.setOnMoreClickListener(this)
        approverCard.setListener(this)
        approvalCard.setSummaryId(data.id.toString())
        // For example, "workorder" gives ticketnotes and ticketattachments. Any module not listed
        // falls back to cmdnotes and cmdattachments.
        when (data.moduleName) {
            "workorder" -> {
                notesName = "ticketnotes"
                attachmentName = "ticketattachments"
            }
            "workpermit" -> {
                notesName = "workpermitnotes"
                attachmentName = "workpermitattachments"
            }
            "visitorlogging" -> {
                notesName = "visitorlognotes"
                attachmentName = "visitorloggingattachments"
            }
            else -> {
                notesName = "cmdnotes"
                attachmentName = "cmdattachments"
            }
        }
        getAttachments()
        // Registers the transitions observer and then issues the first transitions request.
        getApprovalTransitions()
        swipeRefresh.setProgressBackgroundColorSchemeColor(
            ContextCompat.getColor(
                this,
                R.color.colorPrimary
            )
        )
        swipeRefresh.setColorSchemeColors(Color.WHITE)
        // Pull-to-refresh reloads the summary, transitions, attachments and comments through
        // refresh().
        swipeRefresh.setOnRefreshListener {
            refresh()
        }
    }

    /**
     * Both cards always switch progress together.
     */
    fun showProgress() {
        approvalCard.showProgress()
        approverCard.showProgress()
    }

    fun hideProgress() {
        approvalCard.hideProgress()
        approverCard.hideProgress()
    }

    /**
     * Handles each summary response. Success parses the record JSON, sets the record id, checks
     * the approval state, then requests approval details and loads comments. Error shows a toast
     * and stops progress. Any other response type is ignored.
     */
    private fun observeApprovalSummaryDetails() {
        showProgress()
        summaryViewModel.summaryData.observe(this) { response ->
            when {
                response is ResponseWrapper.Success -> {
                    response.body?.also {
                        val jsonElement = JsonParser.parseString(it.response)
                        // Only a JSON object is treated as a record; any other parse result skips
                        // the id and status handling below.
                        if (jsonElement.isJsonObject && !jsonElement.isJsonNull) {
                            summaryResponse = jsonElement

                            var value = ""
                            // Launched in lifecycleScope, so the work is cancelled when the
                            // activity is destroyed.
                            lifecycleScope.launch {
                                loadSummaryDetails(this@ApprovalSummaryActivity, value, jsonElement)
                            }

                            // A localId above -1 is shown as the record's id. Otherwise the
                            // record's id itself is shown.
                            val localID = jsonElement.getLong("localId")
                            if (localID > -1) {
                                approvalCard.setRecordId(localID.toString())
                            } else {
                                approvalCard.setRecordId(jsonElement["id"].toString())
                            }

                            // A record with both approvalFlowId and approvalStatus is in an
                            // approval flow. Its status string "Rejected" shows the rejected
                            // alert. If either key is missing, the approved alert is shown
                            // instead. Both alerts close the screen when dismissed.
                            if (jsonElement.contains("approvalFlowId")
                                && jsonElement.contains("approvalStatus")
                            ) {
                                approvalStatus =
                                    jsonElement["approvalStatus"].getString("status")
                                if (approvalStatus == rejectedString) {
                                    val status = getString(R.string.record_rejected)
                                    showApprovalAlert(status)
                                }
                            } else {
                                val status = getString(R.string.record_approved)
                                showApprovalAlert(status)
                            }
                        }
                        // Runs for every successful response with a body, even when the body did
                        // not parse to an object. The reply arrives in attachApprovalObserver.
                        approvalViewModel.getApprovalDetails(data.id!!, data.moduleName!!)

                        fcv.setMContext(this)
                        // The comments module comes from notesName, which initializeObservers set
                        // for this module.
                        fcv.loadComments(notesName!!, data.id!!.toString(), data.moduleName!!)
                    }
                }
                response is ResponseWrapper.Error -> {
                    Toast.makeText(this, response.error.message, Toast.LENGTH_SHORT).show()
                    hideProgress()
                }
            }
        }
    }

    /**
     * Handles approval details. Nothing happens unless the reply is non-empty, has responseCode 0
     * and a non-empty result. Progress is hidden only on that path, after the rule and approvers
     * have been applied.
     */
    private fun attachApprovalObserver() {
        approvalViewModel.approvalDetailsData.observe(this) { response ->
            if (response.isNotEmpty()) {
                val summaryJson = JsonParser.parseString(response)
                if (summaryJson.contains("responseCode") &&
                    summaryJson["responseCode"].asInt == 0
                ) {
                    if (summaryJson.isNotEmptyOrNull("result")) {
                        if (summaryJson["result"].isNotEmptyOrNull("approvalRule")) {
                            val rule = summaryJson["result"]
                            approvalProcess =
                                rule["approvalRule"].getString("name")
                            // configJson holds a JSON string. Its "fields" array lists field ids,
                            // and org.json's getJSONArray throws JSONException when that key is
                            // missing.
                            val jsonObject = JSONObject(
                                rule["approvalRule"].getString("configJson")
                            )

                            val fields = jsonObject.getJSONArray("fields")
                            updateFields(fields)

                            val allApprovalRequired =
                                rule["approvalRule"].getBoolean("allApprovalRequired")

                            // The rule decides whether the card asks for every approver or any
                            // single approver, and the same flag goes to setApprovalRule.
                            if (allApprovalRequired) {
                                approverCard.setApproversTitle(getString(R.string.everyone_should_approve))
                            } else {
                                approverCard.setApproversTitle(getString(R.string.anyone_can_approve))
                            }
                            approverCard.setApprovalRule(allApprovalRequired)
                            approvalOrder =
                                rule["approvalRule"].getInt("approvalOrder", 0)

                            // The previous list is cleared so a refresh does not stack approvers.
                            approversList.clear()
                            if (!rule["approvalList"].isJsonNull && rule["approvalList"].isJsonArray) {
                                // The loop walks this copy while removing from pendingApprovals,
                                // which avoids a ConcurrentModificationException when removing
                                // during iteration.
                                val allApprovals: MutableList<PendingApprovalList> = ArrayList()
                                val json = rule["approvalList"].asJsonArray
                                val array: Array<PendingApprovalList> =
                                    Gson().fromJson(json, Array<PendingApprovalList>::class.java)
                                val pendingApprovals = array.toMutableList()
                                allApprovals.addAll(pendingApprovals)

                                // Field based approvers without a value can't act, so drop them
                                for (approval in allApprovals) {
                                    if (approval.type == Constants.ApproverTypes.FIELD &&
                                        (approval.value == null || approval.value?.isJsonNull == true)
                                    ) {
                                        pendingApprovals.remove(approval)
                                    }
                                }

                                // If no approver is left after filtering, the list is not set and
                                // the approvers card is hidden.
                                if (pendingApprovals.isNotEmpty()) {
                                    // The order is set before the list, so the card has it when
                                    // the list is applied.
                                    approverCard.setApprovalOrder(approvalOrder)
                                    approverCard.setList(pendingApprovals)
                                } else {
                                    approverCard.hide()
                                }
                            }
                        }
                        hideProgress()
                    }
                }
            }
        }
    }

    /**
     * Rebuilds formList from field ids. collect() suspends until each id's flow ends, so fields
     * are added in id order. Each array element must be an Int, because the cast throws otherwise.
     */
    private fun updateFields(fieldsId: JSONArray) {
        lifecycleScope.launch {
            formList.clear()
            for (i in 0 until fieldsId.length()) {
                MetaUseCase.getFields(
                    data.moduleName, fieldsId.get(i) as Int
                ).onEach { field ->

                    var fieldType = try {
                        field?.displayType!!
                    } catch (exception: Exception) {
                        Constants.FORM_DISPLAYTYPE.UNKNOWN
                    }

                    var values: MutableList<EnumValue> = ArrayList()
                    // Enum options are parsed only when present. Otherwise the field gets an empty
                    // list.
                    if (field?.values != null) {
                        val enumArray = Gson().fromJson(
                            field.values,
                            Array<EnumValue>::class.java
                        )
                        values = enumArray.toMutableList()
                    }
                    formList.add(
                        FormField(
                            name = field?.name, displayName = field?.displayName, displayTypeEnum = fieldType,
                            field = Field(dataTypeEnum = field?.dataTypeString?.uppercase(Locale.ROOT), values = values)
                        )
                    )
                }.collect()
            }
            // Only the approval-process entry goes into the list given to showSummaryItems, and it
            // runs after every field has been collected.
            val summaryList = ArrayList<SummaryItem>()
            summaryList.add(0, SummaryItem(getString(R.string.approval_process), approvalProcess))

            lifecycleScope.launch {
                showSummaryItems(this@ApprovalSummaryActivity, summaryList)
            }
        }
    }

    /**
     * Fetches attachments in a coroutine. A successful body must parse to a JSON object. A missing
     * "attachments" key gives null and leaves the view unchanged.
     */
    private fun getAttachments() {
        lifecycleScope.launch {
            fav.showProgress()

            summaryViewModel.getAttachments(attachmentName, data.id!!.toString(), data.moduleName!!)
                .apply {
                    if (this is ResponseWrapper.Success) {
                        val summaryJson = JsonParser
                            .parseString(body?.string())
                            .asJsonObject

                        val attachmentObject = summaryJson.getAsJsonArray("attachments")

                        if (attachmentObject != null && attachmentObject.isJsonArray) {
                            fav.updateAttachments(attachmentObject)
                        }
                        fav.hideProgress()
                    }
                }
        }
        // launch returns at once, so the refresh spinner stops here before the request finishes.
        // The attachment view keeps its own progress.
        swipeRefresh.isRefreshing = false
    }

    override fun showFileChooser() {
        // Opens the chooser at once when checkAndRequestPermission returns true. Otherwise the
        // chooser is opened from onRequestPermissionsResult when handlePermissionResult returns
        // true.
        if (checkAndRequestPermission(android.Manifest.permission.CAMERA)) {
            showFileChooserAfterCheck()
        }
    }

    fun showFileChooserAfterCheck() {
        // Assigned here and read in onActivityResult, so the picker result can only be handled
        // after this method has run.
        attachmentPickerUtil = AttachmentPickerUtil.with(this)
        attachmentPickerUtil.showAttachmentChooser()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The grant path ends in the same chooser call as the immediate path.
        if (handlePermissionResult(requestCode, permissions, grantResults)) {
            showFileChooserAfterCheck()
        }
    }

    /**
     * Handles two results: a picked file, which is uploaded as an attachment, and a completed
     * approval form, which is patched as a transition.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 2404 is the attachment picker's request code
        if (requestCode == AttachmentPickerUtil.REQUEST_CODE) {
            // A null result means nothing usable was picked, so nothing is uploaded.
            val attachmentUtil = attachmentPickerUtil.getAttachmentResult(data)
            if (attachmentUtil != null) {
                lifecycleScope.launch {
                    fav.showProgress()
                    val mediaType = attachmentUtil.contentType.toMediaTypeOrNull()
                    val body = MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("module", attachmentName)
                        .addFormDataPart(
                            "recordId",
                            this@ApprovalSummaryActivity.data.id.toString()
                        )
                        .addFormDataPart(
                            "parentModuleName",
                            this@ApprovalSummaryActivity.data.moduleName
                        )
                        .addFormDataPart(
                            "attachment", attachmentUtil.fileName,
                            attachmentUtil.attachmentFile.asRequestBody(mediaType)
                        )
                        .build()
                    when (summaryViewModel.postAttachments(body)) {
                        is ResponseWrapper.Success -> {
                            // Re-fetching reloads the list and hides the attachment progress
                            // started above.
                            getAttachments()
                        }
                        is ResponseWrapper.Loading -> {
                            Toast.makeText(
                                this@ApprovalSummaryActivity,
                                getString(R.string.loading),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                        is ResponseWrapper.Error -> {
                            Toast.makeText(
                                this@ApprovalSummaryActivity,
                                getString(R.string.file_upload_error),
                                Toast.LENGTH_SHORT
                            ).show()
                            fav.hideProgress()
                        }
                    }
                }
            }
        } else if (requestCode == ARG_APPROVAL_BUTTON_REQ && data != null) {
            // The form returns its values as a JSON string. The transition id and button type
            // default to 0 when absent.
            val dataObject = JSONObject(data.getStringExtra("data"))

            val transitionId = data.getLongExtra("approvalBtnId", 0)
            val buttonType = data.getIntExtra("approvalType", 0)

            // For example, a form result with approvalBtnId 9 and approvalType 1 becomes {"data":
            // {...}, "id": recordId, "approvalTransitionId": 9, "moduleName": module} and is sent
            // with type 1.
            val approvePayload = JSONObject()
            approvePayload.putOpt("data", dataObject)
            approvePayload.put("id", this@ApprovalSummaryActivity.data.id)
            approvePayload.put("approvalTransitionId", transitionId)
            approvePayload.put("moduleName", this@ApprovalSummaryActivity.data.moduleName)

            patchStateTransition(approvePayload, buttonType, "approval")
        }
    }

    /**
     * Opens DrillDownActivity for the given record. Its arguments go in a Bundle stored under the
     * "Bundle" extra key.
     */
    override fun onMoreClick(recordId: Long) {
        val summaryIntent = Intent(this@ApprovalSummaryActivity, DrillDownActivity::class.java)
        val bundle = Bundle()
        bundle.putString("moduleName", data.moduleName)
        bundle.putString(
            "navigate",
            "summary"
        )
        bundle.putLong("recordId", recordId)
        summaryIntent.putExtra("Bundle", bundle)
        startActivity(summaryIntent)
    }

    companion object {
        /**
         * Same key is read in onCreate and passed to the SummaryViewModel factory.
         */
        const val KEY_NAVIGATOR: String = "NAVIGATOR"

        /**
         * These values match the literal extra keys "approval_id" and "approval_transition_id"
         * that invokeForm puts on the form intent.
         */
        const val ARG_APPROVAL_TYPE = "approval_id"
        const val ARG_APPROVAL_TRANSITION_ID = "approval_transition_id"
        const val ARG_APPROVAL_REJECT_REQ = 568

        private const val TAG = "ApprovalSummaryActivity"
    }

    /**
     * Takes the last state whose buttonType equals type. A form is needed if any matching state
     * has a formId above 0. With no match, the patch is sent using the id of a default
     * ApprovalStates. The local data shadows the Navigator field, so the record values use the
     * qualified name.
     */
    override fun onActionClick(states: MutableList<ApprovalStates>, type: Int) {
        var data: ApprovalStates = ApprovalStates()
        var hasForm = false
        for (state in states) {
            if (state.buttonType == type) {
                data = state
                if (state.formId > 0) {
                    hasForm = true
                }
            }
        }

        if (hasForm) {
            invokeForm(data)
        } else {
            val approvePayload = JSONObject()
            approvePayload.putOpt("id", this@ApprovalSummaryActivity.data.id)
            approvePayload.put("approvalTransitionId", data.id)
            approvePayload.put("moduleName", this@ApprovalSummaryActivity.data.moduleName)
            // An empty data object is sent when no form collects values.
            approvePayload.put("data", JSONObject())
            patchStateTransition(approvePayload, type, "approval")
        }
    }

    /**
     * Opens the transition's form. Its result returns under ARG_APPROVAL_BUTTON_REQ and is patched
     * in onActivityResult.
     */
    private fun invokeForm(approvalStates: ApprovalStates) {
        val view = Intent(this, StateflowFormActivity::class.java)
        view.putExtra("formId", approvalStates.formId)
        view.putExtra("approval_transition_id", approvalStates.id)
        view.putExtra("approval_id", approvalStates.buttonType)
        view.putExtra("moduleName", data.moduleName)
        view.putExtra("moduleNameTxt", approvalStates.moduleDisplayName)
        view.putExtra("isSummaryResponse", true)
        view.putExtra("recordId", data.id)
        view.putExtra("formName", approvalStates.formDisplayName)
        view.putExtra("buttonName", "UPDATE")
        view.putExtra("isClose", false)
        startActivityForResult(view, ARG_APPROVAL_BUTTON_REQ)
    }

    /**
     * Sends the transition under a progress dialog. A parsed code of 1 means failure: the dialog
     * closes, the server message is shown and the screen stays open. Any other code, including a
     * missing one (default 0), finishes the activity and shows the approved or rejected toast
     * chosen by type.
     */
    fun patchStateTransition(requestPayLoad: JSONObject, type: Int, actionType: String) {
        lifecycleScope.launch {
            alertUtil.showProgressDialog(
                this@ApprovalSummaryActivity,
                null,
                resources?.getString(R.string.updating_alert),
                false
            )

            FormList().patchStateTransition(requestPayLoad, actionType)
                .apply {
                    if (this is ResponseWrapper.Success) {
                        // A JSON null body leaves the dialog open, because neither branch below
                        // runs.
                        val responseObject = JsonParser.parseString(body?.string())
                        if (!responseObject.isJsonNull) {
                            if (responseObject.getInt("code", 0) == 1) {
                                alertUtil.hideProgressDialog()

                                // failed
                                val message = responseObject.getString("message", "")
                                Toast.makeText(this@ApprovalSummaryActivity, message, Toast.LENGTH_SHORT).show()
                            } else {
                                alertUtil.hideProgressDialog()
                                finish()
                                if (type == TYPE_APPROVED) {
                                    Toast.makeText(
                                        this@ApprovalSummaryActivity,
                                        getString(R.string.approved),
                                        Toast.LENGTH_SHORT
                                    ).show()
                                } else {
                                    Toast.makeText(
                                        this@ApprovalSummaryActivity,
                                        getString(R.string.rejected),
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            }
                        }
                    } else if (this is ResponseWrapper.Error) {
                        alertUtil.hideProgressDialog()
                        Toast.makeText(
                            this@ApprovalSummaryActivity,
                            error.message,
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        // Any other response type only closes the dialog.
                        alertUtil.hideProgressDialog()
                    }
                }
        }
    }

    /**
     * The new summary response runs observeApprovalSummaryDetails again, which also re-requests
     * approval details and reloads comments. fcv.refresh() refreshes the comments here as well.
     */
    fun refresh() {
        showProgress()
        summaryViewModel.getSummary()
        approvalViewModel.getApprovalTransitions(data.id!!, data.moduleName!!)
        getAttachments()
        fcv.refresh()
    }

    /**
     * Observes transitions, then requests them. Each state must have id, formId, buttonType and
     * module.displayName. The form's displayName is optional and defaults to "". An empty result
     * leaves the card's earlier states in place.
     */
    private fun getApprovalTransitions() {

        approvalViewModel.approvalTransition.observe(this) { response ->
            when {
                response is ResponseWrapper.Success -> {
                    val jsonObject = JsonParser.parseString(response.body?.string())
                    if (jsonObject["responseCode"].asInt == 0) {
                        if (!jsonObject["result"]["states"].isJsonNull) {
                            val statesArray = jsonObject["result"]["states"].asJsonArray
                            if (statesArray.isJsonArray) {
                                approvalStatesList.clear()
                                statesArray.forEach { state ->
                                    var formName = ""
                                    if (state.contains("form")) {
                                        formName = state["form"].getString("displayName")
                                    }
                                    approvalStatesList.add(
                                        ApprovalStates(
                                            state["id"].asLong,
                                            state["formId"].asLong,
                                            state["buttonType"].asInt,
                                            state["module"].getString("displayName"),
                                            formName
                                        )
                                    )
                                }
                                if (approvalStatesList.isNotEmpty()) {
                                    approverCard.setStatesList(
                                        approvalStatesList
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
        approvalViewModel.getApprovalTransitions(data.id!!, data.moduleName!!)
    }

    override fun onBackPressed() {
        // Sets RESULT_OK before the default back handling finishes the activity, so the caller
        // sees OK after back.
        this.setResult(RESULT_OK)
        super.onBackPressed()
    }

    /**
     * The dialog can't be cancelled, so Ok is its only exit, and that always finishes the
     * activity.
     */
    private fun showApprovalAlert(message: String) {
        val builder = AlertDialog.Builder(this, com.cyvalix.mobile.cyvalixCore.R.style.customAlertTheme)
        builder.setCancelable(false)
        builder.setMessage(message)
        builder.setPositiveButton(
            "Ok",
        ) { _, _ ->
            finish()
        }
        builder.show()
    }
}
