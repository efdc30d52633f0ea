/*
 * Runs the start-trip and end-trip system buttons for one record. A click shows progress, reads
 * the current location once fine-location permission is granted, and builds a payload that the
 * view model sends as a transition patch. Results return through two view-model flows, collected
 * while the activity is at least STARTED, and are reported to the parent as TRANSITION_SUCCESS or
 * TRANSITION_FAILURE. A TRIP_CANNOT_BE_STARTED error opens a dialog that can stop the running trip
 * and then retry the blocked transition. End trip first syncs stored location history through
 * WorkManager. `moduleData` is set on each click and reused by the retry paths, and `initialize`
 * must run before any click so that results are collected.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.systemButtons.domain

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.work.WorkInfo
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.util.DateFilterUtil
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.database.model.SessionNotification
import com.cyvalix.mobile.cyvalixPortal.fsm.systemButtons.FsmSystemButtonUtil
import com.cyvalix.mobile.cyvalixPortal.fsm.systemButtons.ui.FsmAlertDialogView
import com.cyvalix.mobile.cyvalixPortal.fsm.systemButtons.viewModels.TripSystemBtnVM
import com.cyvalix.mobile.cyvalix_location.LocationManager
import com.cyvalix.mobile.cyvalix_location.db.entities.SessionDetails
import com.cyvalix.mobile.facilioutil.utilities.FcViewClickListener
import com.cyvalix.mobile.facilioutil.utilities.contains
import com.cyvalix.mobile.facilioutil.utilities.getJsonArray
import com.cyvalix.mobile.facilioutil.utilities.getLong
import com.cyvalix.mobile.facilioutil.utilities.getObject
import com.cyvalix.mobile.facilioutil.utilities.getString
import com.cyvalix.mobile.facilioutil.utilities.isNotEmptyOrNull
import com.cyvalix.mobile.facilioutil.utilities.isNotNullOrEmpty
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_base.fcWidget.FcWidget
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActionHandler
import com.cyvalix.mobile.fc_base.fcWidget.model.WidgetModifier
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.cyvalix.mobile.fc_module_android.data.model.SystemButton
import com.cyvalix.mobile.fc_module_android.systemButton.viewmodel.SystemBtnSupportData
import com.cyvalix.mobile.fc_module_android.systemButton.viewmodel.SystemButtonResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.internal.LinkedTreeMap
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * `observer` handles every permission request. `actionHandler` receives the TRANSITION_SUCCESS and
 * TRANSITION_FAILURE results.
 */
