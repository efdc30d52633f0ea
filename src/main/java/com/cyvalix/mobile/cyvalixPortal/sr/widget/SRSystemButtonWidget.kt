/*
 * Shows a service request record's system buttons, keeping only convert-to-work-order and
 * edit-summary, and routes their clicks. Converting either opens a create form for the workorder
 * module or posts a conversion request through SRViewModel while a dialog shows timed progress.
 * Editing opens EditFormActivity with a formId taken from cached summary data, which initialize
 * starts observing. Both launched screens report back under REQ_CODE, and a RESULT_OK refreshes
 * sibling widgets.
 */
package com.cyvalix.mobile.cyvalixPortal.sr.widget

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.formactivity.activities.EditFormActivity
import com.cyvalix.mobile.cyvalixPortal.sr.ServiceReqModuleCreateActivity
import com.cyvalix.mobile.cyvalixPortal.sr.viewmodel.SRViewModel
import com.cyvalix.mobile.facilioutil.utilities.contains
import com.cyvalix.mobile.facilioutil.utilities.getLong
import com.cyvalix.mobile.facilioutil.utilities.isNotNullOrEmpty
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_base.fcWidget.CacheDataWrapper
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActionHandler
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActivityResultListener
import com.cyvalix.mobile.fc_base.fcWidget.listener.CacheDataHandler
import com.cyvalix.mobile.fc_base.fcWidget.model.WidgetModifier
import com.cyvalix.mobile.fc_module_android.FcModuleConstants
import com.cyvalix.mobile.fc_module_android.data.model.SystemButton
import com.cyvalix.mobile.fc_module_android.systemButton.domain.SystemButtonWidget
import com.cyvalix.mobile.fc_module_android.systemButton.ui.SystemButtonListener
import com.cyvalix.mobile.fc_module_android.systemButton.ui.SystemButtonView
import com.google.gson.JsonParser
import com.mobile.facilio.fc_network_android.fcNetwork.model.ResultWrapper
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.io.Serializable

