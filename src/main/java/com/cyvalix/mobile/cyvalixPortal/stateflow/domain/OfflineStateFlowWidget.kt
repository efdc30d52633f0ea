/*
 * Drives a StateFlowView from device-stored data instead of the server. initialize keeps the
 * offline summary, reads the stored module states for the record and keeps only those whose
 * from-state is empty or equals the copy's current state id. On a tap, executeTransition queues a
 * pending sequential action log, rewrites the copy's state field, saves the copy and calls
 * onCopyChanged so the host can redraw. Taps made before initialize's load finishes find no
 * transitions and do nothing.
 */
package com.cyvalix.mobile.cyvalixPortal.stateflow.domain

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.cyvalix.mobile.cyvalixPortal.AppConstants.OfflineWidgetTypes
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.util.OfflineUtil
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.util.offlineSupportDb
import com.cyvalix.mobile.cyvalixPortal.stateflow.data.model.StateFlowState
import com.cyvalix.mobile.cyvalixPortal.stateflow.ui.StateFlowListener
import com.cyvalix.mobile.cyvalixPortal.stateflow.ui.StateFlowView
import com.cyvalix.mobile.facilioutil.utilities.getLong
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.cyvalix.mobile.fc_offline_support_android.db.entities.ModuleState
import com.cyvalix.mobile.fc_offline_support_android.util.OfflineSupportConstants.OfflineWidgetActions
import com.google.gson.JsonObject
import com.mobile.facilio.facilio_offline.OfflineDbConstants.ActionStatus
import com.mobile.facilio.facilio_offline.OfflineDbConstants.ActionSyncPattern
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * The state flow of a record kept offline: the transitions stored for it (StatesFetchWorker) that
 * leave the state of its offline copy. A tapped one is logged for sync (replayed by
 * StateflowWidgetUseCase as the online transition's patch) and moves the offline copy to its state.
 */
class OfflineStateFlowWidget(
    private val context: FragmentActivity,
    private val navigator: Navigator,
    private val onCopyChanged: () -> Unit,
) : StateFlowListener {

    /**
     * The view reports taps back to this object through executeTransition.
     */
    val view = StateFlowView(this, context)
    private val offlineUtil get() = OfflineUtil.getInstance()
    /**
     * The same object is shared by both methods; executeTransition changes it in place before
     * saving it.
     */
    private var summary = JsonObject()
    private var transitions: List<ModuleState> = emptyList()

    /** summary: the record's offline copy. */
    fun initialize(summary: JsonObject) {
        this.summary = summary
        context.lifecycleScope.launch {
            // current is null when neither state field holds an object, and then only transitions
            // with no from-state pass the filter. For example, with current 5, transitions from 5
            // or from null stay and those from 6 are dropped.
            val current = stateField()?.let { summary[it].getLong("id") }
            transitions = offlineUtil.offlineSupportDb.moduleStateDao().getStates(navigator.moduleName, navigator.id)
                .filter { it.fromStateId == null || it.fromStateId == current }
            // The label falls back from displayName to name to an empty string; formId and
            // commentRequired keep their defaults.
            view.updateStates(transitions.map { StateFlowState(it.id, it.displayName ?: it.name.orEmpty(), buttonType = it.buttonType ?: 1) })
        }
    }

    /** The copy's state: moduleState, or status where the module keeps it there (field service). */
    private fun stateField() = STATE_FIELDS.firstOrNull { summary[it]?.isJsonObject == true }

    override fun executeTransition(state: StateFlowState) {
        // A tap matching no loaded transition is ignored.
        val transition = transitions.firstOrNull { it.id == state.id } ?: return
        val toState = transition.toStateName ?: state.name
        // This has the same shape as the online transition body: record id, module, transition id
        // and empty data.
        val action = JSONObject().put("id", navigator.id).put("moduleName", navigator.moduleName)
            .put("stateTransitionId", transition.id).put("data", JSONObject())
        context.lifecycleScope.launch {
            // The log is written before the copy changes.
            offlineUtil.addOfflineLog(
                offlineUtil.createOfflineActionLog(
                    navigator.moduleName, navigator.id, OfflineWidgetTypes.STATEFLOW_WIDGET.value, OfflineWidgetActions.STATE_TRANSITION,
                    context.getString(R.string.offline_state_changed, toState), ActionStatus.PENDING, ActionSyncPattern.SEQUENTIAL,
                    action.toString()
                )
            )
            // If the copy has no state object, only the log is written; onCopyChanged still runs.
            stateField()?.let { field ->
                summary.add(field, JsonObject().apply { addProperty("id", transition.toStateId); addProperty("displayName", toState) })
                offlineUtil.offlineSupportDb.summaryDao()
                    .insert(offlineUtil.createSummaryResponse(navigator.moduleName, navigator.id, summary.toString()))
            }
            onCopyChanged()
        }
    }

    companion object {
        /**
         * moduleState is checked before status, so a copy holding both objects uses moduleState.
         */
        private val STATE_FIELDS = listOf("moduleState", "status")
    }
}