class TripSystemButtonWidget(
    internal val contextFA: FragmentActivity,
    private val intent: Intent,
    private val observer: BaseLifecycleObserver,
    internal val actionHandler: ActionHandler
) : FcWidget<Navigator>(contextFA, intent, observer, actionHandler) {

    /**
     * Read once at construction from the "NAVIGATOR" extra. If the extra is absent it falls back
     * to an empty Navigator, and each click's module data is derived from it.
     */
    private val data = intent.getNavigator()
    private val cyvalixUtil = CyvalixUtil.instance
    /**
     * Replaced on every click. The bulk-stop retry and the location-sync observer read this field
     * later instead of capturing it, so a newer click changes which record those delayed patches
     * target.
     */
    internal var moduleData = Navigator()

    /**
     * Lazy, so the Dialog is only built when `setupAlertDialog` first touches it in `initialize`.
     */
    internal val alertDialog by lazy { Dialog(contextFA) }

    private val alertDialogView by lazy { FsmAlertDialogView(contextFA) }

    /**
     * Scoped to the widget's own `viewModelStore`, so its flows and LiveData belong to this widget
     * instance.
     */
    internal val viewModel: TripSystemBtnVM by lazy {
        ViewModelProvider(viewModelStore, TripSystemBtnVM.Factory(contextFA))[TripSystemBtnVM::class.java]
    }

    /**
     * These jobs are kept only so `clearData` can cancel the collectors. They run in the
     * activity's `lifecycleScope` and would otherwise outlive the widget.
     */
    private var patchResponseJob: Job? = null
    private var bulkStopTripJob: Job? = null

    /**
     * From Android 13 the typed `getParcelableExtra` overload is used; older releases need the
     * untyped one.
     */
    private fun Intent.getNavigator(): Navigator {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            this.getParcelableExtra("NAVIGATOR", Navigator::class.java) ?: Navigator()
        else
            this.getParcelableExtra<Navigator>("NAVIGATOR") ?: Navigator()
    }

    @Composable
    override fun getComposeView(): ComposeView {
        // Returns a new ComposeView with no content set here. This widget's visible interaction
        // goes through the progress and alert dialogs.
        return ComposeView(contextFA)
    }

    override fun initialize(widgetModifier: WidgetModifier) {
        super.initialize(widgetModifier)

        // The dialog is configured before any collector can deliver an error that needs it.
        setupAlertDialog()

        // The two collectors run independently. One handles transition patch results and the other
        // handles bulk-stop results.
        patchResponseJob = contextFA.lifecycleScope.launch {
            patchResponseObserver()
        }

        bulkStopTripJob = contextFA.lifecycleScope.launch {
            bulkStopTripObserver()
        }
    }

    private fun setupAlertDialog() {
        alertDialog.apply {
            setContentView(alertDialogView)
            // The dialog cannot be cancelled, so it closes only through the primary or cancel
            // actions wired in `setupTripData`.
            setCancelable(false)
            window?.setBackgroundDrawable(
                ColorDrawable(
                    contextFA.resources.getColor(
                        com.cyvalix.mobile.fc_dsm_android.R.color.transparent,
                        null
                    )
                )
            )
            // `create()` builds the dialog now. Later `show()` calls then only display it.
            create()
        }
    }

    fun onSystemButtonClick(systemButton: SystemButton, params: Bundle = Bundle()) {
        // Progress is shown before any async work. Every later path is expected to hide it: the
        // result collector, a location failure, or a permission denial.
        showProgress()
        moduleData = FsmSystemButtonUtil.getModuleData(params, data)

        // Only "startTrip" and "endTrip" start any work. Start trip goes straight to location and
        // patch, while end trip first syncs location history.
        if (systemButton.identifier == "startTrip") {
            systemButton.identifier?.let {
                getTripPayload(it) { payload ->
                    patchTransition(it, moduleData, payload)
                }
            }
        } else if (systemButton.identifier == "endTrip") {
            syncLocationHistory(moduleData)
        }
    }

    private suspend fun patchResponseObserver() {
        contextFA.repeatOnLifecycle(Lifecycle.State.STARTED) {
            // `hideProgress` runs before each result is handled. The error path shows progress
            // again if the user chooses to end a running trip. Result types other than Success and
            // Error are ignored.
            viewModel.patchResponse.collect { result ->
                hideProgress()
                when (result) {
                    is SystemButtonResult.Success -> onSystemButtonSuccess(result.identifier, result.response)
                    is SystemButtonResult.Error -> onSystemButtonError(result.identifier, result.error)
                    else -> {}
                }
            }
        }
    }

    /**
     * Only a successful start or end extracts a trip id, enqueues the session event and passes
     * `tripId` up. For example, start-trip data {"data":{"trip":{"id":42}}} gives
     * `startTripService(42)` and a bundle with tripId=42. A missing key or an id of -1 gives -1,
     * and success is still reported without `tripId`.
     */
    internal fun onSystemButtonSuccess(identifier: String, response: JsonElement) {
        val tripId = if (identifier.contentEquals("startTrip")) {
            response
                .takeIf { it.isNotEmptyOrNull("data") }
                ?.getObject("data")
                ?.takeIf { it.isNotEmptyOrNull("trip") }
                ?.getObject("trip")
                ?.takeIf { it.contains("id") && it.getLong("id") != -1L }
                ?.let {
                    it.getLong("id").also { tripId ->
                        startTripService(tripId)
                    }
                } ?: -1L
        } else {
            // For end trip, "trip" must be a non-empty JSON array. Only the first element's id is
            // used.
            response
                .takeIf { identifier.contentEquals("endTrip") && it.isNotEmptyOrNull("data") }
                ?.getObject("data")
                ?.takeIf { it.isNotEmptyOrNull("trip") && it["trip"].isJsonArray }
                ?.getJsonArray("trip")
                ?.takeIf { !it.isEmpty }
                ?.let {
                    it.first().getLong("id").also { tripId ->
                        stopTripService(tripId)
                    }
                } ?: -1L
        }

        // The `tripId` key is omitted entirely when no id was found, so the parent can tell that
        // case apart from any real id.
        val data = Bundle().apply {
            if (tripId != -1L) {
                putLong("tripId", tripId)
            }
        }

        actionHandler.executeParentAction("TRANSITION_SUCCESS", data)
    }

    internal fun onSystemButtonError(
        identifier: String,
        error: com.mobile.facilio.fc_network_android.fcNetwork.model.Error
    ) {
        // A non-empty Gson map in `errorData` is treated as a structured server error and goes to
        // `showErrorAlert`, which reports the outcome itself. Otherwise the plain message is shown
        // and failure is reported here.
        val errorResponse = error.errorData
        if (errorResponse is LinkedTreeMap<*, *> && errorResponse.isNotEmpty()) {
            Gson().toJsonTree(errorResponse)?.let { errorData ->
                showErrorAlert(identifier, errorData)
            }
        } else {
            error.message?.let {
                showError(it)
            }
            actionHandler.executeParentAction("TRANSITION_FAILURE", Bundle())
        }
    }

    internal fun patchTransition(identifier: String, moduleData: Navigator, payload: JSONObject) {
        // `localWidgetId` tags the request for this widget. The patch targets the module name and
        // record id taken from `moduleData`.
        viewModel.patchTransition(
            localWidgetId,
            SystemBtnSupportData(moduleData.moduleName, moduleData.id, identifier, payload)
        )
    }

    /**
     * The callback runs only when a non-null location arrives. A null location or a failed lookup
     * hides progress and reports TRANSITION_FAILURE. A denied permission only hides progress and
     * sends nothing to the parent.
     */
    internal fun getTripPayload(identifier: String, callback: (JSONObject) -> Unit) {
        observer.checkAndRequestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (it) {
                // If Permissions are granted
                val fusedLocationProviderClient =
                    LocationServices.getFusedLocationProviderClient(contextFA)

                // This is a single high-accuracy fix with no cancellation token, so the request
                // cannot be cancelled from here.
                fusedLocationProviderClient
                    .getCurrentLocation(Priority.PRIORITY_HIGH_ACCURACY, null)
                    .addOnSuccessListener { location ->
                        if (location != null) {
                            callback(constructTripPayload(identifier, location))
                        } else {
                            hideProgress()
                            actionHandler.executeParentAction("TRANSITION_FAILURE", Bundle())
                        }
                    }
                    .addOnFailureListener {
                        hideProgress()
                        actionHandler.executeParentAction("TRANSITION_FAILURE", Bundle())
                    }
            } else {
                // If Permissions are denied
                hideProgress()
            }
        }
    }

    /**
     * For startTrip at lat 12.9, lng 77.6 the result is
     * {"startLocation":{"lat":12.9,"lng":77.6},"validate":true}. An endTrip payload uses
     * "endLocation" instead. Any other identifier gets only "validate".
     */
    internal fun constructTripPayload(identifier: String, location: Location) = JSONObject().apply {
        val latLng = JSONObject().apply {
            put("lat", location.latitude)
            put("lng", location.longitude)
        }

        when (identifier) {
            "startTrip" -> {
                put("startLocation", latLng)
            }

            "endTrip" -> {
                put("endLocation", latLng)
            }
        }
        put("validate", true)
    }

    /**
     * Permission is checked again because this runs after the server response. If it is refused,
     * no session event is queued but success is still reported.
     */
    private fun startTripService(id: Long) {
        observer.checkAndRequestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (it) {
                // The two durations are passed as milliseconds: 300000 for five minutes and 120000
                // for two minutes.
                val sessionData = SessionNotification(
                    cyvalixUtil.preference.peopleId,
                    id,
                    "START_TRIP",
                    TimeUnit.MINUTES.toMillis(5),
                    TimeUnit.MINUTES.toMillis(2)
                )
                viewModel.enqueueSessionEvent(sessionData)
            }
        }
    }

    private fun stopTripService(id: Long) {
        observer.checkAndRequestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (it) {
                // The end event carries the people id, trip id and "END_TRIP", with no durations.
                val sessionData = SessionNotification(
                    cyvalixUtil.preference.peopleId,
                    id,
                    "END_TRIP",
                )
                viewModel.enqueueSessionEvent(sessionData)
            }
        }
    }

    private fun showErrorAlert(identifier: String, errorData: JsonElement) {
        // The dialog view is filled from the error before the code is examined, so both branches
        // start from parsed data.
        alertDialogView.parseErrorData(errorData)

        // TRIP_CANNOT_BE_STARTED means another trip is running, so the dialog offers to end it.
        // Other codes show the message when it is non-empty and report TRANSITION_FAILURE.
        when (errorData.getString("errorCode")) {
            "TRIP_CANNOT_BE_STARTED" -> {
                setupTripData(identifier, errorData)
            }

            else -> {
                val errorMessage = errorData.getString("errorMessage")
                if (errorMessage.isNotNullOrEmpty()) {
                    showError(errorMessage)
                }
                actionHandler.executeParentAction("TRANSITION_FAILURE", Bundle())
            }
        }
    }

    private fun setupTripData(identifier: String, errorData: JsonElement) {
        // Takes the first entry of errorRelatedData.trip. If that array is empty, `timeSheet` is
        // null: the dialog opens without trip fields, and the primary action only dismisses it.
        val timeSheet = errorData
            .getObject("errorRelatedData")
            .getJsonArray("trip")
            .takeIf { !it.isEmpty }
            ?.first()

        timeSheet?.getString("code")?.let {
            alertDialogView.setRelatedField(contextFA.getString(R.string.trip), it)
        }

        timeSheet?.getObject("serviceAppointment")?.getString("code")?.let {
            alertDialogView.setServiceAppointment(it)
        }

        // The start time is a long value and is shown in the organisation's date-time format.
        timeSheet?.getLong("startTime")?.let {
            alertDialogView.setStartTime(
                contextFA.getString(R.string.trip_start_time),
                DateFilterUtil.getOrgFormattedDateTime(it)
            )
        }

        alertDialogView.apply {
            setPrimaryAction(contextFA.getString(R.string.end_trip))
            // A new listener replaces the previous one each time this dialog is set up, so it
            // always acts on the latest error's trip.
            setListener(object : FcViewClickListener {
                override fun onViewClick(v: View?) {
                    when (v?.id) {
                        R.id.primary_action_tv -> {
                            alertDialog.dismiss()
                            timeSheet?.getLong("id")?.let {
                                // Progress is shown again here because the result collector hid it
                                // before this error arrived.
                                showProgress()
                                stopTrip(identifier, it)
                            }
                        }

                        R.id.cancel_tv -> {
                            alertDialog.dismiss()
                            // Cancelling leaves the running trip untouched and reports failure to
                            // the parent.
                            actionHandler.executeParentAction("TRANSITION_FAILURE", Bundle())
                        }
                    }
                }
            })
        }

        alertDialog.show()
    }

    /**
     * `identifier` is the blocked transition and is sent through so the bulk-stop response can
     * retry it. For trip 7 the payload is {"endLocation":{...},"validate":true,"recordIds":[7]}.
     */
    private fun stopTrip(identifier: String, id: Long) {
        getTripPayload("endTrip") { payload ->
            viewModel.bulkStopTrip(localWidgetId, payload.put("recordIds", org.json.JSONArray().put(id)), identifier)
        }
    }

    private suspend fun bulkStopTripObserver() {
        contextFA.repeatOnLifecycle(Lifecycle.State.STARTED) {
            viewModel.bulkStopTripResponse.collect { response ->
                // Once the running trip is stopped, retry the transition that was blocked by it
                if (response.isSuccess) {
                    // A fresh location is fetched for the original identifier, for example
                    // startTrip. That means a second permission and location round trip before the
                    // patch is retried.
                    getTripPayload(response.identifier) { payload ->
                        patchTransition(response.identifier, moduleData, payload)
                    }
                } else {
                    // On a failed stop the blocked transition is abandoned.
                    hideProgress()
                    actionHandler.executeParentAction("TRANSITION_FAILURE", Bundle())
                }
            }
        }
    }

    private fun syncLocationHistory(moduleData: Navigator) {
        // The observer is attached before the sync starts, so WorkInfo updates for the upload are
        // seen.
        viewModel.syncLocationWorkInfo.observe(contextFA, syncLocationObserver())

        val locations = mutableListOf<SessionDetails>()
        // `syncLocationHistoryWork` fills `locations` on the IO dispatcher. When there is no
        // LocationManager instance, the list stays empty.
        contextFA.lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                LocationManager.getInstance(contextFA)?.syncLocationHistoryWork(locations)
            }

            if (locations.isNotEmpty()) {
                // A copy of the list is handed over. The WorkInfo observer then decides when the
                // end-trip patch happens.
                viewModel.syncLocationHistory(locations.toMutableList())
            } else {
                // With nothing to upload, the observer is removed and the end-trip patch goes
                // ahead immediately.
                viewModel.syncLocationWorkInfo.removeObservers(contextFA)
                getTripPayload("endTrip") { payload ->
                    patchTransition("endTrip", moduleData, payload)
                }
            }
        }
    }

    private fun syncLocationObserver(): Observer<List<WorkInfo>> {
        return object : Observer<List<WorkInfo>> {
            override fun onChanged(value: List<WorkInfo>) {
                if (value.isEmpty()) {
                    return
                }

                // Only the first WorkInfo is examined. States other than SUCCEEDED and FAILED
                // leave the observer attached and waiting.
                val workInfo = value.first()
                when {
                    // The end-trip patch waits until the location history upload has succeeded.
                    workInfo.state == WorkInfo.State.SUCCEEDED -> {
                        getTripPayload("endTrip") { payload ->
                            patchTransition("endTrip", moduleData, payload)
                        }
                        viewModel.syncLocationWorkInfo.removeObservers(contextFA)
                    }

                    workInfo.state == WorkInfo.State.FAILED -> {
                        // A failed upload hides progress and stops observing, without sending
                        // TRANSITION_FAILURE or patching the transition.
                        hideProgress()
                        viewModel.syncLocationWorkInfo.removeObservers(contextFA)
                    }
                }
            }
        }
    }

    override fun showProgress() {
        // `progressDialog` comes from FcWidget and is shared by every path in this widget.
        progressDialog.show()
    }

    override fun hideProgress() {
        progressDialog.cancel()
    }

    /**
     * Empty, so this widget takes no action when a refresh is requested.
     */
    override fun refresh() {

    }

    override fun clearData() {
        super.clearData()
        // Cancelling ends both `repeatOnLifecycle` collectors, so later results from the view
        // model are no longer handled here.
        patchResponseJob?.cancel()
        bulkStopTripJob?.cancel()
    }
}