class SRSystemButtonWidget constructor(
    private val contextFA: FragmentActivity,
    private val intent: Intent,
    private val observer: BaseLifecycleObserver,
    private val actionHandler: ActionHandler,
    private val cacheDataHandler: CacheDataHandler,
) : SystemButtonWidget(contextFA, intent,observer,actionHandler,cacheDataHandler),
    ActivityResultListener {

    /**
     * OPEN_FORM and CREATE_RECORD are matched against a button's config behaviour; the two strings
     * are the only identifiers this widget keeps.
     */
    companion object {
        const val REQ_CODE = 2002
        const val OPEN_FORM: Long = 1L
        const val CREATE_RECORD: Long = 2L
        const val CONVERT_TO_WO = "convert_to_workorder"
        const val EDIT_SUMMARY = "edit_summary"
    }

    /**
     * Built during construction, so the listener object exists before initialize runs; its
     * callbacks reach the private helpers below.
     */
    override val view = SystemButtonView(getSystemBtnListener(), contextFA)

    /**
     * Stays null until the summary cache emits JSON containing "formId"; while null, updateSR
     * sends no formId extra.
     */
    var formId: Long? = null

    override suspend fun filterIdentifiers(): Boolean {

        return false
    }

    override suspend fun sortIdentifiers(): Boolean {
        return true
    }

    override suspend fun getSortedButtons(values: List<SystemButton>): List<SystemButton> {
        // Buttons with any other identifier are dropped; duplicates of the two kept identifiers
        // stay.
        val filteredValues = (values as ArrayList<SystemButton>).filter {
            (it.identifier == CONVERT_TO_WO) || (it.identifier == EDIT_SUMMARY)
        }
        // Sets position on the incoming button objects themselves and returns the same instances,
        // so callers holding the input list see the change.
        val sortedList: List<SystemButton> = filteredValues.map {
            if(it.identifier == CONVERT_TO_WO) {
                it.position = FcModuleConstants.SystemButtonPosition.PRIMARY
            } else {
                it.position = FcModuleConstants.SystemButtonPosition.SECONDARY
            }
            it
        }
        // Example: input [convert_to_workorder, edit_summary] comes out as [edit_summary
        // (SECONDARY), convert_to_workorder (PRIMARY)].
        val sortOrder = listOf(
            EDIT_SUMMARY,
            CONVERT_TO_WO
        )

        // Order buttons by their identifier's place in sortOrder
        return sortedList.sortedWith(compareBy { sortOrder.indexOf(it.identifier) })
    }

    override fun initialize(widgetModifier: WidgetModifier) {
        super.initialize(widgetModifier)

        // Runs after the superclass setup so formId can be filled before the edit button is
        // tapped.
        observeSummaryResponse()
    }

    override fun getSystemBtnListener(): SystemButtonListener {
        return object : SystemButtonListener {
            override fun executeAction(systemButton: SystemButton) {
                val identifier = systemButton.identifier

                // A null config, or a behaviour other than 1 or 2, makes the convert button do
                // nothing.
                if (identifier == CONVERT_TO_WO) {
                    val formRuleType =
                        systemButton.config?.behaviour
                    if (formRuleType == OPEN_FORM) {
                        invokeForm(systemButton.formId)
                    } else if (formRuleType == CREATE_RECORD) {
                        createWoRecord()
                    }
                }  else if (identifier == EDIT_SUMMARY) {
                    updateSR()
                }
            }
        }
    }

    /**
     * Uses the button's own formId, not the cached field; the extra is left out when it is null.
     */
    private fun invokeForm(formId: Long?) {
        val intent = Intent(contextFA, ServiceReqModuleCreateActivity::class.java)
        intent.putExtra("moduleName", "workorder")
        intent.putExtra("recordId", data.id)
        formId?.let { intent.putExtra("formId", it) }
        observer.startActivity(intent, REQ_CODE, this)
    }

    private fun updateSR() {
        val intent = Intent(contextFA, EditFormActivity::class.java)
        intent.putExtra("moduleName", data.moduleName)
        intent.putExtra("recordId", data.id)
        // Sends the formId read from the summary cache.
        this.formId?.let { intent.putExtra("formId", it as Serializable) }
        observer.startActivity(intent, REQ_CODE, this)
    }

    private val srViewmodel: SRViewModel
        /**
         * Each access asks ViewModelProvider, which returns the same instance scoped to the
         * activity.
         */
        private get() = ViewModelProvider(contextFA, SRViewModel.BaseVMFactory())[SRViewModel::class.java]

    private fun createWoRecord() {
        val body = JSONObject()
        body.put("recordId", data.id)
        body.put("targetModule", "workorder")
        body.put("templateName", "defaultTemplate")
        body.put("viewOnly", false)
        // Must come before the timed job, because showProgress assigns srProgressBar and reading
        // it earlier would throw.
        showProgress()
        // These timed steps move the bar to 25 at about 1.5 s and to 70 at about 3 s. They stop
        // once the request succeeds.
        val progressJob = contextFA.lifecycleScope.launch {
            delay(1500)
            srProgressBar.setProgress(25, true)
            delay(1500)
            srProgressBar.setProgress(70, true)
        }
        // Success cancels the timed steps so they cannot pull the bar back below 100, then waits
        // 300 ms so the full bar shows before the dialog closes and siblings refresh.
        contextFA.lifecycleScope.launch {
            when (val response =
                srViewmodel.convertSrToWo(body)) {
                is ResultWrapper.Success -> {
                    progressJob.cancel()
                    srProgressBar.setProgress(100, true)
                    delay(300)
                    Toast.makeText(contextFA, "Workorder created successfully", Toast.LENGTH_SHORT).show()
                    hideProgress()
                    actionHandler.refreshAllSibling()
                }
                is ResultWrapper.Error -> {
                    // Falls back to a generic text when the server message is null or empty.
                    val errorMsg = response.error.message
                    val msg = if (errorMsg.isNotNullOrEmpty()) {
                        errorMsg.toString()
                    } else {
                        "Error occurred"
                    }

                    Toast.makeText(contextFA, msg, Toast.LENGTH_SHORT).show()
                    hideProgress()
                }
                else -> {
                    Toast.makeText(contextFA, "Error occurred", Toast.LENGTH_SHORT).show()
                    hideProgress()
                }
            }
        }
    }

    private fun observeSummaryResponse()  {
        // With no intent extras nothing is observed and formId stays null.
        intent.extras?.let {
            cacheDataHandler.getDataAsFlow("SUMMARY_DATA", it) { responseFlow ->
                contextFA.lifecycleScope.launch {
                    // collectLatest drops work on an older emission when a newer one arrives; only
                    // Success updates formId, and other states are ignored.
                    responseFlow.collectLatest { response ->
                        when (response) {
                            is CacheDataWrapper.Success<*> -> {

                                val obj =
                                    JsonParser.parseString(response.body as String)

                                if (obj.contains("formId")) {
                                    formId = obj.getLong("formId")
                                }
                            }
                            else -> {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The request code is not checked; any OK result from either launched screen triggers the
     * refresh.
     */
    override fun onActivityResult(data: Intent?, requestCode: Int, resultCode: Int) {
        if(resultCode == Activity.RESULT_OK) {
            actionHandler.refreshAllSibling()
        }
    }

    /**
     * Assigned on each showProgress call from a freshly inflated layout, so it always points at
     * the bar in the dialog currently shown.
     */
    private lateinit var srProgressBar: ProgressBar
    override fun showProgress() {
        val inflater = contextFA.layoutInflater
        val view: View = inflater.inflate(R.layout.layout_sr_pb, null)
        srProgressBar = view.findViewById(R.id.progress_bar)!!
        progressDialog.setContentView(view)
        progressDialog.show()
    }

    override fun hideProgress() {
        // Cancelling dismisses the dialog whose content showProgress set.
        progressDialog.cancel()
    }
}
