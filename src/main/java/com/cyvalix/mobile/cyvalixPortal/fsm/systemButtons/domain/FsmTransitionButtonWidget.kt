/*
 * Sends a button press as a transition patch and reports the outcome to the parent.
 * onSystemButtonClick resolves the target record through FsmSystemButtonUtil and asks getPayload
 * for the body. transition shows progress, awaits FsmRepository.patchTransition in the activity's
 * lifecycle scope, then hides progress. An error goes to onError, which either opens a confirm
 * dialog for TASK_COMPLETE_APPOINTMENT or shows the message and reports TRANSITION_FAILURE.
 * Subclasses change only the payload.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.systemButtons.domain

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.fsm.data.FsmRepository
import com.cyvalix.mobile.cyvalixPortal.fsm.systemButtons.FsmSystemButtonConstants
import com.cyvalix.mobile.cyvalixPortal.fsm.systemButtons.FsmSystemButtonUtil
import com.cyvalix.mobile.cyvalixPortal.fsm.systemButtons.ui.FsmAlertDialogView
import com.cyvalix.mobile.facilioutil.utilities.FcViewClickListener
import com.cyvalix.mobile.facilioutil.utilities.getString
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_base.fcWidget.FcWidget
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActionHandler
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.cyvalix.mobile.fc_module_android.data.model.SystemButton
import com.cyvalix.mobile.fc_module_android.systemButton.viewmodel.SystemBtnSupportData
import com.cyvalix.mobile.fc_module_android.systemButton.viewmodel.SystemButtonResult
import com.google.gson.Gson
import com.google.gson.JsonElement
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Runs a field-service button (start work, pause, resume, complete, stop time sheet) as a
 * transition of its record: the page's record, or a list row's (params recordId, moduleName).
 * The outcome goes to the action handler as TRANSITION_SUCCESS or TRANSITION_FAILURE; a refusal
 * that can be overridden (completing an appointment with open tasks) asks first and runs again.
 */
abstract class FsmTransitionButtonWidget(
    private val contextFA: FragmentActivity,
    intent: Intent,
    observer: BaseLifecycleObserver,
    private val actionHandler: ActionHandler,
) : FcWidget<Navigator>(contextFA, intent, observer, actionHandler) {

    /**
     * With no NAVIGATOR extra a default Navigator is used, which decides the record whenever
     * params carry no row record.
     */
    private val data: Navigator = intent.getParcelableExtra("NAVIGATOR") ?: Navigator()

    private val alertView by lazy { FsmAlertDialogView(contextFA) }
    /**
     * setCancelable(false) means the dialog closes only through the listener's dismiss, so every
     * close leads to either a retry or a failure report.
     */
    private val alertDialog by lazy { Dialog(contextFA).apply { setContentView(alertView); setCancelable(false) } }

    /** The payload the button's identifier is sent with. */
    protected open fun getPayload(identifier: String): JSONObject = JSONObject()

    fun onSystemButtonClick(systemButton: SystemButton, params: Bundle = Bundle()) {
        // A button with no identifier is ignored: no request is sent and no parent action fires.
        val identifier = systemButton.identifier ?: return
        transition(FsmSystemButtonUtil.getModuleData(params, data), identifier, getPayload(identifier))
    }

    private fun transition(record: Navigator, identifier: String, payload: JSONObject) {
        showProgress()
        // Built for each call, so a retry sends the updated payload.
        val supportData = SystemBtnSupportData(record.moduleName, record.id, identifier, payload)
        contextFA.lifecycleScope.launch {
            // Runs in the activity's lifecycle scope, so if the activity is destroyed mid-request
            // the coroutine is cancelled and nothing is reported.
            val result = SystemButtonResult(localWidgetId, FsmRepository.patchTransition(supportData), supportData)
            hideProgress()
            when (result) {
                is SystemButtonResult.Success -> actionHandler.executeParentAction(
                    FsmSystemButtonConstants.Actions.TRANSITION_SUCCESS,
                    bundleOf(FsmSystemButtonConstants.ParamsConstants.ARG_REFRESH_LIST to true)
                )
                is SystemButtonResult.Error -> onError(record, identifier, payload, result)
            }
        }
    }

    private fun onError(record: Navigator, identifier: String, payload: JSONObject, result: SystemButtonResult.Error) {
        // errorData is turned into a JSON tree so that its fields can be read by key. It stays
        // null when the error carries no data.
        val errorData: JsonElement? = result.error.errorData?.let { Gson().toJsonTree(it) }
        // The server's errorMessage is preferred. Only when it is empty is the network error's own
        // message used, or an empty string if that is null.
        val message = errorData.getString(FsmSystemButtonConstants.PayloadParams.ERROR_MESSAGE).ifEmpty { result.error.message.orEmpty() }
        // Compared with the enum constant's name, so the server code must be exactly
        // "TASK_COMPLETE_APPOINTMENT".
        if (errorData.getString(FsmSystemButtonConstants.PayloadParams.ERROR_CODE) == FsmSystemButtonConstants.ErrorCode.TASK_COMPLETE_APPOINTMENT.name) {
            // The matching code was read from errorData, so it is present here.
            alertView.parseErrorData(errorData!!)
            alertView.setPrimaryAction(contextFA.getString(R.string.complete))
            alertView.setListener(object : FcViewClickListener {
                override fun onViewClick(view: View?) {
                    alertDialog.dismiss()
                    if (view?.id == R.id.primary_action_tv)
                        // Retries with the same record and identifier. JSONObject.put changes and
                        // returns the same object, so the completeAppointment flag is added to the
                        // original payload.
                        transition(record, identifier, payload.put(FsmSystemButtonConstants.PayloadParams.COMPLETE_APPOINTMENT, true))
                    else actionHandler.executeParentAction(FsmSystemButtonConstants.Actions.TRANSITION_FAILURE, Bundle())
                }
            })
            alertDialog.show()
            // Returns early, so for this code a failure is reported only if the user cancels the
            // dialog.
            return
        }
        // An empty message shows nothing, but the failure is still reported to the parent.
        if (message.isNotEmpty()) showError(message)
        actionHandler.executeParentAction(FsmSystemButtonConstants.Actions.TRANSITION_FAILURE, Bundle())
    }

    override fun showProgress() = progressDialog.show()

    /**
     * cancel rather than dismiss, which also runs any cancel listener set on the dialog.
     */
    override fun hideProgress() = progressDialog.cancel()

    /**
     * Has no view: the widget exists only to run transitions.
     */
    override fun getView(): View? = null

    @Composable
    override fun getComposeView(): ComposeView = ComposeView(contextFA)

    override fun refresh() {}
}
