/*
 * Drives the action buttons on a flagged event screen: it picks which server-supplied buttons to
 * show, orders them, and routes taps to popups or network calls through the shared view models.
 * getSortedButtons asks the server whether the event can be closed, adds a locally built Close
 * button if so, and hides the create-work-order and inhibit buttons in fields so the Take Action
 * popup can offer them later. Separately, observeSummaryResponse fetches bureau actions to fill
 * the troubleshooting tips, close reasons and inhibit reasons that those popups read. Each
 * successful action calls refreshAllSibling so the other widgets reload.
 */
package com.cyvalix.mobile.cyvalixPortal.flaggedEvent.widgets.domain

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.db.dao.CyvalixCommonStorageDao
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.flaggedEvent.inhibit.activity.InhibitActivity
import com.cyvalix.mobile.cyvalixPortal.flaggedEvent.list.model.CloseReasonListData
import com.cyvalix.mobile.cyvalixPortal.flaggedEvent.viewmodel.FlaggedAlarmSystemButtonVM
import com.cyvalix.mobile.cyvalixPortal.flaggedEvent.viewmodel.FlaggedAlarmViewModel
import com.cyvalix.mobile.cyvalixPortal.flaggedEvent.widgets.ui.CloseReasonListView
import com.cyvalix.mobile.cyvalixPortal.flaggedEvent.widgets.ui.TakeActionView
import com.cyvalix.mobile.facilioutil.utilities.contains
import com.cyvalix.mobile.facilioutil.utilities.get
import com.cyvalix.mobile.facilioutil.utilities.getBoolean
import com.cyvalix.mobile.facilioutil.utilities.getString
import com.cyvalix.mobile.facilioutil.utilities.isNotEmptyOrNull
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
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.mobile.facilio.fc_network_android.fcNetwork.model.ResultWrapper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

import org.json.JSONArray
import org.json.JSONObject

/**
 * Acts as its own listener for both popups and for the inhibit screen's result, so every follow-up
 * action comes back through methods of this class.
 */
class FlaggedAlarmSystemButtonWidget(
    private val contextFA: FragmentActivity, private val intent: Intent,
    private val observer: BaseLifecycleObserver, private val actionHandler: ActionHandler,
    private val cacheDataHandler: CacheDataHandler
) : SystemButtonWidget(
    contextFA,intent,observer,actionHandler, cacheDataHandler
), TakeActionView.TakeActionBtnClickListener, CloseReasonListView.CloseReasonClickListener,ActivityResultListener {

    /**
     * Set while filtering in getSortedButtons and shown only inside the Take Action popup, never
     * in the main button row.
     */
    private var createWoSysBtn: SystemButton? = null
    private var snoozeSysBtn: SystemButton? = null
    /**
     * Filled from the close-check response; together with closeReasons, it decides whether Close
     * opens a reason picker or closes straight away.
     */
    private var closeWarningMsg: String = ""
    private var troubleShootingTips: String = ""
    private var closeReasons : ArrayList<CloseReasonListData> = ArrayList()
    /**
     * Kept as the raw JSON text of the configured reasons; in this class only its emptiness is
     * checked, to decide whether the popup offers inhibit.
     */
    private var inhibitReasons = ""

    /**
     * Scoped to the activity, so the same instance serves every call this widget makes.
     */
    private val sysBtnViewmodel = ViewModelProvider(
        contextFA,
        FlaggedAlarmSystemButtonVM.Factory()
    )[FlaggedAlarmSystemButtonVM::class.java]

    /**
     * Each access asks the provider again, which returns the instance already held in the
     * activity's store rather than building a new one.
     */
    private val feViewmodel: FlaggedAlarmViewModel
        get() = ViewModelProvider(
            contextFA,
            FlaggedAlarmViewModel.FlaggedAlarmVMFactory()
        )[FlaggedAlarmViewModel::class.java]

    override fun getSystemBtnListener(): SystemButtonListener {
        return object :SystemButtonListener{
            override fun executeAction(systemButton: SystemButton) {
                when(systemButton.identifier){
                    // For "Create workorder" and "Inhibit"
                    "flagged_event_take_action" -> {
                        val takeActionView = TakeActionView(contextFA)
                        takeActionView.registerListener(this@FlaggedAlarmSystemButtonWidget)
                        takeActionView.setTroubleShootingTips(troubleShootingTips)
                        // With no inhibit reasons configured, only the create-work-order button is
                        // offered; snoozeSysBtn is added only when reasons exist.
                        if (inhibitReasons.isEmpty()) { takeActionView.addSystemButtons(createWoSysBtn) }
                        else { takeActionView.addSystemButtons(createWoSysBtn,snoozeSysBtn) }
                        takeActionView.showPopupWindow()
                    }
                    // For "Close" button
                    "close_button_action" -> {
                        // With no warning and no reasons there is nothing to choose, so the event
                        // closes at once with an empty reason list, sending {"closeIssueValues":
                        // []}.
                        if (closeWarningMsg.isEmpty() && closeReasons.isEmpty()){ closeAlarm(arrayListOf()) }
                        else{
                            val closeReasonListView = CloseReasonListView(contextFA)
                            closeReasonListView.registerListener(this@FlaggedAlarmSystemButtonWidget)
                            closeReasonListView.setTroubleShootText(closeWarningMsg)
                            closeReasonListView.setCloseReasonsList(closeReasons)
                            closeReasonListView.showPopupWindow()
                        }
                    }
                    // For "Take custody" and "Forward"
                    else -> {
                        // The dialog shown here is cancelled in getPayload once the request
                        // completes.
                        progressDialog.show()
                        // The lambda passed on is empty, because custody and forward are handled
                        // entirely in getPayload and need no payload callback.
                        executeSystemAction(systemButton)
                    }
                }
            }
        }
    }

    override fun initialize(widgetModifier: WidgetModifier) {
        super.initialize(widgetModifier)
        // Starts collecting summary data once setup has run, so the popups have tips and reasons
        // before the user opens them.
        observeSummaryResponse()
    }

    private fun executeSystemAction(systemButton: SystemButton) {
        getPayload(systemButton) {}
    }

    /**
     * Handles custody and forward by calling the view model directly; any other identifier goes to
     * the base implementation along with the callback.
     */
    override fun getPayload(systemButton: SystemButton, function: (JSONObject) -> Unit) {
        when(systemButton.identifier){
            "flagged_event_take_custody" -> {
                contextFA.lifecycleScope.launch {
                    val responseBody =
                        sysBtnViewmodel.takeCustody(data.id)
                    // On success the dialog opened in executeAction is dismissed and siblings
                    // reload; on error it is dismissed and the server message is shown as a toast.
                    if (responseBody is ResultWrapper.Success) {
                        progressDialog.cancel()
                        actionHandler.refreshAllSibling()
                    } else if (responseBody is ResultWrapper.Error) {
                        progressDialog.cancel()
                        Toast.makeText(
                            contextFA,
                            responseBody.error.message,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
            "pass_to_next_bureau_flagged_event_button" -> {
                contextFA.lifecycleScope.launch {
                    val responseBody =
                        sysBtnViewmodel.forwardFlaggedEvent(data.id)
                    if (responseBody is ResultWrapper.Success) {
                        progressDialog.cancel()
                        actionHandler.refreshAllSibling()
                    } else if (responseBody is ResultWrapper.Error) {
                        progressDialog.cancel()
                        Toast.makeText(
                            contextFA, responseBody.error.message, Toast.LENGTH_SHORT).show()
                    }
                }
            }
            else ->  super.getPayload(systemButton, function)
        }
    }

    /**
     * The filtering this widget needs is done inside getSortedButtons, which keeps only the
     * identifiers it knows.
     */
    override suspend fun filterIdentifiers(): Boolean {
        return false
    }

    override suspend fun sortIdentifiers(): Boolean {
        return true
    }

    override suspend fun getSortedButtons(values: List<SystemButton>)
    : List<SystemButton> {
        // Cleared first so buttons from an earlier load do not linger if the new list lacks them.
        snoozeSysBtn = null
        createWoSysBtn = null
        val buttonValues = values as ArrayList<SystemButton>
        // Runs on the IO dispatcher because it makes the close-check request and reads the
        // response body, which blocks.
        withContext(Dispatchers.IO){
            val responseBody = sysBtnViewmodel.checkCloseButton(data.id)
            if (responseBody is ResultWrapper.Success){
                val jsonObject = JsonParser.parseString(responseBody.body.string())
                // Only data.message.canClose counts, defaulting to false when any level is
                // missing. For example, {"data":{"message":{"canClose":true,"message":"X"}}} gives
                // canClose true and closeWarningMsg "X".
                val canClose =
                    if (jsonObject.contains("data")){
                        if (jsonObject.get("data").contains("message")
                                && jsonObject.get("data").get("message").contains("canClose")
                                ){
                            jsonObject.get("data").get("message").getBoolean("canClose",false)
                        }else{false}
                    }else{false}
                closeWarningMsg = if (jsonObject.get("data").get("message").contains("message"))
                    jsonObject.get("data").get("message").getString("message") else ""
                if (canClose){
                    // The Close button is built here rather than taken from the server list, so
                    // its id comes from the current time and its name from resources.
                    buttonValues.add(SystemButton(id = System.currentTimeMillis(), moduleName = data.moduleName,
                        name = contextFA.getString(R.string.close), identifier = "close_button_action"))
                }
            }
        }
        val identifierOrder = listOf("flagged_event_take_action", "close_button_action",
                "pass_to_next_bureau_flagged_event_button")
        // Inhibit and create-work-order are captured in fields and dropped; only take action,
        // close, forward and take custody stay in the row.
        return buttonValues.filter { systemBtn ->
            when(systemBtn.identifier){
                "inhibit_flagged_event_button" -> {snoozeSysBtn = systemBtn; false}
                "flagged_event_create_workorder" -> {createWoSysBtn = systemBtn; false}
                "flagged_event_take_action", "close_button_action",
                    "pass_to_next_bureau_flagged_event_button", "flagged_event_take_custody" -> true
                else -> false
            }
        }.map {systemButton ->
            if (systemButton.identifier != "flagged_event_take_custody" &&
                systemButton.identifier != "flagged_event_take_action"){
                // Close and forward become secondary buttons; take custody and take action become
                // primary.
                systemButton.apply { position = FcModuleConstants.SystemButtonPosition.SECONDARY }
            }else{
                systemButton.apply { position = FcModuleConstants.SystemButtonPosition.PRIMARY }
            }
        }.sortedBy {
            // Identifiers missing from identifierOrder give -1 and sort first. For example,
            // forward, take action, take custody and an added close come out as take custody (-1),
            // take action (0), close (1), forward (2).
            identifierOrder.indexOf(it.identifier)
        }
    }

    override fun onTakeActionButtonsClicked(button: SystemButton) {
        // Called from the Take Action popup; creating a work order shows the progress dialog and
        // reloads siblings on success.
        if (button.identifier == "flagged_event_create_workorder") {
            progressDialog.show()
            contextFA.lifecycleScope.launch {
                val responseBody =
                    sysBtnViewmodel.createWorkorder(data.id)
                if (responseBody is ResultWrapper.Success) {
                    progressDialog.cancel()
                    actionHandler.refreshAllSibling()
                } else if (responseBody is ResultWrapper.Error) {
                    progressDialog.cancel()
                    Toast.makeText(
                        contextFA, responseBody.error.message,
                        Toast.LENGTH_SHORT).show()
                }
            }
        }else if(button.identifier == "inhibit_flagged_event_button"){
            // The record is written in its own coroutine and not awaited, so the write runs
            // alongside the activity start below.
            contextFA.lifecycleScope.launch { putDataInDb() }
            val intent = Intent(contextFA, InhibitActivity::class.java)
            val bundle = Bundle().also {
                it.putLong("ARG_DATA_ID", data.id)
                it.putString("ARG_MODULE_NAME", data.moduleName)
            }
            intent.putExtras(bundle)
            // The request code is passed with this widget as listener, so the result arrives in
            // onActivityResult.
            observer.startActivity(intent,985,this)
        }
    }

    /**
     * Parses the JSON array of close reasons, giving an empty list when Gson yields null.
     */
    private fun closeReasonGson(jsonArray: String) : List<CloseReasonListData>{
        val result: List<CloseReasonListData>? =
            Gson().fromJson(jsonArray,object: TypeToken<List<CloseReasonListData?>?>(){}.type)
        return result ?: emptyList()
    }

    /**
     * The list holds the reasons picked in CloseReasonListView; only their ids are sent.
     */
    override fun onCloseClicked(list: ArrayList<CloseReasonListData>) {
        closeAlarm(list)
    }

    /**
     * Builds {"closeIssueValues": [ids]} from the selected reasons, in selection order, and posts
     * it to close the event.
     */
    private fun closeAlarm(list: ArrayList<CloseReasonListData>){
        val ids = JSONArray()
        list.forEach {  ids.put(it.id) }
        val payload = JSONObject().put("closeIssueValues",ids)
        contextFA.lifecycleScope.launch {
            val responseBody =
                sysBtnViewmodel.closeWithReasons(data.id,payload)
            if (responseBody is ResultWrapper.Success) {
                actionHandler.refreshAllSibling()
                progressDialog.cancel()
            } else if (responseBody is ResultWrapper.Error) {
                Toast.makeText(
                    contextFA,responseBody.error.message, Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }

    //---------------------------------------------------------summary response------------------------------------------
    private fun observeSummaryResponse() {
        // Without intent extras nothing is observed, so tips, close reasons and inhibit reasons
        // keep their empty defaults.
        intent.extras?.let { bundle ->
            cacheDataHandler.getDataAsFlow("SUMMARY_DATA", bundle){ value: Flow<CacheDataWrapper<String, String>> ->
                contextFA.lifecycleScope.launch {
                    value.collectLatest {
                        // The emitted value's id, which shadows the widget's own data here, is
                        // passed as the bureau id. Because the fetch starts its own coroutine,
                        // collectLatest does not cancel a fetch already in flight when a new value
                        // arrives.
                        it.getOrNull()?.let { data ->
                            getReasonsListAndTeamDetails(data.id)
                        }
                    }
                }
            }

        }
    }

    //-----------------------------------------Evaluation team details---------------------------------------------------------

    private fun getReasonsListAndTeamDetails(currentBureauId: Long){
        contextFA.lifecycleScope.launch {
            val  responseBody = feViewmodel.getEvaluationTeamDetails(currentBureauId,"flaggedEventBureauActions")
            if (responseBody is ResultWrapper.Success) {
                val jsonObject = JsonParser.parseString(responseBody.body.string())
                if (jsonObject.contains("data") && jsonObject.get("data").contains("flaggedEventBureauActions")){
                    val response =  jsonObject.get("data").get("flaggedEventBureauActions")
                    troubleShootingTips = response.getString("troubleShootingTips")
                    // Reasons are replaced only when the option list is present and not empty;
                    // otherwise the earlier list stays.
                    if (response.isNotEmptyOrNull("closeIssueReasonOptionList")){
                        closeReasons = closeReasonGson(response.get("closeIssueReasonOptionList").toString()) as ArrayList
                    }
                    if (response.isNotEmptyOrNull("configuredinhibitReasonList")){
                        inhibitReasons = response.get("configuredinhibitReasonList").toString()
                    }
                    // Team, assigned person and status each fall back to an empty string when
                    // their fields are missing.
                    val team = if (response.contains("team") && response.get("team").contains("name")){
                        response.get("team").getString("name")
                    }else{""}

                    val assignedPeople = if (response.contains("assignedPeople") &&
                        response.get("assignedPeople").contains("name")){
                        response.get("assignedPeople").getString("name")
                    }else{""}

                    val statusDisplayName = if (response.contains("statusDisplayName")
                    ){ response.getString("statusDisplayName") }else{""}

                    // Hands the evaluation details to the sibling EVALUATION_TEAM_WIDGET under the
                    // ARG_EVALUATION_TEAM_DETAILS action, so that widget shows them without its
                    // own request.
                    actionHandler.executeSiblingAction(
                        "ARG_EVALUATION_TEAM_DETAILS",
                        listOf("EVALUATION_TEAM_WIDGET"), Bundle().also {
                            it.putString("teamName", team)
                            it.putString("actionedBy", assignedPeople)
                            it.putString("status", statusDisplayName)
                        }
                    )
                }
            } else if (responseBody is ResultWrapper.Error) {
                Toast.makeText(
                    contextFA,responseBody.error.message, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Stores the current record in common storage keyed by its id as a string, on the IO
     * dispatcher.
     */
    private suspend fun putDataInDb(){
        val cyvalixCommonStorageDao: CyvalixCommonStorageDao = CyvalixUtil.getInstance().getCoreDb().cyvalixCommonStorageDao()
        withContext(Dispatchers.IO){
            cyvalixCommonStorageDao.insertData(data.id.toString(),data)
        }
    }

    /**
     * The request code is not checked; any RESULT_OK reloads the siblings, and other results leave
     * the screen as it is.
     */
    override fun onActivityResult(data: Intent?, requestCode: Int, resultCode: Int) {
        if (resultCode == Activity.RESULT_OK){
            actionHandler.refreshAllSibling()
        }
    }
}
